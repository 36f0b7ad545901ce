/*
 * Launches a held intent for a result once an ad finishes.
 */
package app.callback;

import android.content.Intent;

import app.tuner.AppPrefs;

import com.midador.carltune.MainActivity;

public final class DeferredActivityLaunch implements MainActivity.AdFinishCallback {
    public final MainActivity activity;
    public final Intent intent;
    public final int requestCode;

    public DeferredActivityLaunch(MainActivity activity, Intent intent, int requestCode) {
        this.activity = activity;
        this.intent = intent;
        this.requestCode = requestCode;
    }

    @Override
    public final void onFinish() {
        long now = System.currentTimeMillis();
        // The finishing moment is saved before startForResult is called, so the timestamp is
        // already stored when the launch begins.
        AppPrefs.setIadTimestamp(now);
        activity.startForResult(intent, requestCode);
    }
}
