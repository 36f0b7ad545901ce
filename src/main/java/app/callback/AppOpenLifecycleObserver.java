/*
 * Drives app-open ads from the process lifecycle once AppOpenManager is marked initialized and
 * AppPrefs allows ads. ON_START shows the stored ad if enough time has passed and no interstitial
 * is showing. ON_STOP requests a new ad when no fresh ad is held, and AppOpenAdLoadCallback stores
 * the result back into the same manager.
 */
package app.callback;

import android.content.Context;
import android.os.RemoteException;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.tuner.AppPrefs;

import com.midador.carltune.AppOpenCallback;
import com.midador.carltune.AppOpenManager;
import com.midador.carltune.InterstitialAdManager;

import n3.a4_2;
import n3.b4_2;
import n3.k2_2;

import o4.cu;
import o4.i30;
import o4.ig;
import o4.ok;
import o4.xl;
import o4.z20;

public final class AppOpenLifecycleObserver implements LifecycleEventObserver {

    private final AppOpenManager manager;

    public AppOpenLifecycleObserver(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (!manager.isInitialized) return;

        // Called for its side effect of preparing AppPrefs before the static canShowAds check
        // below.
        AppPrefs.getInstance(manager.application.getApplicationContext());
        if (!AppPrefs.canShowAds()) return;

        if (event == Lifecycle.Event.ON_START) {
            // At least 30000 ms (30 s) must separate shows: lastShowTime at 10:00:00 blocks a show
            // at 10:00:20 and allows one at 10:00:30.
            boolean timeOk = System.currentTimeMillis() - manager.lastShowTime >= 30000L;
            boolean notLoading = !manager.isLoadingAd;
            // An ad counts only while under 14400000 ms (four hours) old; AppOpenAdLoadCallback
            // sets loadTime when it stores the ad.
            boolean hasAd = manager.appOpenAd != null && (System.currentTimeMillis() - manager.loadTime < 14400000L);

            if (timeOk && notLoading && hasAd
                    && !InterstitialAdManager.getInstance().showing) {
                AppOpenCallback callback = new AppOpenCallback(manager);
                // The callback is attached before d() is called with the current activity, so it
                // is in place for the show.
                manager.appOpenAd.c(callback);
                manager.appOpenAd.d(manager.currentActivity);
            }

        } else if (event == Lifecycle.Event.ON_STOP
                && !manager.isShowingAd
                && !(manager.appOpenAd != null && (System.currentTimeMillis() - manager.loadTime < 14400000L))) {

            // Marks a request in flight so a second ON_STOP does not start a duplicate while this
            // one is pending; AppOpenAdLoadCallback clears it on success or failure.
            manager.isShowingAd = true;

            g3.e_2.a_2 requestBuilder = new g3.e_2.a_2();
            g3.e_2 request = new g3.e_2(requestBuilder);
            Context appContext = manager.application.getApplicationContext();
            AppOpenAdLoadCallback appOpenLoadCallback = new AppOpenAdLoadCallback(manager);

            g4.l_2.e(appContext, "Context cannot be null.");
            g4.l_2.b("#008 Must be called on the main UI thread.");
            ok.a(appContext);

            // When both checks return true, the load is handed to the z20.b executor through
            // i3.b_2 and the method returns; otherwise the request is built through the n3 path
            // below on this thread.
            if ((Boolean) xl.d.d()
                    && (Boolean) n3.r_2.d.c.a(ok.x9)) {
                z20.b.execute(new i3.b_2(
                        appContext, "ca-app-pub-0000000000000000/0000000000",
                        request, appOpenLoadCallback, 0));
                return;
            }

            k2_2 wrappedRequest2 = request.a;
            try {
                Context context = appContext;
                cu cu2 = new cu();
                b4_2 adSize = b4_2.b();
                n3.n nVar = n3.p_2.f.b;
                n3.k0_2 remote = (n3.k0_2) new n3.g_2(nVar, context, adSize,
                        "ca-app-pub-0000000000000000/0000000000", cu2).d(context, false);
                if (remote != null) {
                    // The load callback is registered on the remote object before x0 sends the
                    // request.
                    remote.g2(new ig(appOpenLoadCallback, "ca-app-pub-0000000000000000/0000000000"));
                    remote.x0(a4_2.a(context, wrappedRequest2));
                }
            } catch (RemoteException e) {
                // A failing remote call is logged, never rethrown, and clears the in-flight flag.
                i30.i("#007 Could not call remote method.", e);
                manager.isShowingAd = false;
            }
        }
    }
}
