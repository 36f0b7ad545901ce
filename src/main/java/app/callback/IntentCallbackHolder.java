/*
 * Keeps a MainActivity, an Intent and its request code together as an
 * InterstitialAdManager.AdShowListener; it overrides no listener method, so it only carries these
 * values.
 */
package app.callback;

import android.content.Intent;

import com.midador.carltune.InterstitialAdManager;
import com.midador.carltune.MainActivity;

public final class IntentCallbackHolder implements InterstitialAdManager.AdShowListener {
    public final MainActivity activity;
    public final Intent intent;
    public final int requestCode;

    public IntentCallbackHolder(MainActivity activity, Intent intent, int requestCode) {
        this.activity = activity;
        this.intent = intent;
        this.requestCode = requestCode;
    }
}
