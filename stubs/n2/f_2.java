// Stand-in for TarsosDSP (not served here): PitchProcessor with the YIN pitch detector: the difference function, its
// cumulative mean normalisation, the first dip under the threshold, and a parabolic refinement.
package n2;

public final class f_2 {
    private static final double THRESHOLD = 0.20;

    private final float sampleRate;
    private final c_2 handler;

    public f_2(float sampleRate, c_2 handler) {
        this.sampleRate = sampleRate;
        this.handler = handler;
    }

    /**
     * This returns nothing, unlike TarsosDSP's process, which returns a boolean that tells the
     * chain whether to go on.
     */
    public void process(l2.AudioEvent event) {
        handler.handlePitch(new PitchResult(pitch(event.buffer)), event);
    }

    private float pitch(float[] buffer) {
        int half = buffer.length / 2;
        float[] d = new float[half];
        for (int tau = 1; tau < half; tau++) {
            float sum = 0;
            for (int i = 0; i < half; i++) {
                float delta = buffer[i] - buffer[i + tau];
                sum += delta * delta;
            }
            d[tau] = sum;
        }
        d[0] = 1;
        float running = 0;
        for (int tau = 1; tau < half; tau++) {
            running += d[tau];
            // A zero running sum, as on silence, gives 1 here, while TarsosDSP divides without
            // this check.
            d[tau] = running == 0 ? 1 : d[tau] * tau / running;
        }
        int tau = 2;
        while (tau < half && d[tau] >= THRESHOLD) tau++;
        if (tau >= half) return -1;
        while (tau + 1 < half && d[tau + 1] < d[tau]) tau++;
        float better = tau;
        if (tau + 1 < half) {
            float s0 = d[tau - 1], s1 = d[tau], s2 = d[tau + 1];
            float denominator = 2 * (2 * s1 - s2 - s0);
            if (denominator != 0) better = tau + (s2 - s0) / denominator;
        }
        return sampleRate / better;
    }

    @Override
    public String toString() {
        return "PitchProcessor (YIN, " + sampleRate + " Hz)";
    }
}
