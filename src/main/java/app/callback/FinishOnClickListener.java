package app.callback;

import android.content.DialogInterface;

import com.midador.carltune.LaunchActivity;

/**
 * Closes the launch activity whichever dialog button is pressed; both arguments are ignored.
 */
public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final LaunchActivity activity;

    public FinishOnClickListener(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
