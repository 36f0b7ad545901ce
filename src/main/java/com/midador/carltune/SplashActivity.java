/*
 * Runs the launch screen, rejecting emulators and then either skipping the Checker step or
 * starting it with this activity as callback. Meanwhile a progress bar advances by progressStep
 * every progressDelay ms. Once isLoaded and isReady both hold, the bar jumps to full and
 * MainActivity opens through runAfter; otherwise the main screen opens when the bar reaches its
 * max. A verified result or a skipped check raises the step to 3. The root view's size is also
 * recorded in AppPrefs the first time it is known.
 */
package com.midador.carltune;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.tuner.AppPrefs;

import lib.core.device.EmulatorDetector;

public class SplashActivity extends LoadingActivity implements Checker.CheckCallback {
    private Checker checker;
    private AppPrefs settings;
    /**
     * Set by openMain so MainActivity is started at most once.
     */
    private boolean launched;
    private ProgressBar progressBar;
    private int progress;
    /**
     * With step 1 and a 100 ms delay, a bar whose max is 100 would take about 10 s to fill. Step 3
     * cuts that to 34 ticks, about 3.4 s.
     */
    private int progressStep = 1;
    private int progressDelay = 100;

    private void advanceProgress() {
        if (isLoaded() && isReady()) {
            progress = progressBar.getMax();
            progressBar.setProgress(progress);
            runAfter(new Action() {
                @Override
                public void run() {
                    openMain();
                }
            });
            return;
        }

        // When not ready, the bar keeps ticking, and reaching its max opens the main screen
        // whether or not loading has finished.
        if (progress < progressBar.getMax()) {
            progress += progressStep;
            progressBar.setProgress(progress);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    advanceProgress();
                }
            }, progressDelay);
        } else {
            openMain();
        }
    }

    // Retries until the root view has been laid out and has a size
    private void waitForLayout() {
        ConstraintLayout rootView = findViewById(R.id.root_view);
        int width = rootView.getWidth(), height = rootView.getHeight();

        // The size is stored once both sides are positive. Otherwise the method polls every 100
        // ms, with no limit, until layout gives a size.
        if (width > 0 && height > 0)
            AppPrefs.prefs.edit().putInt("size_w", width).putInt("size_h", height).apply();
        else
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitForLayout();
                }
            }, 100);
    }

    private void onCheckResult(boolean b) {
        AppPrefs settings = AppPrefs.getInstance(getApplicationContext());
        settings.setCheckCompleted(true);
        settings.setCheckResult(b);

        // A passing result raises the step to 3. A failing one sets the static unverified flag,
        // calls load(false), and raises the step only if that did not leave the activity loaded.
        if (b) {
            onVerified();
            progressStep = 3;
        } else {
            LoadingActivity.unverified = true;
            load(false);

            if (!isLoaded())
                progressStep = 3;
        }

        advanceProgress();
    }

    void openMain() {
        // Guards against opening twice, since both the timer path and runAfter can call this, and
        // against opening once the user has left the screen.
        if (!launched && !isFinishing()) {
            launched = true;
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onCheckStarted() {
    }

    @Override
    public void onCheckError(int errorCode, String errorMessage) {
        checker.setCallback(null);
        // The code is appended with no separator, so message "Error" and code 5 show as "Error5".
        // This path leaves the check marked incomplete and the bar at its current step.
        String msg = errorMessage.concat(String.valueOf(errorCode));
        Toast.makeText(SplashActivity.this, msg, Toast.LENGTH_LONG).show();

        advanceProgress();
    }

    @Override
    public void onCheckPassed() {
        checker.setCallback(null);
        onCheckResult(checker.getCheckResult());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (EmulatorDetector.isEmulator()) {
            Toast.makeText(SplashActivity.this, "Not support for emulator!", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        settings = AppPrefs.getInstance(getApplicationContext());
        // A stored tune type of 32 is rewritten to 1 directly through the raw preferences.
        if (settings.getTuneType() == 32) AppPrefs.prefs.edit().putInt("tune_type", 1).apply();
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        progressBar.getProgressDrawable().setColorFilter(0xff00ffff, android.graphics.PorterDuff.Mode.SRC_IN);

        AppPrefs appSettings = AppPrefs.getInstance(getApplicationContext());
        // Cleared here and set again only in onCheckResult, so it stays false if the check errors
        // or is skipped.
        appSettings.setCheckCompleted(false);

        if (appSettings.shouldSkipCheck()) {
            onVerified();
            progressStep = 3;
            advanceProgress();
        } else {
            checker = Checker.getInstance();
            checker.start(this, this);
        }

        // The size is measured only when no positive width and height are stored yet.
        if (AppPrefs.prefs.getInt("size_w", 0) <= 0 || AppPrefs.prefs.getInt("size_h", 0) <= 0)
            waitForLayout();
    }
}
