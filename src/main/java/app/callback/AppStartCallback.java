/*
 * Serves three unrelated callers from one object, casting its owner according to which entry point
 * fires. On a consent-form error it makes the launch activity ignore consent and posts MSG_INIT_AD
 * through scheduleMessage. When a review task finishes, it keeps the ReviewInfo in the helper or
 * logs the exception. As a metronome action it zeroes both bar counters and their labels. An owner
 * of the wrong type for the entry point used makes the cast throw ClassCastException.
 */
package app.callback;

import android.graphics.Color;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.midador.carltune.LaunchActivity;
import com.midador.carltune.MetronomeActivity;

/**
 * The type of owner depends on the entry point: c expects a TaskCallbackAdapter, onComplete
 * expects a ReviewHelper and run expects a MetronomeActivity.
 */
public final class AppStartCallback implements l6.c_2, MetronomeActivity.MetronomeAction, OnCompleteListener {
    public final Object owner;
    public AppStartCallback(Object owner) {
        this.owner = owner;
    }
    @Override
    public void c(l6.g_2 consentFormError) {
        LaunchActivity activity = (LaunchActivity) ((TaskCallbackAdapter) this.owner).state;
        activity.ignoreConsent = true;
        activity.scheduleMessage(LaunchActivity.MSG_INIT_AD, 0);
    }
    @Override
    public void onComplete(Task task) {
        ReviewHelper helper = (ReviewHelper) this.owner;
        if (task.isSuccessful()) {
            helper.reviewInfo = (ReviewInfo) task.getResult();
        } else if (task.getException() != null) {
            Log.e("jip", "ReviewError = " + task.getException().getLocalizedMessage());
        }
    }

    @Override
    public void run() {
        MetronomeActivity activity= (MetronomeActivity)this.owner;
        activity.normalBarText.setText("0");
        activity.current.oBar = 0;
        activity.hiddenBarText.setText("0");
        activity.current.xBar = 0;
        // Black undoes the magenta highlight set on the active counter.
        activity.normalBarText.setTextColor(Color.BLACK);
        activity.hiddenBarText.setTextColor(Color.BLACK);
    }
}
