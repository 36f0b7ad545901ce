/*
 * A dialog OK handler for the timer picker. It packs hours, minutes and the count-down choice into
 * one int and compares it with current.timer. A changed value either goes through runWhenStopped
 * as a TimerUpdater, which also refreshes the icon and label, or is stored directly without
 * touching the display.
 */
package com.midador.carltune;

import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import app.callback.TimerUpdater;

public final class TimerApplyListener implements DialogInterface.OnClickListener {
    public final NumberPicker hourPicker;
    public final NumberPicker minutePicker;
    public final RadioButton countDownButton;
    public final MetronomeActivity activity;

    public TimerApplyListener(MetronomeActivity activity, NumberPicker hourPicker, NumberPicker minutePicker, RadioButton countDownButton) {
        this.activity = activity;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.countDownButton = countDownButton;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Hours go in bits 16 and up, minutes in bits 8 to 15, count-down in bit 0: 4, 2 and
        // count-down on give 262657. Minutes must stay below 256.
        int newTimer = (hourPicker.getValue() << 16) | (minutePicker.getValue() << 8) | (countDownButton.isChecked() ? 1 : 0);
        if (activity.current.timer == newTimer)
            return; // no change

        // Playback is stopped first when either the old or the new value is timed; only
        // untimed-to-untimed changes apply directly.
        boolean wasTimed = MetronomeActivity.hasTimer(activity.current.timer);
        // When wasTimed is true the second check is skipped, so turning a timed value into an
        // untimed one still takes the runWhenStopped path.
        boolean timed = wasTimed || MetronomeActivity.hasTimer(newTimer);

        if (timed) {
            activity.runWhenStopped(new TimerUpdater(activity, newTimer));
        } else {
            // Only the stored value changes on this path; the timer icon and timerText are left as
            // they were.
            activity.current.timer = newTimer;
        }
    }
}
