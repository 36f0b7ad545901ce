package com.midador.carltune;

import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import app.callback.BeatUpdater;

public final class SettingsApplyListener implements DialogInterface.OnClickListener {
    public final NumberPicker beatsPicker;
    public final NumberPicker subdivisionPicker;
    public final RadioButton accentButton;
    public final MetronomeActivity activity;

    public SettingsApplyListener(MetronomeActivity activity, NumberPicker beatsPicker, NumberPicker subdivisionPicker, RadioButton accentButton) {
        this.activity = activity;
        this.beatsPicker = beatsPicker;
        this.subdivisionPicker = subdivisionPicker;
        this.accentButton = accentButton;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Beats go in bits 16 and up, subdivision in bits 8 to 15, accent in bit 0: 4, 2 and
        // accent on give 262657. Subdivision must stay below 256.
        int newTimer = (beatsPicker.getValue() << 16) | (subdivisionPicker.getValue() << 8) | (accentButton.isChecked() ? 1 : 0);
        if (activity.current.timer == newTimer)
            return; // no change

        // Playback is stopped first when either the old or the new value is timed; only
        // untimed-to-untimed changes apply directly.
        boolean samePattern = MetronomeActivity.hasTimer(activity.current.timer);
        boolean samePattern2 = samePattern || MetronomeActivity.hasTimer(newTimer);

        if (samePattern2) {
            activity.runWhenStopped(new BeatUpdater(this, newTimer));
        } else {
            activity.current.timer = newTimer;
        }
    }
}
