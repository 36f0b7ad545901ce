/*
 * Robolectric tests for the static parts of the tuning model: looking up a type, calibrating the
 * frequency table, and the needle's cent reading. PitchTable and Tuner keep their state in static
 * fields, so each test sets the table and the fields it reads before asserting.
 */
package app.tuner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TuningModelTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fromIdReadsTheListedTypeAndFallsBackToTheFirst() {
        TuneType guitar = TuneType.fromId(context, 2);
        assertEquals(2, guitar.typeId);
        assertArrayEquals(new int[] {28, 33, 38, 43, 47, 52}, guitar.offsets);

        TuneType unknown = TuneType.fromId(context, 999);
        assertEquals(1, unknown.typeId);
        assertEquals(12, unknown.offsets.length);
    }

    @Test
    public void fillFrequenciesCalibratesAndTransposes() {
        PitchTable.fillFrequencies(0, 440f);
        // Index 57 is pinned to the reference, and index 48 lies nine steps lower: 440 × 2^(-9/12)
        // ≈ 261.63.
        assertEquals(440.0f, PitchTable.frequencies[57], 0f);
        assertEquals(261.63f, PitchTable.frequencies[48], 0.02f);

        PitchTable.fillFrequencies(2, 440f);
        // A first argument of 2 moves every entry up two steps: 440 × 2^(2/12) ≈ 493.88.
        assertEquals(493.88f, PitchTable.frequencies[57], 0.05f);
    }

    @Test
    public void stringTypeNeedleGivesCentsToTheNearestString() {
        PitchTable.fillFrequencies(0, 440f);
        Tuner.frequency = 0f;
        Tuner.setTuneType(TuneType.fromId(context, 2));
        assertEquals(36f, Tuner.needleSpan, 0f);

        // 3 cents above the A string (index 33, 110 Hz)
        Tuner.frequency = 110.19f;
        Tuner.state.freqIdx = 33;
        Tuner.tolerance = 5;
        Tuner.updateNeedle();
        // 1200 × log2(110.19 / 110) is about 2.99 and the test expects 2, while the -22.18 below
        // expects -22, so the reading matches cents cut toward zero. Tolerance 5 accepts 2 and
        // rejects 22.
        assertEquals(2, Tuner.centsOff);
        assertTrue(Tuner.withinTolerance);

        // 22 cents below the A string is out of tune
        Tuner.frequency = 108.6f;
        Tuner.updateNeedle();
        assertEquals(-22, Tuner.centsOff);
        assertFalse(Tuner.withinTolerance);
    }
}
