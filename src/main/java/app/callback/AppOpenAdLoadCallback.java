/*
 * Receives the result of the app-open ad request that AppOpenLifecycleObserver starts on ON_STOP,
 * and writes it into the shared AppOpenManager. On success it stores the ad and its load time,
 * then tops up the interstitial cache if that manager reports it needs a load.
 */
package app.callback;

import android.content.Context;

import com.midador.carltune.AppOpenManager;
import com.midador.carltune.InterstitialAdManager;

public final class AppOpenAdLoadCallback extends i3.a_2.a_3 {

    private final AppOpenManager manager;

    public AppOpenAdLoadCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void j(Object appOpenAd) {
        i3.a_2 ad = (i3.a_2) appOpenAd;
        manager.appOpenAd = ad;
        // The observer sets this flag before starting the request, and both the success and the
        // failure paths clear it, so the next ON_STOP can start another request.
        manager.isShowingAd = false;
        // The observer compares this timestamp against 14400000 ms (four hours) and treats an
        // older ad as if none were loaded.
        manager.loadTime = System.currentTimeMillis();

        InterstitialAdManager interstitialAdm = InterstitialAdManager.getInstance();
        if (interstitialAdm.needsLoad()) {
            Context appContext = this.manager.application.getApplicationContext();
            interstitialAdm.loadAd(appContext);
        }
    }

    @Override
    public void h(g3.j_2 error) {
        this.manager.isShowingAd = false;
    }
}
