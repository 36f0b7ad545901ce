/*
 * A dialog OK handler that reads the two pickers and hands any change to
 * MetronomeActivity.runWhenStopped. The pickers are read at click time, so their values at that
 * moment are the ones applied.
 */
package app.callback;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import app.tuner.MetronomeEntry;

import com.midador.carltune.MetronomeActivity;

/**
 * Applies the bar counts picked in the practice dialog to the metronome.
 */
public final class PracticeBarsListener implements DialogInterface.OnClickListener {
    public final NumberPicker hiddenPicker;
    public final MetronomeActivity activity;
    public final NumberPicker normalPicker;

    public PracticeBarsListener(MetronomeActivity activity, NumberPicker hiddenPicker, NumberPicker normalPicker) {
        this.activity = activity;
        this.hiddenPicker = hiddenPicker;
        this.normalPicker = normalPicker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // hiddenPicker feeds xBar and normalPicker feeds oBar, the same pairing
        // PracticeBarsUpdater uses for the labels.
        int xBar = hiddenPicker.getValue();
        int oBar = normalPicker.getValue();
        MetronomeEntry entry = activity.current;
        // Picking the current counts again does nothing. A changed one is passed to
        // runWhenStopped as a PracticeBarsUpdater.
        if (!(entry.xBar == xBar && entry.oBar == oBar)) {
            activity.runWhenStopped(new PracticeBarsUpdater(activity, xBar, oBar));
        }
    }
}
