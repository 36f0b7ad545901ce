/*
 * Runs a deferred ad start-up step for one of two activities. The int type picks the activity
 * class: 0 means AppInfoActivity and any other value means MainActivity. Both branches then do the
 * same work. They start an interstitial load, create the application's shared AppOpenManager if it
 * does not exist yet, and mark that manager initialized so AppOpenLifecycleObserver begins
 * reacting to lifecycle events.
 */
package app.callback;

import androidx.appcompat.app.AppCompatActivity;
import com.midador.carltune.AppInfoActivity;
import com.midador.carltune.AppOpenManager;
import com.midador.carltune.CarlTuneApp;
import com.midador.carltune.InterstitialAdManager;
import com.midador.carltune.MainActivity;

public final class AdActionCallback implements l3.b_2 {

    private final int type;
    private final AppCompatActivity target;

    /**
     * The target must match the type: type 0 needs an AppInfoActivity and any other type needs a
     * MainActivity, or the cast in a() throws ClassCastException.
     */
    public AdActionCallback(AppCompatActivity target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void a() {
        switch (type) {
            case 0: {
                AppInfoActivity activity = (AppInfoActivity) target;
                InterstitialAdManager.getInstance().loadAd(activity.getApplicationContext());
                CarlTuneApp app = (CarlTuneApp) activity.getApplication();
                // The manager lives on the application object, so both activities share one
                // instance; it is created here only when no earlier code has made it.
                if (app.appOpenManager == null) {
                    app.appOpenManager = new AppOpenManager(app);
                }
                AppOpenManager mgr = app.appOpenManager;
                // AppOpenLifecycleObserver.onStateChanged returns at once until this flag is set,
                // so app-open ads stay off until one of these callbacks has run.
                mgr.isInitialized = true;
                return;
            }
            default: {
                MainActivity activity = (MainActivity) target;
                InterstitialAdManager.getInstance().loadAd(activity.getApplicationContext());
                CarlTuneApp app = (CarlTuneApp) activity.getApplication();
                if (app.appOpenManager == null) {
                    app.appOpenManager = new AppOpenManager(app);
                }
                AppOpenManager mgr = app.appOpenManager;
                mgr.isInitialized = true;
                return;
            }
        }
    }
}
