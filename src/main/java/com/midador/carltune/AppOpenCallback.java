/*
 * Callback that updates shared state on an AppOpenManager: g clears the ad and the loading flag
 * and stamps the last show time, i clears both without the stamp, and k marks loading.
 */
package com.midador.carltune;

public final class AppOpenCallback extends androidx.activity.result.d_2 {

    public final AppOpenManager manager;

    public AppOpenCallback(AppOpenManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void g() {
        manager.appOpenAd = null;
        manager.isLoadingAd = false;
        manager.lastShowTime = System.currentTimeMillis();
    }

    @Override
    public final void i() {
        manager.appOpenAd = null;
        manager.isLoadingAd = false;
    }

    @Override
    public final void k() {
        manager.isLoadingAd = true;
    }
}
