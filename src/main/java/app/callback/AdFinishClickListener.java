/*
 * Bridges DialogInterface clicks to a MainActivity.AdFinishCallback. The callback is fixed at
 * construction and must be non-null, because onClick calls it without a check.
 */
package app.callback;

import android.content.DialogInterface;

import com.midador.carltune.MainActivity;

/**
 * Forwards a press on any dialog button to onAdFinished. The which argument is ignored.
 */
public final class AdFinishClickListener implements DialogInterface.OnClickListener {

    private final MainActivity.AdFinishCallback listener;

    public AdFinishClickListener(MainActivity.AdFinishCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onFinish();
    }
}
