/*
 * Exercises MainActivity: the tuner's reading of a synthetic microphone, the settings menu and the
 * screens its rows start, and the interstitial gate in front of them. It also covers landscape
 * keyboard placement, recorder failures, headset replugs, the review prompt and the portrait
 * layout options. Audio tests replace AudioRecord's native layer with the Microphone shadow, which
 * writes a sine of toneHz that the test can change while capture runs. startListening gives the
 * window focus and waits for pollTimer, the sign that capture is running. Pausing the controller
 * stops it.
 */
package com.midador.carltune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.h0_2;

import app.callback.ReviewHelper;
import app.tuner.AppPrefs;
import app.tuner.Tuner;

import com.google.android.play.core.review.testing.FakeReviewManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

    /**
     * volatile because the test thread writes it while the recording thread reads it inside the
     * shadow.
     */
    private static volatile double toneHz;

    private ActivityController<MainActivity> controller;

    private MainActivity startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
        return controller.get();
    }

    /**
     * A microphone with a device's small minimum buffer (Robolectric's own reports 250 ms, which
     * the app's 8192-sample guard rejects at 44100 Hz) that hears a sine of toneHz.
     */
    @Implements(AudioRecord.class)
    public static class Microphone {
        /**
         * A sample counter carried across reads, so the sine's phase continues from one buffer to
         * the next instead of restarting.
         */
        private long n;

        @Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) {
            // The same fixed size is returned whatever rate, channel count or format is asked for.
            return 3584;
        }

        @Implementation
        protected int native_start(int event, int session) {
            return 0;
        }

        @Implementation
        protected int native_read_in_byte_array(byte[] buffer, int offset, int size, boolean blocking) {
            // Writes 16-bit little-endian samples, low byte first. If size is odd, the last byte
            // is left untouched even though the full size is reported as read. An amplitude of
            // 12000 keeps peaks well inside the short range, and toneHz 0 gives silence since
            // sin(0) is 0.
            for (int i = 0; i + 1 < size; i += 2, n++) {
                short v = (short) (Math.sin(2 * Math.PI * toneHz * n / 44100) * 12000);
                buffer[offset + i] = (byte) v;
                buffer[offset + i + 1] = (byte) (v >> 8);
            }
            return size;
        }
    }

    private MainActivity startListening() throws InterruptedException {
        MainActivity activity = startMain();
        // Capture starts only after window focus and 1.6 s of main-looper time; pollTimer appears
        // once it is running.
        controller.windowFocusChanged(true);
        idle(1600);
        assertTrue(waitFor(() -> activity.pollTimer != null));
        return activity;
    }

    private void openMenuRow(MainActivity activity, int rowId) {
        activity.findViewById(R.id.iv_setting).performClick();
        activity.menuDialog.findViewById(rowId).performClick();
        idle(100);
    }

    @Test
    @Config(shadows = Microphone.class)
    public void tuneShowsTheNoteAndCentsAndStopsCleanly() throws InterruptedException {
        toneHz = 440;
        MainActivity activity = startListening();
        // A clean 440 Hz must read within 1 Hz and in tune, with the indexes asserted below.
        assertTrue(waitFor(() -> Math.abs(Tuner.frequency - 440f) < 1f));
        assertEquals(57, Tuner.state.freqIdx);
        assertEquals(4, Tuner.lowerIdx);
        assertTrue(Tuner.inTune);

        // 30 cents sharp is 440 × 2^(30/1200) ≈ 447.7 Hz. It keeps the same note index but reads
        // out of tune, with rangeIdx between 25 and 35.
        toneHz = 440 * Math.pow(2, 30 / 1200.0);
        // The block that straddles the change reads between the two tones: wait for a whole one.
        assertTrue(waitFor(() -> Tuner.frequency > 445f && Tuner.rangeIdx >= 25));
        assertEquals(57, Tuner.state.freqIdx);
        assertTrue(Tuner.rangeIdx >= 25 && Tuner.rangeIdx <= 35);
        assertFalse(Tuner.inTune);

        // Silence drives offset to -80.
        toneHz = 0;
        assertTrue(waitFor(() -> Tuner.offset == -80f));
        // Clearing frequency and then waiting 300 ms shows that silence neither rewrites frequency
        // nor moves offset.
        Tuner.frequency = 0f;
        Thread.sleep(300);
        idle(10);
        assertEquals(-80f, Tuner.offset, 0f);
        assertEquals(0f, Tuner.frequency, 0f);

        // Pausing stops capture, clears pollTimer and audioProcessor, and sets offset to -500.
        controller.pause();
        assertNull(activity.pollTimer);
        assertNull(activity.audioProcessor);
        assertEquals(-500f, Tuner.offset, 0f);
    }

    @Test
    public void menuRowsStartTheirScreensWithRequestCodes() {
        MainActivity activity = startMain();
        // With iadts stamped to now, every row below is expected to start its screen at once,
        // without an ad.
        AppPrefs.setIadTimestamp(System.currentTimeMillis());
        // Each pair is a menu row and the RequestCode extra its screen must receive; screens lists
        // the target classes in the same order.
        int[][] rows = {{R.id.layout_color, 108}, {R.id.layout_note_name, 103}, {R.id.layout_tunetype, 102},
                {R.id.layout_info, 106}, {R.id.layout_cent, 104}, {R.id.layout_pitch_pipe, 107},
                {R.id.layout_ratio, 109}, {R.id.layout_metronome, 110}};
        Class<?>[] screens = {ColorActivity.class, NotationActivity.class, TuneTypeActivity.class, AppInfoActivity.class,
                CentActivity.class, TonesActivity.class, ViewOptActivity.class, MetronomeActivity.class};
        for (int i = 0; i < rows.length; i++) {
            openMenuRow(activity, rows[i][0]);
            Intent started = nextStarted(activity);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(rows[i][1], started.getIntExtra("RequestCode", -1));
            // Each row click also closes the menu.
            assertFalse(activity.menuDialog.isShowing());
        }
        openMenuRow(activity, R.id.layout_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // On a tablet the ratio row is hidden and has no click listener.
        activity.isTablet = true;
        activity.findViewById(R.id.iv_setting).performClick();
        assertEquals(View.INVISIBLE, activity.menuDialog.findViewById(R.id.tv_ratio).getVisibility());
        assertFalse(activity.menuDialog.findViewById(R.id.layout_ratio).hasOnClickListeners());
    }

    @Test
    public void aLoadedInterstitialShowsBeforeTheScreenOpens() {
        MainActivity activity = startMain();
        // Startup loads an interstitial, so opening a screen shows the ad first, stamps iadts with
        // the show time and clears showCallback.
        assertNotNull(InterstitialAdManager.getInstance().ad);
        openMenuRow(activity, R.id.layout_cent);
        assertEquals(CentActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(System.currentTimeMillis() - AppPrefs.prefs.getLong("iadts", 0) < 10000);
        assertNull(InterstitialAdManager.getInstance().showCallback);
    }

    @Test
    public void failedLoadsShowANineSecondDialogThatOpensTheScreen() {
        h0_2.failLoads = true;
        MainActivity activity = startMain();
        // With loads failing, the manager still needs a load, and the row opens adDialog instead
        // of the screen.
        assertTrue(InterstitialAdManager.getInstance().needsLoad());
        openMenuRow(activity, R.id.layout_color);
        assertNull(nextStarted(activity));
        AlertDialog dialog = (AlertDialog) activity.adDialog;
        Button close = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The positive button counts down from 9. After 9.1 s it reads the close string, and only
        // its click starts ColorActivity.
        assertEquals("9", close.getText().toString());
        idle(9100);
        assertEquals(activity.getString(R.string.close), close.getText().toString());
        close.performClick();
        idle(10);
        assertEquals(ColorActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void infoAndPurchasedScreensNeverWaitForAnAd() {
        h0_2.failLoads = true;
        MainActivity activity = startMain();
        // The info row opens even without an ad, and after the gmjb stamp so does any other row.
        openMenuRow(activity, R.id.layout_info);
        assertEquals(AppInfoActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        AppPrefs.stampGmjb(true);
        openMenuRow(activity, R.id.layout_cent);
        assertEquals(CentActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "land")
    public void keyboardGoesToTheChosenSideInLandscape() {
        // The gmjb stamp keeps the ad gate out of the way, so adDialog holds the ratio row's own
        // dialog.
        AppPrefs.stampGmjb(true);
        MainActivity activity = startMain();
        chooseKeyboardSide(activity, R.id.rb_bottom);
        // Choosing bottom clears bit 1024 of v_opts and puts the keyboard first in layout_bottom;
        // choosing left sets the bit and moves it into container_left.
        assertEquals(0, AppPrefs.prefs.getInt("v_opts", 0) & 1024);
        assertEquals(activity.keyboardView, ((ViewGroup) activity.findViewById(R.id.layout_bottom)).getChildAt(0));
        chooseKeyboardSide(activity, R.id.rb_left);
        assertEquals(1024, AppPrefs.prefs.getInt("v_opts", 0) & 1024);
        assertEquals(activity.keyboardView, ((ViewGroup) activity.findViewById(R.id.container_left)).getChildAt(0));
    }

    /**
     * Opens the ratio row, checks the chosen side's radio button in adDialog and confirms with the
     * positive button.
     */
    private void chooseKeyboardSide(MainActivity activity, int radioId) {
        openMenuRow(activity, R.id.layout_ratio);
        AlertDialog dialog = (AlertDialog) activity.adDialog;
        ((RadioButton) dialog.findViewById(radioId)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
    }

    @Test
    public void refusedMicrophoneClosesTheScreen() {
        MainActivity activity = startMain();
        // Request code 100 with RECORD_AUDIO denied must finish the screen.
        activity.onRequestPermissionsResult(100, new String[]{"android.permission.RECORD_AUDIO"},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Implements(AudioRecord.class)
    public static class DeadRecorder extends Microphone {
        @Implementation
        protected int getState() {
            return AudioRecord.STATE_UNINITIALIZED;
        }
    }

    @Test
    @Config(shadows = DeadRecorder.class)
    public void noWorkingRecorderShowsAnErrorThatClosesTheScreen() {
        MainActivity activity = startMain();
        controller.windowFocusChanged(true);
        idle(1600);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The error dialog cannot be cancelled, so its button is the only way out, and pressing it
        // finishes the screen.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = Microphone.class)
    public void headsetReplugRestartsCapture() throws InterruptedException {
        toneHz = 0;
        MainActivity activity = startListening();
        // Plugging in (state 1) leaves capture running. Unplugging (state 0) stops it, and it
        // restarts after 1.6 s plus the wait.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle(10);
        assertNotNull(activity.pollTimer);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle(10);
        assertNull(activity.pollTimer);
        idle(1600);
        assertTrue(waitFor(() -> activity.pollTimer != null));
        controller.pause();
    }

    @Test
    public void reviewPromptAfterTheNextResult() {
        MainActivity activity = startMain();
        ReviewHelper helper = activity.reviewManager;
        assertNotNull(helper);
        // The helper starts with no reviewInfo; the test injects one from Play Core's fake review
        // manager.
        assertNull(helper.reviewInfo);

        helper.reviewInfo = new FakeReviewManager(app).requestReviewFlow().getResult();
        AppPrefs.setIadTimestamp(System.currentTimeMillis());
        openMenuRow(activity, R.id.layout_cent);
        Intent request = nextStarted(activity);
        // Any result back from the screen, even a cancel, is expected to use up the prompt:
        // reviewManager is cleared and reviewts is stamped.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        idle(100);
        assertNull(activity.reviewManager);
        assertTrue(System.currentTimeMillis() - AppPrefs.prefs.getLong("reviewts", 0) < 10000);
    }

    @Test
    public void portraitLayoutFollowsTheViewOptions() {
        // These options are expected to show top_container with the keyboard first, hide
        // optionViews, and fit chromaticView within 80% of the root width.
        AppPrefs.prefs.edit().putInt("v_opts", 4096 | 512 | 80).commit();
        MainActivity activity = startMain();
        idle(100);
        LinearLayout top = activity.findViewById(R.id.top_container);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(activity.keyboardView, top.getChildAt(0));
        assertEquals(View.GONE, activity.optionViews.getVisibility());
        View root = activity.findViewById(R.id.root_view);
        assertTrue(activity.layoutDone);
        int size = activity.chromaticView.getLayoutParams().width;
        assertTrue(size > 0 && size <= root.getWidth() * 80 / 100);
    }
}
