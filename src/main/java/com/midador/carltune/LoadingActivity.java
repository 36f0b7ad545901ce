/*
 * Holds the ad state for a start screen. load starts the ads and decides whether an interstitial
 * is due, isReady checks that it is both due and present, and runAfter uses it up and defers the
 * next step. The deferred action runs only while the screen is resumed, either right after the
 * post or later in onResume.
 */
package com.midador.carltune;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.h0_2;

import app.tuner.AppPrefs;

/**
 * Base of the start screen of SplashActivity: starts the ads for an unverified start and shows a
 * due interstitial before the action that follows it, as LaunchActivity does.
 */
public abstract class LoadingActivity extends BannerActivity {

    /** The last start-up check did not pass. */
    public static boolean unverified;

    /**
     * Set only inside the callback passed to h0_2.h.
     */
    private boolean loaded;
    private boolean adDue;
    private Action afterAd;

    public interface Action {
        void run();
    }

    /** A passed check: no ads for this start. */
    public void onVerified() {
        unverified = false;
    }

    /**
     * Stores the purchase flag; unpaid, starts the ads where they may show and loads an
     * interstitial, which is due five minutes after the last one.
     */
    public void load(boolean purchased) {
        AppPrefs.stampGmjb(purchased);
        if (purchased || !AppPrefs.canShowAds()) return;
        h0_2.h(getApplicationContext(), () -> {
            loaded = true;
            InterstitialAdManager.getInstance().loadAd(getApplicationContext());
            // With no iadts stored the default -1 makes the interstitial due at once. A stamp
            // written 200000 ms ago is not yet due.
            adDue = System.currentTimeMillis() - AppPrefs.prefs.getLong("iadts", -1L) >= 300000L;
        });
    }

    /** The ads have started. */
    public boolean isLoaded() {
        return loaded;
    }

    /** A due interstitial has loaded. */
    public boolean isReady() {
        return adDue && InterstitialAdManager.getInstance().ad != null;
    }

    /** Shows the interstitial, then runs the action once this screen is back in front. */
    public void runAfter(Action action) {
        // adDue is cleared first so that isReady is false for later calls. ad must be non-null
        // here, so callers must check isReady before calling runAfter.
        adDue = false;
        afterAd = action;
        InterstitialAdManager.getInstance().ad.e(this);
        new Handler(Looper.getMainLooper()).post(this::runAfterAd);
    }

    private void runAfterAd() {
        if (afterAd != null && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            Action action = afterAd;
            // The action is cleared before it runs so that a later onResume cannot run it a second
            // time.
            afterAd = null;
            action.run();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        runAfterAd();
    }
}
