/*
 * Handles the consent form's outcome during launch. It gets the LaunchActivity back from the
 * TaskCallbackAdapter that wraps listener, records the result, and then moves the launch on to
 * MSG_INIT_AD with no delay.
 */
package app.callback;

import android.content.SharedPreferences;

import com.midador.carltune.LaunchActivity;
import com.midador.carltune.SdkHolder;

import app.tuner.AppPrefs;

public final class LaunchConsentFormListener implements l6.b_2.a_2 {
    public final SdkHolder.Listener listener;
    public LaunchConsentFormListener(SdkHolder.Listener listener) {
        this.listener= listener;
    }
    @Override
    public final void a(l6.g_2 consentFormError) {
        // listener must be a TaskCallbackAdapter whose state is the LaunchActivity, or one of the
        // two casts throws.
        LaunchActivity activity = (LaunchActivity) ((TaskCallbackAdapter) listener).state;
        // A null error means success, which is persisted as consent = true; either way, MSG_INIT_AD
        // is scheduled.
        if (consentFormError != null)
            activity.ignoreConsent = true;
        else {
            SharedPreferences.Editor editor = AppPrefs.prefs.edit();
            editor.putBoolean("consent", true);
            // apply writes the change in the background.
            editor.apply();
        }
        activity.scheduleMessage(LaunchActivity.MSG_INIT_AD, 0);
    }
}
