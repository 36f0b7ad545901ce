/*
 * A dialog button handler that clears current.timer to 0. It does so either through runWhenStopped
 * with a TimerUpdater, which also refreshes the icon and label, or by a direct store.
 */
package com.midador.carltune;

import android.content.DialogInterface;

import app.callback.TimerUpdater;

public final class TimerResetListener implements DialogInterface.OnClickListener {
    public final MetronomeActivity activity;

    public TimerResetListener(MetronomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // A timed pattern is reset only with playback stopped; any other value is zeroed at once.
        if (activity.current.timer > 0 && MetronomeActivity.hasTimer(activity.current.timer)) {
            activity.runWhenStopped(new TimerUpdater(activity, 0));
        } else {
            // The direct store leaves the timer icon and label as they are.
            activity.current.timer = 0;
        }
    }
}
