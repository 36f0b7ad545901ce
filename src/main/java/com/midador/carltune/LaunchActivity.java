/*
 * Runs a launch screen whose progress bar advances on handler ticks while billing and ad consent
 * are settled, then opens MainActivity and finishes. onCreate seeds the timestamp and version
 * preferences, starts the billing connection and queues the first MSG_PROGRESS tick. The billing
 * callbacks set tuneMode and post MSG_INIT, which reaches initAds; the not-purchased path requests
 * consent information and may post MSG_INIT_AD, which stores the consent flags and restarts the
 * ticks. The fields progress, tuneMode, resumed, exitDialogShown and finishing are shared by these
 * handlers and decide on each tick whether to keep going, wait or leave.
 */
package com.midador.carltune;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.h0_2;

import app.callback.BaseTimedActivity;
import app.callback.AppStartCallback;
import app.callback.ConsentFlowTask;
import app.callback.FinishOnClickListener;
import app.callback.LaunchAdCallback;
import app.callback.LaunchAdShowTask;
import app.callback.LaunchDialogListener;
import app.callback.NoOpAdCallback;
import app.callback.TaskCallbackAdapter;
import app.tuner.AppPrefs;

import compat.LegacyCompat;

import consentrequest.ConsentRequestParams;

import java.util.concurrent.atomic.AtomicBoolean;

import t4.e1_2;
import t4.j1_2;
import t4.k1_2;

public class LaunchActivity extends BaseTimedActivity implements BillingManager.BillingCallback {
    /**
     * Default progressStep, so each tick adds one unit to progress.
     */
    private static final int STEP_FAST = 1;
    /**
     * progressStep once initAds sees a purchase, so the bar fills twenty times sooner than with
     * STEP_FAST.
     */
    private static final int STEP_WAIT = 20;

    /**
     * Button height in dp; it is scaled by display density in the first-run layout check before
     * leaving.
     */
    private static final int BTN_HEIGHT = 56;

    /**
     * Message codes handled by dispatchMessage: a progress tick, the start of the ad setup, and
     * the post-billing start.
     */
    public static final int MSG_PROGRESS = 2;
    public static final int MSG_INIT_AD = 3;
    private static final int MSG_INIT = 1;

    /**
     * Running counter that may go past the bar's maximum; passing the maximum is what triggers the
     * exit path.
     */
    public int progress;
    public int progressStep = STEP_FAST;
    /**
     * -1 until billing answers or the bar overflows, then 1 for a purchase and 0 otherwise; any
     * value above -1 lets the launch finish.
     */
    public int tuneMode;
    public AlertDialog dialog;
    /**
     * sizeSaved makes the root size be stored only once; adsAllowed is set from consent in
     * MSG_INIT_AD and gates the interstitial.
     */
    public boolean resumed = false, sizeSaved, adsAllowed = false;
    public boolean adPending;
    public boolean finishing;
    public boolean exitDialogShown;
    public ProgressBar progressBar;
    public AppPrefs settings;
    public SdkHolder adsManager;
    public BillingManager adsHelper;
    public InterstitialAdManager adLoader;
    public boolean newInstall;
    /**
     * Keeps the h0_2.h call with LaunchAdCallback to a single run per activity.
     */
    public final AtomicBoolean adInitDone = new AtomicBoolean(false);
    /**
     * Set by the first initAds call so that later calls from MSG_INIT or the overflow path return
     * at once.
     */
    public final AtomicBoolean flowStarted = new AtomicBoolean(false);

