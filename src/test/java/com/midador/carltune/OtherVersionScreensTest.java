/*
 * Drives the splash, single-key tone, note-name and sensitivity screens through Robolectric and
 * checks the preferences, toasts, started activities and result intents they leave. Each test
 * builds its activity with setup(), which runs it to the resumed state, then clicks views or menu
 * items and moves time on with idle from AppTestBase. Results are read back through the activity
 * shadows, so Done has to be clicked before getResultIntent has anything to show.
 */
package com.midador.carltune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import app.tuner.AppPrefs;
import app.tuner.PitchTable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

public class OtherVersionScreensTest extends AppTestBase {

    @Test
    public void splashGoesOnUnverifiedWhenTheCheckIsRefused() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After one second the check has ended as refused: the splash marks the loading flow
        // unverified and records check_completed, yet neither the skip flag nor the even stamp is
        // set.
        idle(1000);
        assertTrue(LoadingActivity.unverified);
        assertTrue(AppPrefs.prefs.getBoolean("check_completed", false));
        assertFalse(AppPrefs.shouldSkipCheck());
        assertFalse(AppPrefs.isGmjbEvenStamp());
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // Twelve more seconds pass with nothing else started, so the splash launches MainActivity
        // only once.
        idle(12000);
        assertNull(nextStarted(splash));
    }

    @Test
    public void splashClosesOnAnEmulator() {
        // A build fingerprint beginning with generic and signed with test keys is treated as an
        // emulator; the splash then toasts and finishes before it writes check_completed.
        ShadowBuild.setFingerprint("generic/sdk_phone/generic:15/AP3A/1:userdebug/test-keys");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Not support for emulator!", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertFalse(AppPrefs.prefs.contains("check_completed"));
    }

    @Test
    public void playToneSoundsAKeyForFiveSecondsAndRelabelsByOctave() {
        // Fills the pitch table from A at 440 Hz so the key labels and frequencies below are
        // predictable.
        PitchTable.fillFrequencies(0, 440f);
        PlayToneActivity pipe = Robolectric.buildActivity(PlayToneActivity.class).setup().get();
        View a = pipe.findViewById(R.id.layout_9);
        assertEquals("A4", ((TextView) a.findViewWithTag("note")).getText().toString());
        a.performClick();
        assertTrue(pipe.toneGenerator.isPlaying());
        // The tone lasts five seconds and the bar counts the time left: 2000 ms in, progress is
        // 5000 - 2000 = 3000, and by 5100 ms the tone has stopped.
        idle(2000);
        assertEquals(3000, ((ProgressBar) pipe.findViewById(R.id.progressBar)).getProgress());
        idle(3100);
        assertFalse(pipe.toneGenerator.isPlaying());

        // One octave up doubles the frequency: A4 at 440 Hz becomes A5 at 880.00 Hz, with both the
        // note label and the frequency label redrawn.
        pipe.findViewById(R.id.bt_5).performClick();
        assertEquals("A5", ((TextView) a.findViewWithTag("note")).getText().toString());
        assertEquals("880.00Hz", ((TextView) a.findViewWithTag("freq")).getText().toString());
    }

    @Test
    public void noteNameReturnsTheChosenNotationAndAccidental() {
        NoteNameActivity names = Robolectric.buildActivity(NoteNameActivity.class).setup().get();
        assertTrue(((RadioButton) names.findViewById(R.id.rb_en)).isChecked());
        // rb_en starts checked; choosing rb_eu and rb_flat must come back as name_type 1 and sb 1.
        names.findViewById(R.id.rb_eu).performClick();
        names.findViewById(R.id.rb_flat).performClick();
        shadowOf(names).clickMenuItem(R.id.menu_done);
        Intent result = shadowOf(names).getResultIntent();
        assertEquals(1, result.getIntExtra("name_type", -1));
        assertEquals(1, result.getIntExtra("sb", -1));

        // A choice tapped before a rotation is the one Done returns.
        ActivityController<NoteNameActivity> turned = Robolectric.buildActivity(NoteNameActivity.class).setup();
        turned.get().findViewById(R.id.rb_flat).performClick();
        // recreate() destroys and rebuilds the activity as a configuration change would, so the
        // checked flat button and the returned sb both depend on the choice surviving it.
        names = turned.recreate().get();
        assertTrue(((RadioButton) names.findViewById(R.id.rb_flat)).isChecked());
        shadowOf(names).clickMenuItem(R.id.menu_done);
        assertEquals(1, shadowOf(names).getResultIntent().getIntExtra("sb", -1));
    }

    @Test
    public void sensitivityReturnsSensitiveOrAccurate() {
        SensitivityActivity sensitivity = Robolectric.buildActivity(SensitivityActivity.class).setup().get();
        assertTrue(((RadioButton) sensitivity.findViewById(R.id.rb_accurate)).isChecked());
        sensitivity.findViewById(R.id.rb_sensitive).performClick();
        shadowOf(sensitivity).clickMenuItem(R.id.menu_done);
        assertTrue(shadowOf(sensitivity).getResultIntent().getBooleanExtra("soa", false));

        // A fresh screen checks that Reset goes back to accurate even after sensitive was tapped;
        // the extra's default of true makes a missing extra fail rather than pass.
        SensitivityActivity reset = Robolectric.buildActivity(SensitivityActivity.class).setup().get();
        reset.findViewById(R.id.rb_sensitive).performClick();
        shadowOf(reset).clickMenuItem(R.id.menu_reset);
        shadowOf(reset).clickMenuItem(R.id.menu_done);
        assertFalse(shadowOf(reset).getResultIntent().getBooleanExtra("soa", true));
    }
}
