/*
 * A dialog button handler that queues an AppStartCallback for the activity through runWhenStopped.
 * The dialog and button arguments are ignored, so every button it is attached to behaves the same
 * way.
 */
package app.callback;

import android.content.DialogInterface;

import com.midador.carltune.MetronomeActivity;

public final class PracticeResetListener implements DialogInterface.OnClickListener {
    public final MetronomeActivity activity;

    public PracticeResetListener(MetronomeActivity activity) {
        this.activity= activity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // The reset runs only when both bar counts are nonzero; otherwise the click does nothing.
        if( activity.current.oBar!= 0 && activity.current.xBar!= 0)
            activity.runWhenStopped(new AppStartCallback(activity));
    }
}
