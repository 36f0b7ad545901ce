/*
 * Applies a chosen time signature to the metronome screen. run writes the numerator, denominator
 * and subdivision into activity.current and resets the beat count label. It then sets the grid's
 * columns to the numerator, redraws it, and relabels the time signature button, for example 5 and
 * 8 as 5/8.
 */
package app.callback;

import android.widget.Button;

import app.tuner.MetronomeEntry;

import com.midador.carltune.MetronomeActivity;
import com.midador.carltune.MeterSettingsListener;
import com.midador.carltune.R;

import java.util.Locale;

public final class TimeSignatureUpdater implements MetronomeActivity.MetronomeAction {
    public final MeterSettingsListener holder;
    public final int numerator;
    public final int denominator;
    public final int subDiv;

    public TimeSignatureUpdater(MeterSettingsListener holder, int numerator, int denominator, int subDiv) {
        this.holder = holder;
        this.numerator = numerator;
        this.denominator = denominator;
        this.subDiv = subDiv;
    }

    @Override
    public final void run() {
        MetronomeActivity activity = holder.activity;
        MetronomeEntry current = activity.current;
        current.tUpper = numerator;
        current.tLower = denominator;
        current.subDiv = subDiv;
        activity.beatCountText.setText(MetronomeActivity.soundNames[0]);
        // The columns are read back from current.tUpper, which equals numerator after the writes
        // above; invalidate forces the redraw.
        activity.metroView.setColumns(activity.current.tUpper);
        activity.metroView.invalidate();
        String txt = String.format(Locale.US, "%d/%d", activity.current.tUpper, activity.current.tLower);
        ((Button) activity.findViewById(R.id.bt_timesig)).setText(txt);
    }
}
