package app.callback;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the activity whichever dialog button is pressed; both arguments are ignored.
 */
public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public FinishOnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
