package app.callback;

import android.content.DialogInterface;

import com.midador.carltune.LaunchActivity;

public final class LaunchDialogListener implements DialogInterface.OnClickListener {
    public final LaunchActivity activity;

    public LaunchDialogListener(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Clears the flag so the exit dialog can be shown again, then schedules MSG_PROGRESS unless
        // it is already queued.
        activity.exitDialogShown = false;
        activity.scheduleMessageIfAbsent(LaunchActivity.MSG_PROGRESS, 0);
    }
}
