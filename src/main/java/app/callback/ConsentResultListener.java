/*
 * Handles the result of a consent form shown from AppInfoActivity. If the form returns an error,
 * it only shows the error text in a toast. Otherwise it saves that consent was given, derives and
 * saves whether ads may run and whether a privacy-options entry is needed, updates the activity,
 * and unless told to skip, starts ad initialization through AdActionCallback type 0.
 */
package app.callback;

import android.widget.Toast;

import app.tuner.AppPrefs;

import com.midador.carltune.AppInfoActivity;
import com.midador.carltune.SdkHolder;

public final class ConsentResultListener implements l6.b_2.a_2 {

    private final AppInfoActivity activity;
    private final SdkHolder consentForm;
    private final boolean skipAdLoad;

    public ConsentResultListener(AppInfoActivity activity, SdkHolder consentForm, boolean skipAdLoad) {
        this.activity = activity;
        this.consentForm = consentForm;
        this.skipAdLoad = skipAdLoad;
    }

    @Override
    public void a(l6.g_2 formError) {
        boolean canAdNow;

        if (formError != null) {
            Toast.makeText(activity, formError.a, Toast.LENGTH_LONG).show();
        } else {
            AppPrefs.getInstance(activity.getApplicationContext());
            AppPrefs.prefs.edit().putBoolean("consent", true).apply();

            // Ads may be requested when the consent status is 1 or 3
            t4.e1_2 consentInfo = consentForm.consentInformation;
            boolean ready;
            // The ready flag f is read under the lock d it is guarded by; until it is set, the
            // status is treated as 0, so "canAd" is saved as false.
            synchronized (consentInfo.d) {
                ready = consentInfo.f;
            }
            int status = ready ? consentInfo.a.b.getInt("consent_status", 0) : 0;
            canAdNow = status == 1 || status == 3;
            AppPrefs.prefs.edit().putBoolean("canAd", canAdNow).apply();

            // The privacy-options flag is true only when consentInformation.a() returns 3.
            boolean wantOpt = consentForm.consentInformation.a() == 3;
            AppPrefs.prefs.edit().putBoolean("privOpt", wantOpt).apply();

            if (consentForm.consentInformation.a() != 3) {
                // Runs only when no privacy-options entry is needed, passing the
                // AppPrefs.isGmjbEvenStamp() result as the first argument.
                activity.updatePrivacyOptionVisibility(AppPrefs.isGmjbEvenStamp(), false);
            }

            if (!skipAdLoad) {
                t4.e1_2 currentInfo = consentForm.consentInformation;
                boolean currentReady;
                synchronized (currentInfo.d) {
                    currentReady = currentInfo.f;
                }
                // The status is read again, after the preferences were written above, so ad
                // start-up follows the status at this moment.
                int currentStatus = currentReady ? currentInfo.a.b.getInt("consent_status", 0) : 0;
                if (currentStatus == 1 || currentStatus == 3) {
                    // Type 0 matches the AppInfoActivity passed here, which AdActionCallback casts
                    // to.
                    androidx.lifecycle.h0_2.h(activity.getApplicationContext(), new AdActionCallback(activity, 0));
                }
            }
        }
    }
}
