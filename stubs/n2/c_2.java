// Stand-in for TarsosDSP (not served here): PitchDetectionHandler.
package n2;

public interface c_2 {
    void handlePitch(PitchResult result, l2.AudioEvent event);
}
