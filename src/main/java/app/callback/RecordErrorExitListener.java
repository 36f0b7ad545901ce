package app.callback;

import android.content.DialogInterface;

import com.midador.carltune.MainActivity;

/**
 * Closes the activity on any dialog button press.
 */
public final class RecordErrorExitListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    public RecordErrorExitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
