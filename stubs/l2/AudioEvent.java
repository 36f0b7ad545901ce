// Stand-in for TarsosDSP (not served here): AudioEvent, one block of samples with its level.
package l2;

public final class AudioEvent {
    public final float[] buffer;
    public final float sampleRate;

    public AudioEvent(float[] buffer, float sampleRate) {
        this.buffer = buffer;
        this.sampleRate = sampleRate;
    }

    /** The block's level in dB relative to full scale (-Infinity for silence). */
    public double getdBSPL() {
        double sum = 0;
        for (float sample : buffer) sum += sample * sample;
        // TarsosDSP instead divides the root of the sum by the length, which reads lower.
        return 20.0 * Math.log10(Math.sqrt(sum / buffer.length));
    }
}