    /**
     * When true, ticks keep going even while the consent status reads 2.
     */
    public boolean ignoreConsent = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs only below Android 10, before the superclass onCreate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            LegacyCompat.apply();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        settings = AppPrefs.getInstance(getApplicationContext());
        int curTuneType = settings.getTuneType();
        // A stored tune type of 32 is rewritten to 1.
        if (curTuneType == 32) {
            SharedPreferences.Editor editor = AppPrefs.prefs.edit();
            editor.putInt("tune_type", 1);
            editor.apply();
        }
        long now = System.currentTimeMillis();
        long tsFirst = AppPrefs.prefs.getLong("fst_run", -1L);
        // A missing (-1) or future timestamp is reset to now, so after launch none of these three
        // stamps is later than the current clock.
        if ((tsFirst == -1) || (tsFirst > now)) {
            SharedPreferences.Editor editor = AppPrefs.prefs.edit();
            editor.putLong("fst_run", now);
            editor.apply();
        }
        long tsIad = AppPrefs.prefs.getLong("iadts", -1L);
        if ((tsIad == -1) || (tsIad > now)) {
            settings.setIadTimestamp(now);
        }
        long tsReview = AppPrefs.prefs.getLong("reviewts", -1L);
        if ((tsReview == -1) || (tsReview > now)) {
            SharedPreferences.Editor editor = AppPrefs.prefs.edit();
            editor.putLong("reviewts", now);
            editor.apply();
        }
        progressBar = findViewById(R.id.progressBar);
        Drawable d = progressBar.getProgressDrawable();
        d.setColorFilter(0xff00ffff, PorterDuff.Mode.SRC_IN);
        int verCode = AppPrefs.prefs.getInt("vcode", -1);
        // No stored version code means no earlier run; newInstall later turns on the one-time
        // layout check.
        newInstall = (verCode == -1);
        if (verCode != 139) {
            SharedPreferences.Editor editor = AppPrefs.prefs.edit();
            editor.putInt("vcode", 139);
            editor.apply();
        }
        tuneMode = -1;
        // The billing manager is created once and shared through a static field.
        if (BillingManager.instance == null) {
            BillingManager.instance = new BillingManager();
        }
        adsHelper = BillingManager.instance;
        // The activity acts both as context and as callback; onBillingReady or onPurchaseError
        // then sets tuneMode.
        adsHelper.startConnection(this, this);
        // onResume queues the same tick again, because a tick that arrives while paused returns
        // without queuing the next.
        scheduleMessageIfAbsent(MSG_PROGRESS, 100);
        AppOpenManager appOpenAdManager = ((CarlTuneApp) getApplication()).appOpenManager;
        if (appOpenAdManager != null) appOpenAdManager.isInitialized = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        scheduleMessageIfAbsent(MSG_PROGRESS, 100);
    }

    @Override
    public final void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public final void onBillingReady() {
        BillingManager billingManager = adsHelper;
        billingManager.listener = null;
        // A restored purchase gives mode 1; the developer preference forces mode 0 regardless.
        tuneMode = (billingManager.restored ? 1 : 0);
        if (AppPrefs.prefs.getBoolean("developer", false)) {
            tuneMode = 0;
        }
        // initAds is reached through MSG_INIT in dispatchMessage instead of being called here.
        scheduleMessage(MSG_INIT, 0);
    }

    @Override
    public final void onPurchaseSuccess() {
        // Not used at launch screen.
    }

    @Override
    public final void onPurchaseError(String message, int responseCode) {
        BillingManager billingManager = adsHelper;
        billingManager.listener = null;
        // Message and code are joined with no separator, so "Error" with code 3 shows "Error3".
        Toast.makeText(this, message + responseCode, Toast.LENGTH_LONG).show();
        // Without a billing answer, the stored stamp parity decides the mode.
        tuneMode = (settings.isGmjbEvenStamp() ? 1 : 0);
        scheduleMessage(MSG_INIT, 0);
    }

    public final void initAds(boolean purchased) {
        // getAndSet makes the body run once, even though MSG_INIT and the overflow branch of the
        // tick can both call here.
        if (flowStarted.getAndSet(true)) return;
        settings.stampGmjb(purchased);
        if (purchased) {
            // A purchase skips the consent request and speeds up the bar.
            progressStep = STEP_WAIT;
            scheduleMessageIfAbsent(MSG_PROGRESS, 100);
        } else {
            h0_2.h(this.getApplicationContext(), new NoOpAdCallback());
            Context applicationContext = getApplicationContext();
            // The SDK holder is created once and shared through a static field.
            if (SdkHolder.instance == null) {
                SdkHolder.instance = new SdkHolder(applicationContext);
            }
            SdkHolder holder = SdkHolder.instance;
            adsManager = holder;
            TaskCallbackAdapter consentCallback = new TaskCallbackAdapter(this);
            ConsentRequestParams.Builder paramsBuilder = new ConsentRequestParams.Builder();
            paramsBuilder.tagForUnderAgeOfConsent = false;
            ConsentRequestParams params = new ConsentRequestParams(paramsBuilder);
            e1_2 consentInfo = holder.consentInformation;
            ConsentFlowTask onSuccess = new ConsentFlowTask(this, consentCallback);
            AppStartCallback onFailure = new AppStartCallback(consentCallback);
            // Setting f under lock d is what makes consent_status readable; until then reads in
            // this class treat the status as 0.
            synchronized (consentInfo.d) {
                consentInfo.f = true;
            }
            consentInfo.h = params;
            k1_2 requester = consentInfo.b;
            // The request runs on requester.c with ConsentFlowTask on success and AppStartCallback
            // on failure.
            requester.c.execute(new j1_2(requester, this, params, onSuccess, onFailure));
            // Ads may be requested right away when consent is already known (status 1 or 3).
            SdkHolder currentHolder = adsManager;
            e1_2 firstInfo = currentHolder.consentInformation;
            boolean firstStarted;
            synchronized (firstInfo.d) {
                firstStarted = firstInfo.f;
            }
            // f was set just above, so this reads the stored consent_status; a stored 3, or 1 on
            // the second read, posts MSG_INIT_AD, while for example a stored 2 posts nothing here.
            boolean canAd = (firstStarted ? firstInfo.a.b.getInt("consent_status", 0) : 0) == 3;
            if (!canAd) {
                e1_2 secondInfo = currentHolder.consentInformation;
                boolean secondStarted;
                synchronized (secondInfo.d) {
                    secondStarted = secondInfo.f;
                }
                canAd = (secondStarted ? secondInfo.a.b.getInt("consent_status", 0) : 0) == 1;
            }
            if (canAd) {
                scheduleMessage(MSG_INIT_AD, 0);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Set first so ticks stop and the exit path is blocked while the confirmation is shown.
        exitDialogShown = true;
        Dialog existingDialog = dialog;
        if (existingDialog != null && existingDialog.isShowing()) {
            existingDialog.dismiss();
        }
        dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String confirmText = getString(R.string.confirm_exit);
        builder.setMessage(confirmText);
        // OK goes to FinishOnClickListener; Cancel goes to LaunchDialogListener.
        FinishOnClickListener okListener = new FinishOnClickListener(this);
        int okLabel = android.R.string.ok;
        builder.setPositiveButton(okLabel, okListener);
        LaunchDialogListener dismissListener = new LaunchDialogListener(this);
        int cancelLabel = android.R.string.cancel;
        builder.setNegativeButton(cancelLabel, dismissListener);
        // Back or a tap outside cancels the dialog, which resumes the start as Cancel does.
        builder.setOnCancelListener(cancelled -> dismissListener.onClick(cancelled, DialogInterface.BUTTON_NEGATIVE));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public final void dispatchMessage(Message msg) {
        if (msg.what == MSG_PROGRESS) {
            // A tick that arrives while paused or during the exit dialog does nothing and queues
            // no further tick.
            if (!exitDialogShown && resumed) {
                SdkHolder holder = adsManager;
                if (holder != null) {
                    // Consent status reads as 0 until a consent info update has been requested.
                    e1_2 consentInfo = holder.consentInformation;
                    boolean started;
                    synchronized (consentInfo.d) {
                        started = consentInfo.f;
                    }
                    int consentStatus = started ? consentInfo.a.b.getInt("consent_status", 0) : 0;
                    // Status 2 halts the tick loop without queuing another unless ignoreConsent is
                    // set; MSG_INIT_AD queues a tick again.
                    if (consentStatus == 2 && !ignoreConsent) {
                        return;
                    }
                }
                // Width and height are stored only once the root has been laid out with non-zero
                // size.
                if (!sizeSaved) {
                    LinearLayout root = findViewById(R.id.root_view);
                    int width = root.getWidth();
                    int height = root.getHeight();
                    if ((width > 0) && (height > 0)) {
                        sizeSaved = true;
                        SharedPreferences.Editor editor = AppPrefs.prefs.edit();
                        editor.putInt("size_w", width);
                        editor.putInt("size_h", height);
                        editor.apply();
                    }
                }
                progress += progressStep;
                if (progress > progressBar.getMax()) {
                    boolean tunesReady = (tuneMode > -1);
                    if (tunesReady) {
                        // finishing keeps a second overflowing tick from starting MainActivity
                        // twice.
                        if (!resumed || finishing || exitDialogShown) {
                            return;
                        }
                        finishing = true;
                        Dialog existingDialog = dialog;
                        if (existingDialog != null && existingDialog.isShowing()) {
                            existingDialog.dismiss();
                        }
                        dialog = null;
                        // For width 1080, height 1920, density 3 and ads allowed: btnSpace
                        // 3*56*3=504, unusedSpace 1920-1080-504=336, percentage 336*200/1080≈62.2,
                        // below 70, so v_opts is written; with height 2340 it comes to ≈144.4 and
                        // nothing is written.
                        if (newInstall) {
                            int savedWidth = AppPrefs.prefs.getInt("size_w", 0);
                            int savedHeight = AppPrefs.prefs.getInt("size_h", 0);
                            int btnSpace = (int) (getResources().getDisplayMetrics().density * BTN_HEIGHT * (adsAllowed ? 3 : 2));
                            int unusedSpace = savedHeight - savedWidth - btnSpace;
                            float percentage = ((unusedSpace * 2f) * 100) / savedWidth;
                            if (percentage < 70) {
                                SharedPreferences.Editor editor = AppPrefs.prefs.edit();
                                editor.putInt("v_opts", 1380);
                                editor.apply();
                            }
                        }
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // Billing has not answered by the time the bar overflows, so the stored
                        // stamp sets tuneMode and initAds is called directly.
                        boolean purchased = settings.isGmjbEvenStamp();
                        tuneMode = settings.isGmjbEvenStamp() ? 1 : 0;
                        initAds(purchased);
                    }
                } else {
                    // An interstitial that is loaded once progress is above 20 moves the bar to 5
                    // below its maximum and posts LaunchAdShowTask to the main looper. This branch schedules
                    // no further tick.
                    if ((adsAllowed) && (adLoader != null) && (adPending) && (adLoader.ad != null) && (progress > 20)) {
                        adPending = false;
                        progressBar.setProgress(progress);
                        // With a maximum of 100, for example, progress restarts at 95, so a few
                        // more ticks reach the exit.
                        progress = progressBar.getMax() - 5;
                        new Handler(Looper.getMainLooper()).post(new LaunchAdShowTask(this));
                    } else {
                        // Normal tick: show the new value and queue the next one.
                        progressBar.setProgress(progress);
                        scheduleMessageIfAbsent(MSG_PROGRESS, 100);
                    }
                }
            }
        } else if (msg.what == MSG_INIT) {
            int msgTuneType = tuneMode;
            // Mode 1 set by the billing callbacks means purchased.
            boolean purchased = (msgTuneType == 1);
            initAds(purchased);
        } else if (msg.what == MSG_INIT_AD) {
            e1_2 consentInfo = adsManager.consentInformation;
            boolean started;
            synchronized (consentInfo.d) {
                started = consentInfo.f;
            }
            int consentStatus = started ? consentInfo.a.b.getInt("consent_status", 0) : 0;
            // Both privOpt and canAd are stored. If the consent status is neither 1 nor 3,
            // adsAllowed falls back to isConsentNotGiven.
            boolean consentReady = ((consentStatus == 1) || (consentStatus == 3));
            // privOpt records whether consentInformation.a() returns 3; it does not change
            // adsAllowed.
            boolean needsConsent = (adsManager.consentInformation.a() == 3);
            SharedPreferences.Editor editor = AppPrefs.prefs.edit();
            editor.putBoolean("privOpt", needsConsent);
            editor.apply();
            SharedPreferences.Editor editor2 = AppPrefs.prefs.edit();
            editor2.putBoolean("canAd", consentReady);
            editor2.apply();
            adsAllowed = consentReady;
            if (!consentReady) {
                adsAllowed = settings.isConsentNotGiven();
            }
            // adInitDone keeps this call to one run, even if MSG_INIT_AD is posted again.
            if (!adInitDone.getAndSet(true)) {
                if (adsAllowed) {
                    h0_2.h(this.getApplicationContext(), new LaunchAdCallback(this));
                }
            }
            // Restarts ticks that may have stopped at consent status 2.
            scheduleMessageIfAbsent(MSG_PROGRESS, 100);
        }
    }
}
