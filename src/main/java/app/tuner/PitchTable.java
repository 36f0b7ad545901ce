package app.tuner;

/** Table of note frequencies. */
public final class PitchTable {

    /** frequencies of notes, rounded to 1/100 Hz, scientific pitch notation */
	public static float[] frequencies = new float[108];

    /** 
     * calculates and stores in a static array the frequencies, rounded to 1/100 Hz
     * @param transposition number of semitones to transpose by
     * @param calibrationHz the frequency of A4, typically 440.0 Hz
     */
	public static void fillFrequencies(int transposition, float calibrationHz) {

		// Each semitone multiplies or divides by 1.059463 (about 2^(1/12)). For example, +2 at 440
		// Hz gives about 493.88 Hz.
		if (transposition != 0) {
			float transposeRatio = (float) Math.pow(1.059463f, Math.abs(transposition));
			if (transposition > 0)
				calibrationHz *= transposeRatio;
			else
				calibrationHz /= transposeRatio;
		}
		
		// A0 is four octaves below A4, so the frequency is divided by 16: 440 / 16 = 27.5 Hz.
		frequencies[9] = calibrationHz / 16.0f; // A0: 27.5 Hz -> array index 9
		for (int i = 8; i >= 0; i--)
			frequencies[i] = frequencies[i + 1] / 1.059463f;

		// Only the first octave, indices 0 to 11, is built from the semitone ratio.
		frequencies[10] = frequencies[9]  * 1.059463f;
		frequencies[11] = frequencies[10] * 1.059463f;

		// Each later octave doubles the one below it. The largest index is 8 * 12 + 11 = 107,
		// which fits the 108 entries.
		for (int i = 1; i <= 8; i++) {
			for (int j = 0; j < 12; j++)
				frequencies[i * 12 + j] = frequencies[(i - 1) * 12 + j] * 2.0f;
		}

		// Rounding happens after all derivation, so intermediate values keep full float precision.
		for (int i = 0; i < 108; i++)
			frequencies[i] = (float) (Math.round(frequencies[i] * 100.0) / 100.0);
	}
}
