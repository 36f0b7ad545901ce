// Stand-in for TarsosDSP (not served here): TarsosDSPAudioFormat, here 16-bit signed little-endian mono PCM at a sample rate.
package m2;

public final class b_2 {
    public final float sampleRate;

    public b_2(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
