/*
 * Before each test, puts the app's static singletons, caches and flags back to known values, binds
 * AppPrefs to the test's application and grants the microphone permission. Subclasses then drive
 * activities with three helpers: idle advances the main looper's clock, waitFor also gives
 * background threads time to run, and nextStarted reads the screens that were started. A test that
 * needs a second fresh start calls resetApp again partway through.
 */
package com.midador.carltune;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;

import androidx.lifecycle.h0_2;

import app.callback.ReviewHelper;
import app.tuner.AppPrefs;
import app.tuner.CarlTuneDbHelper;
import app.tuner.Tuner;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Clears the app's static state, which outlives each test's application. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void resetApp() {
        // AppPrefs is cleared and rebuilt first, so its prefs belong to this test's application
        // before anything else reads them.
        app = RuntimeEnvironment.getApplication();
        AppPrefs.instance = null;
        AppPrefs.getInstance(app);
        BillingManager.instance = null;
        SdkHolder.instance = null;
        InterstitialAdManager.instance = null;
        ReviewHelper.instance = null;
        BannerActivity.cachedBanners.clear();
        BannerActivity.cachedIndex = -1;
        BannerActivity.isResumed = false;
        CarlTuneDbHelper.database = null;
        CarlTuneDbHelper.instance = null;
        h0_2.n = h0_2.o = 0;
        h0_2.p = 0;
        h0_2.failLoads = h0_2.failShows = false;
        t4.k1_2.consentStatus = 1;
        t4.k1_2.privacyStatus = 2;
        t4.k1_2.fail = false;
        Tuner.frequency = 0f;
        Tuner.tolerance = 5;
        // Granted up front, so a recording-permission check sees it allowed. A refusal is tested
        // by calling the result callback directly.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    protected static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Lets background threads run while the main looper keeps up, until the condition holds. */
    protected static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Checks before each sleep, so a condition that already holds returns at once. After 100
        // rounds of 50 ms, about 5 s, it gives up with false, which callers assert against.
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
            // Runs the callbacks that background work has posted to the main thread, which the
            // condition often depends on.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    /** A user's turn of the picker, which notifies its listener. */
    protected static void pick(NumberPicker picker, int value) throws Exception {
        // Calls the private setter with notify set to true, so the picker's value-change listener
        // fires as it would for a user's turn.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(picker, value, true);
    }

    protected Intent nextStarted(Activity activity) {
        // Takes the oldest started intent not yet read, so each call sees the next one and gets
        // null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
