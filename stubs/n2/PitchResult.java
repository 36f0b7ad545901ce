// Stand-in for TarsosDSP (not served here): PitchDetectionResult, the pitch in Hz or -1 when there is none.
package n2;

/**
 * Only the pitch is kept here, while TarsosDSP's result also carries a probability and a pitched
 * flag.
 */
public final class PitchResult {
    private final float pitch;

    public PitchResult(float pitch) {
        this.pitch = pitch;
    }

    public float getPitch() {
        return pitch;
    }
}
