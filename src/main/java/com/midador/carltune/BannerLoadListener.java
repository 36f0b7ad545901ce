/*
 * Forwards one BannerAdLoader's ad events: load results are stored in loadState and passed to the
 * loader's listener, a successful load also preloads an interstitial, and clicks update the static
 * counters in h0_2 that BannerActivity reads to stop showing banners.
 */
package com.midador.carltune;

import androidx.lifecycle.h0_2;

import g3.AdEventListener;
import g3.j_2;

public final class BannerLoadListener extends AdEventListener {

    public final BannerAdLoader banner;

    public BannerLoadListener(BannerAdLoader banner) {
        super();
        this.banner = banner;
    }

    @Override
    public final void onAdClicked() {
        long now = System.currentTimeMillis();
        // n takes the previous click time and o the current one; a first click counts from now,
        // e.g. clicks at 0 s and 10 s give p 2, and a third click at 40 s resets p to 1.
        h0_2.n = h0_2.o; // shift previous back one
        h0_2.o = now;    // new = now
        if (h0_2.n == 0) h0_2.n = now;
        if (now - h0_2.n < 15_000L) {
            h0_2.p++;
        } else {
            h0_2.p = 1;
        }
    }

    @Override
    public final void onAdFailedToLoad(j_2 error) {
        banner.loadState = -1;
        BannerAdLoader.BannerAdListener listener = banner.listener;
        if (listener != null) {
            listener.onAdStateChanged(banner.adView, -1);
        }
    }

    @Override
    public final void onAdLoaded() {
        banner.loadState = 1;
        BannerAdLoader.BannerAdListener listener = banner.listener;
        if (listener != null) {
            listener.onAdStateChanged(banner.adView, 1);
        }
        // Preload the interstitial ad
        InterstitialAdManager ima = InterstitialAdManager.getInstance();
        if (ima.needsLoad())
            ima.loadAd(banner.adView.getContext());
    }
}
