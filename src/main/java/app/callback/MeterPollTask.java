/*
 * Runs on a timer thread to turn MainActivity's latest pitch and level readings into tuner state.
 * It finds the two table pitches around the frequency, keeps the closer one, and from it sets the
 * offset, in-tune flag, needle angle and octave index in Tuner's static fields. It then posts
 * message 103 to the activity's main-thread handler so the display can refresh.
 */
package app.callback;

import com.midador.carltune.MainActivity;

import app.tuner.PitchTable;
import app.tuner.Tuner;

import java.util.Arrays;
import java.util.TimerTask;

public final class MeterPollTask extends TimerTask {
    private final MainActivity activity;

    public MeterPollTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        double rawFreq = activity.pitchHz;

        // A frequency of -1 marks no reading. The level is pinned to -80 so Tuner.offset reports
        // it, and the non-positive frequency skips evaluation.
        if (rawFreq == -1.0d)
        {
            activity.levelDb = -80.0d;
        }
        float audioLevel = (float) rawFreq;
        // Tuner.offset takes the level on every run, even when no note is evaluated below.
        float db = Tuner.offset = (float) activity.levelDb;
        float freq = audioLevel;

        // Only evaluate a note when the signal is loud enough and has a positive frequency
        if (!( (db < -80.0F) || (freq <= 0.0F) )) {
            // Rounds to two decimals: 123.456 becomes 123.46.
            audioLevel = (float) (Math.round(audioLevel * 100.0d) / 100.0d);
            Tuner.frequency = audioLevel;
            Tuner.inTune = false;
            Tuner.TunerState state = Tuner.state;
            // Ascending note frequency table, twelve notes per octave
            float[] table = PitchTable.frequencies;

            if (audioLevel < table[0]) {
                // set lowest values from tables/array
                state.freqIdx = 0;
                state.cursor = 0;
                state.upperBound = 0;
            } else {
                // Index 107 is treated as the last entry, so the table must hold at least 108
                // values.
                int lastPitch = 107;
                if (audioLevel >= table[lastPitch]) {
                    // set highest values from tables/array
                    state.freqIdx = lastPitch;
                    state.cursor = lastPitch;
                    state.upperBound = lastPitch;
                } else {
                    // For a miss, binarySearch returns -(insertion)-1, so Math.abs(x)-1 is the
                    // insertion point: the first entry above the frequency. For an exact hit at i,
                    // freqIdx becomes i+1. Either way, cursor is the entry at or below and
                    // upperBound the entry above.
                    int lowerIdx = Arrays.binarySearch(table, audioLevel);
                    int freqIdx = lowerIdx >= 0
                            ? lowerIdx + 1
                            : Math.abs(lowerIdx) - 1;
                    state.freqIdx = freqIdx;
                    state.upperBound = freqIdx;
                    state.cursor = freqIdx - 1;
                }
            }
            // Cursor and upperBound are equal only at the ends of the table. The offset is then
            // measured from the end entry, negative below index 0 and positive above index 107,
            // the needle is centered, and inTune stays false.
            if (state.cursor == state.upperBound) {
                Tuner.needleAngle = 0.0F;
                float pitchedFreq = Tuner.frequency;
                double table2 = (PitchTable.frequencies[state.upperBound] / pitchedFreq);
                Tuner.rangeIdx = state.cursor == 0 ? (int) (Math.log10(table2) * 3986.0D) * -1
                        : (int) (Math.log10(pitchedFreq / PitchTable.frequencies[state.cursor]) * 3986.0D);
            } else {
                // Each side is log10 of the frequency ratio times 3986. Example with entries 100
                // and 110 and a frequency of 102: lVal = (int)(0.0086*3986) = 34 and uVal =
                // (int)(0.0328*3986) = 130, so 34 is kept and the cursor entry is chosen.
                int lVal = (int) (Math.log10(Tuner.frequency / PitchTable.frequencies[state.cursor]) * 3986.0D);
                int uVal = (int) (Math.log10(PitchTable.frequencies[state.upperBound] / Tuner.frequency) * 3986.0D);
                if (lVal < uVal) {
                    Tuner.rangeIdx = lVal;
                    state.freqIdx = state.cursor;
                } else {
                    Tuner.rangeIdx = uVal * -1;
                    state.freqIdx = state.upperBound;
                }
                Tuner.inTune = Math.abs(Tuner.rangeIdx) <= Tuner.tolerance;
                float noteInOctave = (float) (state.freqIdx % 12);
                // The angle is one needleSpan per semitone within the octave, plus half a span per
                // 50 offset units: freqIdx 5 with offset 25 gives 5.25 spans.
                Tuner.needleAngle = Tuner.needleSpan * noteInOctave + Tuner.needleSpan / 2.0F * (float) Tuner.rangeIdx / 50.0F;
                if (Tuner.rangeIdx == 0) {
                    // An offset of exactly 0, as on an exact table hit, snaps the shown frequency
                    // to the table value.
                    Tuner.frequency = PitchTable.frequencies[state.freqIdx];
                }
            }

            if (!Tuner.usesFixedStep()) {
                Tuner.updateNeedle();
            }

            // The octave is freqIdx / 12, clamped to 0..7, so index 107 gives 8, which is stored
            // as 7.
            Tuner.lowerIdx = state.freqIdx / 12;
            if (Tuner.lowerIdx < 0) {
                Tuner.lowerIdx = 0;
            }
            if (Tuner.lowerIdx > 7) {
                Tuner.lowerIdx = 7;
            }
        }

        // Posted on every run, even when no note was evaluated; the delay of 0 sends it at once to
        // the main-looper handler.
        this.activity.scheduleMessage(103, 0L);
    }
}
