/*
 * Robolectric tests for the info screen, driven through an ActivityController. They check that the
 * link rows start the right intents, that the purchase and restore rows react to billing both with
 * and without FakePlayStore, and that the privacy row shows or hides according to consent state.
 * Billing work is awaited with waitFor, and the other steps use idle.
 */
package com.midador.carltune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.ProxyBillingActivity;

import app.tuner.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppInfoActivityTest extends AppTestBase {

    /**
     * Kept so a test can pause and resume the same activity that open returned.
     */
    private ActivityController<AppInfoActivity> controller;

    private AppInfoActivity open() {
        Intent intent = new Intent(app, AppInfoActivity.class).putExtra("RequestCode", 106);
        // setup runs create, start, postCreate, resume and visible, so the screen is interactive
        // when it is returned.
        controller = Robolectric.buildActivity(AppInfoActivity.class, intent).setup();
        return controller.get();
    }

    private static int arrow(AppInfoActivity activity) {
        // Reads the resource id the arrow's drawable was made from, which tells the check icon
        // from the chevron.
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_arrowright)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void versionAndLinks() {
        AppInfoActivity info = open();
        assertEquals("Version 4.8.8", ((TextView) info.findViewById(R.id.tv_version)).getText().toString());

        info.findViewById(R.id.layout_mail).performClick();
        // Mail and share are wrapped: the started intent carries the real one in EXTRA_INTENT.
        Intent mail = nextStarted(info).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("CarlTune(139) : ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("help@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        info.findViewById(R.id.layout_share).performClick();
        Intent share = nextStarted(info).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(info.getString(R.string.good_app), share.getStringExtra(Intent.EXTRA_TEXT));

        info.findViewById(R.id.layout_rate).performClick();
        Intent rate = nextStarted(info);
        assertEquals("com.android.vending", rate.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.midador.carltune", rate.getDataString());

        // From here on only resolvable intents start. A browser is registered for the plain VIEW
        // intent alone, so the click must end up with that intent and no package.
        shadowOf(app).checkActivities(true);
        Uri other = Uri.parse("https://play.google.com/store/apps/details?id=com.midador.chorditor");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, other), browser);
        info.findViewById(R.id.layout_chorditor).performClick();
        Intent fallback = nextStarted(info);
        assertEquals(other, fallback.getData());
        assertEquals(null, fallback.getPackage());
        // Resolution checks are switched off again so later starts in this test are not blocked.
        shadowOf(app).checkActivities(false);

        info.findViewById(R.id.layout_home).performClick();
        assertEquals(info.getString(R.string.home_url), nextStarted(info).getDataString());
    }

    @Test
    public void restoringWithoutBillingLeavesTheAppUnpaid() {
        AppInfoActivity info = open();
        idle(100);
        // Without FakePlayStore the billing client exists but restore never succeeds, so the stamp
        // stays unset and the arrow stays a chevron.
        assertNotNull(BillingManager.instance.billingClient);
        assertFalse(BillingManager.instance.restored);
        assertFalse(AppPrefs.isGmjbEvenStamp());
        assertEquals(R.drawable.ic_chevron_right_black_36dp, arrow(info));
    }

    @Test
    public void buyingWithoutBillingFailsQuietlyUntilTheNextResume() {
        AppInfoActivity info = open();
        info.findViewById(R.id.layout_purchase).performClick();
        idle(100);
        // The click leaves purchaseInProgress set and starts nothing; only the pause and resume
        // below clear it.
        assertTrue(info.purchaseInProgress);
        assertEquals(null, nextStarted(info));
        controller.pause().resume();
        assertFalse(info.purchaseInProgress);
        assertFalse(AppPrefs.isGmjbEvenStamp());
    }

    @Test
    public void buyingRemoveAdsTurnsTheAdsOffAndThanks() throws InterruptedException {
        FakePlayStore store = FakePlayStore.install(app);
        AppInfoActivity info = open();
        assertTrue(waitFor(() -> BillingManager.instance.billingClient.s()));
        info.findViewById(R.id.layout_purchase).performClick();
        Intent[] buy = new Intent[1];
        assertTrue(waitFor(() -> (buy[0] = nextStarted(info)) != null));
        // The buy click starts ProxyBillingActivity, and the test then builds that activity itself
        // from the same intent.
        assertEquals(ProxyBillingActivity.class.getName(), buy[0].getComponent().getClassName());

        controller.pause();
        Robolectric.buildActivity(ProxyBillingActivity.class, buy[0]).setup();
        // Once the store has acknowledged the purchase, restored, the stamp and the check icon
        // must all be set.
        assertTrue(waitFor(() -> !store.acknowledged.isEmpty()));
        assertTrue(BillingManager.instance.restored);
        assertTrue(AppPrefs.isGmjbEvenStamp());
        assertEquals(R.drawable.ic_outline_check_36, arrow(info));

        // After resume, the latest dialog has a close button, and clicking it dismisses that
        // dialog.
        controller.resume();
        View close = ShadowDialog.getLatestDialog().findViewById(R.id.iv_close);
        close.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedPurchaseUpdateShowsMessageAndCode() throws InterruptedException {
        FakePlayStore.install(app);
        open();
        assertTrue(waitFor(() -> BillingManager.instance.billingClient.s()));
        // The toast joins the debug message and the response code with a spaced colon.
        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED")
                .putExtra("RESPONSE_CODE", 7).putExtra("DEBUG_MESSAGE", "Item already owned"));
        idle(10);
        assertEquals("Item already owned : 7", ShadowToast.getTextOfLatestToast());
    }

    private void consentInformationAsAtLaunch(int privacyStatus) {
        // Sets privacyStatus and runs the t4 classes with no-op callbacks so that consent state
        // exists before the screen opens. privOpt is written with commit, which stores it before
        // open reads it.
        t4.k1_2.privacyStatus = privacyStatus;
        t4.e1_2 info = t4.t_2.a(app).b();
        info.f = true;
        new t4.j1_2(info.b, null, null, () -> { }, error -> { }).run();
        idle(10);
        AppPrefs.prefs.edit().putBoolean("privOpt", true).commit();
    }

    @Test
    public void privacyOptionsShowTheFormAndStoreItsAnswer() {
        // With status 3 the row is visible, and a click stores consent, canAd and privOpt and
        // leaves appOpenManager set.
        consentInformationAsAtLaunch(3);
        AppInfoActivity info = open();
        View row = info.findViewById(R.id.layout_privacy_opt);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        idle(10);
        assertTrue(AppPrefs.prefs.getBoolean("consent", false));
        assertTrue(AppPrefs.prefs.getBoolean("canAd", false));
        assertTrue(AppPrefs.prefs.getBoolean("privOpt", false));
        assertNotNull(((CarlTuneApp) app).appOpenManager);

        // After the paid stamp, a newly opened screen hides the row.
        AppPrefs.stampGmjb(true);
        assertEquals(View.GONE, open().findViewById(R.id.layout_privacy_opt).getVisibility());
    }

    @Test
    public void aPrivacyFormErrorShowsItsMessage() {
        // With status 2 the click shows the error's message and consent stays unstored.
        consentInformationAsAtLaunch(2);
        AppInfoActivity info = open();
        info.findViewById(R.id.layout_privacy_opt).performClick();
        idle(10);
        assertEquals("Privacy options are not required.", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPrefs.prefs.getBoolean("consent", false));
    }
}
