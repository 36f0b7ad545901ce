// Stand-in for the start-up licence check's server, which cannot be had here: the check always
// completes refused (its result is false).
package com.midador.carltune;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Checker {
    public interface CheckCallback {
        void onCheckStarted();

        void onCheckError(int errorCode, String errorMessage);

        void onCheckPassed();
    }

    private static Checker instance;
    private CheckCallback callback;

    public static Checker getInstance() {
        if (instance == null) instance = new Checker();
        return instance;
    }

    public void start(Activity activity, CheckCallback callback) {
        this.callback = callback;
        callback.onCheckStarted();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (this.callback != null) this.callback.onCheckPassed();
        });
    }

    public void setCallback(CheckCallback callback) {
        this.callback = callback;
    }

    public boolean getCheckResult() {
        return false;
    }
}
