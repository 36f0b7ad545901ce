package app.callback;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import app.tuner.MetronomeEntry;

import com.midador.carltune.MetronomeActivity;

/**
 * Applies the beats and note value picked in the time signature dialog to the metronome.
 */
public final class MetronomeTimeSignatureListener implements DialogInterface.OnClickListener {
    public final NumberPicker beatsPicker;
    public final MetronomeActivity metronome;
    public final NumberPicker noteValuePicker;

    public MetronomeTimeSignatureListener(MetronomeActivity metronome, NumberPicker beatsPicker, NumberPicker noteValuePicker) {
        this.metronome = metronome;
        this.beatsPicker = beatsPicker;
        this.noteValuePicker = noteValuePicker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MetronomeActivity activity = metronome;
        NumberPicker beats = beatsPicker;
        NumberPicker noteValues = noteValuePicker;
        int[] soundIds = MetronomeActivity.soundIds;
        activity.getClass();
        int xBar = beats.getValue();
        int oBar = noteValues.getValue();
        MetronomeEntry entry = activity.current;
        // Picking the current signature again does nothing. A changed one is passed to
        // runWhenStopped as a BeatCountUpdater.
        if (!(entry.xBar == xBar && entry.oBar == oBar)) {
            activity.runWhenStopped(new BeatCountUpdater(activity, xBar, oBar));
        }
    }
}
