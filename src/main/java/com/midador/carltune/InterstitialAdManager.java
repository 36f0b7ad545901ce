/*
 * Keeps at most one loaded interstitial ad for the app, through a single instance created on the
 * first call to getInstance. loadAd starts a request only when none is in flight and no ad is
 * held. The anonymous q3.b_2 answers through h, which clears the ad and sets loadFailed, or
 * through j, which stores the ad and attaches an InterstitialCallback. That callback later clears
 * ad and showing and calls loadAd again, while needsLoad lets callers see that a failed load
 * should be retried.
 */
package com.midador.carltune;

import android.content.Context;

// 모듈화한 전면형 광고 관리 클래스
public final class InterstitialAdManager{

    public static InterstitialAdManager instance;

    public q3.a_2 ad;
    public boolean loading;
    public boolean showing;
    public boolean loadFailed;
    /**
     * Set elsewhere to the screen that waits for the ad; InterstitialCallback opens it and then
     * clears it.
     */
    public AdShowListener showCallback;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public interface AdShowListener {}

    public final void loadAd(Context context) {
        // A held ad blocks new loads until InterstitialCallback sets ad to null, so duplicate
        // requests and replacing an unshown ad are avoided.
        if (loading || ad != null){
            return;
        }
        // Set before the request, so calls made while it is pending return at the guard above.
        loading = true;
        g3.e_2.a_2 builder = new g3.e_2.a_2();
        q3.a_2.b(context, "YOUR_INTERSTITIAL_AD_UNIT_ID", new g3.e_2(builder), new q3.b_2() {
            @Override
            public final void h(g3.j_2 adError) {
                InterstitialAdManager.this.ad = null;
                InterstitialAdManager.this.loading = false;
                InterstitialAdManager.this.loadFailed = true;
            }

            @Override
            public final void j(Object obj) {
                q3.a_2 interstitialAd = (q3.a_2) obj;
                InterstitialAdManager.this.ad = interstitialAd;
                System.currentTimeMillis();
                InterstitialAdManager.this.loading = false;
                InterstitialAdManager.this.loadFailed = false;
                interstitialAd.c(new InterstitialCallback(InterstitialAdManager.this, context));
            }
        });
    }

    public final boolean needsLoad() {
        // True only after a failed load with nothing pending; false before the first load because
        // loadFailed starts false.
        return !this.loading && this.loadFailed;
    }
}
