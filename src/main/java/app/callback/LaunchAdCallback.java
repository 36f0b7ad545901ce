/*
 * Implements a() to take the shared InterstitialAdManager, start loading an ad, and decide from
 * the stored "iadts" timestamp whether an ad is due. The result goes into the activity's
 * adPending; when no ad is due, progressStep is set to 5.
 */
package app.callback;

import app.tuner.AppPrefs;

import com.midador.carltune.InterstitialAdManager;
import com.midador.carltune.LaunchActivity;

public final class LaunchAdCallback implements l3.b_2 {
    public final LaunchActivity activity;

    public LaunchAdCallback(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        activity.adLoader = InterstitialAdManager.getInstance();
        activity.adLoader.loadAd(activity.getApplicationContext());
        long now = System.currentTimeMillis();
        // Interstitial is due again once five minutes have passed since the last one
        boolean adPending = (now - AppPrefs.prefs.getLong("iadts", -1L) >= 300000L);
        // A missing timestamp reads as -1, which makes the difference huge, so an ad counts as
        // due.
        activity.adPending = adPending;
        if (!adPending) {
            activity.progressStep = 5;
        }
    }
}
