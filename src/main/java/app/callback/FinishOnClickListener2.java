package app.callback;

import android.content.DialogInterface;

import com.midador.carltune.MainActivity;

/**
 * Closes the activity on any dialog button press.
 */
public final class FinishOnClickListener2 implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    public FinishOnClickListener2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
