/*
 * Drives LaunchActivity through its timed start, billing check, consent step and interstitial ad.
 * It also checks the banner on CentActivity and the ads shown from MainActivity. launch builds the
 * activity and keeps its controller; the test then advances the main looper by fixed spans. The
 * launch screen is expected to open MainActivity and finish within about 11 s. Tests that need
 * billing install FakePlayStore first, and some call resetApp partway through to run a second
 * scenario.
 */
package com.midador.carltune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.lifecycle.h0_2;

import app.tuner.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LaunchAndAdsTest extends AppTestBase {

    private ActivityController<LaunchActivity> controller;

    private LaunchActivity launch() {
        controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        return controller.get();
    }

    private void assertOpensTheTuner(LaunchActivity launch) throws InterruptedException {
        // Waits up to about 5 s for the screen to finish, then checks that the intent it started
        // targets MainActivity.
        assertTrue(waitFor(launch::isFinishing));
        assertEquals(MainActivity.class.getName(), nextStarted(launch).getComponent().getClassName());
    }

    @Test
    public void startKeepsItsPreferencesThenOpensTheTunerUnpaid() throws InterruptedException {
        long now = System.currentTimeMillis();
        // Seeds an old tune_type and an iadts one hour ahead (3,600,000 ms); the start is expected
        // to rewrite both.
        AppPrefs.prefs.edit().putInt("tune_type", 32).putLong("iadts", now + 3_600_000L).commit();
        LaunchActivity launch = launch();
        assertEquals(1, AppPrefs.prefs.getInt("tune_type", 0));
        assertEquals(139, AppPrefs.prefs.getInt("vcode", 0));
        // A future iadts is pulled back to no later than now.
        assertTrue(AppPrefs.prefs.getLong("iadts", 0) <= System.currentTimeMillis());
        assertTrue(AppPrefs.prefs.getLong("fst_run", -1) >= now && AppPrefs.prefs.getLong("reviewts", -1) >= now);
        // At 3 s the bar has passed 20 but the screen is still up; after 8 s more, 11 s in total,
        // the tuner has opened.
        idle(3000);
        assertTrue(launch.progressBar.getProgress() > 20);
        assertFalse(launch.isFinishing());
        idle(8000);
        assertOpensTheTuner(launch);
        assertEquals(0, launch.tuneMode);
        // Without a purchase the gmjb stamp stays off.
        assertFalse(AppPrefs.isGmjbEvenStamp());
    }

    @Test
    public void aPurchaseSpeedsTheStartUnlessTheDeveloperModeIsOn() throws InterruptedException {
        // Owning REMOVE_AD before launch is expected to give tuneMode 1, a progressStep of 20 and
        // the gmjb stamp.
        FakePlayStore.install(app).purchases.add(FakePlayStore.REMOVE_AD);
        LaunchActivity paid = launch();
        assertTrue(waitFor(() -> paid.tuneMode == 1));
        idle(10);
        assertEquals(20, paid.progressStep);
        assertTrue(AppPrefs.isGmjbEvenStamp());

        // Statics are cleared for a second start, and the store is installed again with the same
        // purchase. The developer flag then overrides it: tuneMode stays 0 and there is no stamp.
        resetApp();
        FakePlayStore.install(app).purchases.add(FakePlayStore.REMOVE_AD);
        AppPrefs.prefs.edit().putBoolean("developer", true).commit();
        LaunchActivity developer = launch();
        assertTrue(waitFor(() -> developer.tuneMode == 0));
        idle(10);
        assertFalse(AppPrefs.isGmjbEvenStamp());
    }

    @Test
    public void consentAtLaunchStartsTheAdsWhenNotRequired() throws InterruptedException {
        LaunchActivity launch = launch();
        idle(11000);
        assertTrue(AppPrefs.prefs.getBoolean("canAd", false));
        // With no consent required, ads are allowed and a loader is created.
        assertNotNull(launch.adLoader);
        assertOpensTheTuner(launch);
    }

    @Test
    public void aRequiredConsentFormIsShownAndItsAnswerStored() throws InterruptedException {
        // With consentStatus 2 the start is expected to store both consent and canAd as true.
        t4.k1_2.consentStatus = 2;
        LaunchActivity launch = launch();
        idle(11000);
        assertTrue(AppPrefs.prefs.getBoolean("consent", false));
        assertTrue(AppPrefs.prefs.getBoolean("canAd", false));
        assertOpensTheTuner(launch);
    }

    @Test
    public void aConsentErrorLetsTheStartGoOn() throws InterruptedException {
        t4.k1_2.consentStatus = 2;
        // Adding fail makes the start set ignoreConsent and leave canAd false, but it still goes
        // on to the tuner.
        t4.k1_2.fail = true;
        LaunchActivity launch = launch();
        idle(11000);
        assertTrue(launch.ignoreConsent);
        assertFalse(AppPrefs.prefs.getBoolean("canAd", true));
        assertOpensTheTuner(launch);
    }

    @Test
    public void aDueInterstitialIsShownBeforeTheTuner() throws InterruptedException {
        FakePlayStore.install(app);
        // Setting iadts ten minutes back (600,000 ms) makes an interstitial due.
        long old = System.currentTimeMillis() - 600_000L;
        AppPrefs.prefs.edit().putLong("iadts", old).commit();
        LaunchActivity launch = launch();
        assertTrue(waitFor(() -> launch.adLoader != null && launch.adPending));
        idle(5000);
        // Showing the ad moves iadts forward past the old value.
        assertTrue(AppPrefs.prefs.getLong("iadts", 0) > old);
        assertOpensTheTuner(launch);

        resetApp();
        // With loads failing, no ad shows: iadts keeps its old value, and the tuner still opens
        // after the full 11 s.
        h0_2.failLoads = true;
        FakePlayStore.install(app);
        AppPrefs.prefs.edit().putLong("iadts", old).commit();
        LaunchActivity noAd = launch();
        assertTrue(waitFor(() -> noAd.adLoader != null));
        idle(11000);
        assertEquals(old, AppPrefs.prefs.getLong("iadts", 0));
        assertOpensTheTuner(noAd);
    }

    @Test
    public void backAsksBeforeExitingAndAnyOtherAnswerResumes() {
        LaunchActivity launch = launch();
        // The exit dialog pauses progress; its negative button dismisses it and clears
        // exitDialogShown.
        launch.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertFalse(launch.exitDialogShown);

        launch.onBackPressed();
        // Cancelling works like any answer other than yes: progress resumes, as the rise over the
        // next 500 ms shows.
        ShadowDialog.getLatestDialog().cancel();
        idle(10);
        assertFalse(launch.exitDialogShown);
        int progress = launch.progress;
        idle(500);
        assertTrue(launch.progress > progress);

        // Only the positive button finishes the screen.
        launch.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void bannersShowUnlessAdFreeOrClickedTooOften() {
        CentActivity cent = Robolectric.buildActivity(CentActivity.class).setup().get();
        idle(100);
        FrameLayout container = cent.findViewById(R.id.banner_container);
        // Child 1 is the inserted banner view, labelled Ad, and its cache entry has loadState 1.
        assertEquals(2, container.getChildCount());
        TextView banner = (TextView) container.getChildAt(1);
        assertEquals("Ad", banner.getText().toString());
        assertEquals(1, BannerActivity.cachedBanners.get(0).loadState);

        // Three clicks are enough for the next CentActivity to get no banner child.
        for (int i = 0; i < 3; i++) banner.performClick();
        CentActivity clicked = Robolectric.buildActivity(CentActivity.class).setup().get();
        idle(100);
        assertEquals(1, ((FrameLayout) clicked.findViewById(R.id.banner_container)).getChildCount());

        // After the gmjb stamp the container is hidden and the cached banners are dropped.
        AppPrefs.stampGmjb(true);
        CentActivity adFree = Robolectric.buildActivity(CentActivity.class).setup().get();
        idle(100);
        assertEquals(View.GONE, adFree.findViewById(R.id.banner_container).getVisibility());
        assertTrue(BannerActivity.cachedBanners.isEmpty());
    }

    @Test
    public void noBannerViewIsInsertedWhenAdsMayNotShow() {
        // Consent is given but canAd is false, so the container stays visible with only its own
        // child.
        AppPrefs.prefs.edit().putBoolean("consent", true).putBoolean("canAd", false).commit();
        CentActivity cent = Robolectric.buildActivity(CentActivity.class).setup().get();
        idle(100);
        FrameLayout container = cent.findViewById(R.id.banner_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void aScreenHeldForAnInterstitialOpensWhenTheAdFailsToShow() {
        // With failShows the ad loads but fails to show; the held CentActivity start still goes
        // through and showCallback is cleared.
        h0_2.failShows = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        assertNotNull(InterstitialAdManager.getInstance().ad);
        main.findViewById(R.id.iv_setting).performClick();
        main.menuDialog.findViewById(R.id.layout_cent).performClick();
        idle(100);
        Intent started = nextStarted(main);
        assertEquals(CentActivity.class.getName(), started.getComponent().getClassName());
        assertNull(InterstitialAdManager.getInstance().showCallback);
    }

    @Test
    public void anAppOpenAdLoadsInTheBackgroundAndShowsOnReturn() {
        // Installs the process lifecycle owner, so the app's foreground and background events
        // reach the app-open manager.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
        AppOpenManager manager = ((CarlTuneApp) app).appOpenManager;
        assertTrue(manager.isInitialized);

        // One second in the background lets the app-open ad load.
        main.pause().stop();
        idle(1000);
        assertNotNull(manager.appOpenAd);
        main.restart().resume();
        idle(100);
        // Returning shows the ad: it is used up and lastShowTime is set.
        assertNull(manager.appOpenAd);
        long shown = manager.lastShowTime;
        assertTrue(shown > 0);

        main.pause().stop();
        idle(1000);
        main.restart().resume();
        idle(100);
        // A second return right after shows nothing: lastShowTime is unchanged, and the ad loaded
        // during the second background stays unused.
        assertEquals(shown, manager.lastShowTime);
        assertNotNull(manager.appOpenAd);
    }
}
