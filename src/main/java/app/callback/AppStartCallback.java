package app.callback;

import android.util.Log;

import com.midador.carltune.LaunchActivity;
import com.midador.carltune.MetronomeActivity;

/**
 * The type of owner depends on the entry point: c expects a LaunchConsentListener, a expects a
 * b3.n, g expects a ReviewHelper and run expects a MetronomeActivity.
 */
public final class AppStartCallback implements l6.c_2, MetronomeActivity.MetronomeAction, a5.c_2, d3.b_2.a_2 {
    public final Object owner;
    public AppStartCallback(Object owner) {
        this.owner = owner;
    }
    @Override
    public void c(l6.g_2 consentFormError) {
        LaunchActivity activity = (LaunchActivity) ((LaunchConsentListener) this.owner).state;
        activity.consentFailed = true;
        activity.scheduleMessage(3, 0);
    }
    @Override
    public Object a() {
        ((b3.n) this.owner).i.c();
        return null;
    }
    @Override
    public void g(a5.g_2 task) {
        ReviewHelper helper = (ReviewHelper) this.owner;
        // A failed task without an exception is ignored, leaving reviewInfo unchanged.
        if (task.k()) {
            helper.reviewInfo = (i6.b_2) task.h();
        } else if (task.g() != null) {
            Log.e("jip", "ReviewError = " + task.g().getLocalizedMessage());
        }
    }

    @Override
    public void run() {
        MetronomeActivity activity= (MetronomeActivity)this.owner;
        String zero = String.valueOf(0);
        activity.normalBarText.setText(zero);
        activity.current.oBar = 0;
        activity.hiddenBarText.setText(zero);
        activity.current.xBar = 0;
        // -16777216 is 0xFF000000, opaque black, which undoes the magenta highlight set on the
        // active counter.
        activity.normalBarText.setTextColor(-16777216);
        activity.hiddenBarText.setTextColor(-16777216);
    }
}
