/*
 * A Runnable built once per beat that mirrors MetronomeActivity.beatScheduler onto the screen: the
 * bar counters, the rest icon and the beat highlight. It reads the scheduler's fields when it
 * runs, not when it is created, so only index is fixed at construction. On the last main beat of a
 * bar it writes the count for the current phase. On beat 0 it switches between the play and rest
 * views, and at the start of a phase it resets and highlights that phase's counter.
 */
package app.callback;

import android.view.View;
import android.widget.TextView;

import com.midador.carltune.MetronomeActivity;

import java.util.Locale;

public final class BeatDisplayUpdater implements Runnable {
    public final MetronomeActivity activity;
    /**
     * Position into soundNames and into the metroView highlight for this beat.
     */
    public final int index;
    public BeatDisplayUpdater(MetronomeActivity activity, int index) {
        this.activity= activity;
        this.index= index;
    }
    @Override
    public final void run() {
        // 마디 카운팅
        MetronomeActivity.BeatScheduler sched = activity.beatScheduler;

        // Bar counters update only when both playBars and restBars are positive, and subdivision
        // must be nonzero here.
        if (sched.playBars > 0 && sched.restBars > 0) {
            // True for main beats only: with subdivision 2, beatIndex 0, 2, 4 and 6 pass and the
            // odd values are sub-beats.
            boolean isSubBeat = (sched.beatIndex % sched.subdivision == 0);
            // This is true on the last main beat of a bar: with 4 beats and subdivision 2,
            // beatIndex 6 gives 6 / 2 + 1 = 4.
            boolean isBarStart = isSubBeat && ((sched.beatIndex / sched.subdivision) + 1 == sched.beatsPerBar);

            if (isBarStart) {
                String numText;
                TextView targetText;
                if (sched.resting) {
                    // The rest counter shows restCount against restBars, so restCount 2 with
                    // restBars 4 gives the text 2/4.
                    numText = String.format(Locale.US, "%d/%d", sched.restCount, activity.beatScheduler.restBars);
                    targetText = activity.hiddenBarText;
                } else {
                    numText = String.format(Locale.US, "%d/%d", sched.cycleIndex, activity.beatScheduler.playBars);
                    targetText = activity.normalBarText;
                }
                // Shows restCount or cycleIndex over its total on the counter for the current
                // phase.
                targetText.setText(numText);
            } else if (sched.beatIndex == 0) { // First beat of a measure
                // In the rest phase the beat number gives way to hideIcon, and the highlight is
                // set back to position 0 here because the per-beat update at the end is skipped
                // while resting.
                if (sched.resting) {
                    activity.beatCountText.setVisibility(View.INVISIBLE);
                    activity.hideIcon.setVisibility(View.VISIBLE);

                    // The counter's text and magenta highlight are set only at count 0, and the
                    // other counter turns black.
                    if (sched.restCount == 0) {
                        activity.hiddenBarText.setText(String.format(Locale.US, "0/%d", activity.beatScheduler.restBars));
                        activity.hiddenBarText.setTextColor(0xFFFF00FF);
                        activity.normalBarText.setTextColor(0xFF000000);
                    }
                    activity.metroView.setIndex(0);
                    activity.metroView.invalidate();
                } else {
                    activity.beatCountText.setVisibility(View.VISIBLE);
                    activity.hideIcon.setVisibility(View.INVISIBLE);

                    // The same reset for the play phase: at cycleIndex 0 normalBarText gets
                    // 0/playBars and the highlight, and hiddenBarText goes back to the plain
                    // colour.
                    if (sched.cycleIndex == 0) {
                        activity.normalBarText.setText(String.format(Locale.US, "0/%d", activity.beatScheduler.playBars));
                        activity.normalBarText.setTextColor(0xFFFF00FF);
                        activity.hiddenBarText.setTextColor(0xFF000000);
                    }
                }
            }
        }

        // Beat number icon update
        if (!activity.beatScheduler.resting) {
            // index must be a valid soundNames position; nothing here changes while resting.
            activity.beatCountText.setText(MetronomeActivity.soundNames[index]);
            activity.metroView.setIndex(index);
            activity.metroView.invalidate();
        }

    }

}
