/*
 * Reacts to the events of one shown interstitial ad on behalf of InterstitialAdManager. k marks
 * the ad as showing. g records the close time in AppPrefs, clears the ad and the showing flag,
 * opens the held screen and starts the next load. i drops the ad and opens the held screen without
 * reloading. openHeldScreen reads the manager's showCallback as an IntentCallbackHolder and
 * launches its intent for a result.
 */
package com.midador.carltune;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.d_2;

import app.callback.IntentCallbackHolder;
import app.tuner.AppPrefs;

public final class InterstitialCallback extends d_2 {
    public final InterstitialAdManager manager;
    public final Context context;

    public InterstitialCallback(InterstitialAdManager manager, Context context) {

        this.manager = manager;
        this.context = context;
    }

    // 광고가 닫히면 대기중인 화면을 열고 다음 광고를 읽어들인다
    @Override
    public final void g() {
        long iadTimestamp = System.currentTimeMillis();
        AppPrefs.getInstance(context).setIadTimestamp(iadTimestamp);
        // Must be cleared before loadAd below, whose guard returns while an ad is still held.
        manager.ad = null;
        manager.showing = false;
        openHeldScreen();
        manager.loadAd(context);
    }

    @Override
    public final void k() {
        manager.showing = true;
    }

    @Override
    public final void i() {
        // Drops the ad so that the next loadAd is not blocked; the screen held back for it opens.
        manager.ad = null;
        openHeldScreen();
    }

    private void openHeldScreen() {
        InterstitialAdManager.AdShowListener callback = manager.showCallback;
        if (callback != null) {
            // The cast assumes every showCallback is an IntentCallbackHolder; any other
            // implementation throws ClassCastException here.
            IntentCallbackHolder holder = (IntentCallbackHolder) callback;
            MainActivity activity = holder.activity;
            Intent intent = holder.intent;
            int requestCode = holder.requestCode;
            activity.startForResult(intent, requestCode);
        }
        // Cleared on every path, so a held screen is started at most once.
        manager.showCallback = null;
    }
}
