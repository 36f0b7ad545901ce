/*
 * Exercises the tone screen: its keys play a note for five seconds, the octave buttons relabel the
 * keys in the stored notation, a menu item swaps the keys for a free-frequency picker, and one
 * picker value opens a developer-mode prompt. Every test opens the screen through open, which
 * keeps the controller so a test can also change window focus. Playback is judged by the
 * AudioTrack of the screen's player, which can be null before anything has played.
 */
package com.midador.carltune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioTrack;
import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.tuner.AppPrefs;
import app.tuner.PitchTable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class TonesActivityTest extends AppTestBase {

    private ActivityController<TonesActivity> controller;

    /**
     * Each test starts from a table filled from A at 440 Hz, because PitchTable is static and
     * another test may have left it changed.
     */
    @Before
    public void tableAsTheTunerLeavesIt() {
        PitchTable.fillFrequencies(0, 440f);
    }

    private TonesActivity open() {
        Intent intent = new Intent(app, TonesActivity.class).putExtra("RequestCode", 107);
        controller = Robolectric.buildActivity(TonesActivity.class, intent).setup();
        return controller.get();
    }

    private static boolean sounding(TonesActivity activity) {
        AudioTrack track = activity.player.track;
        // A track that was never created counts as silent instead of failing on null.
        return track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    private static String label(TonesActivity activity, int keyId, String tag) {
        return ((TextView) activity.findViewById(keyId).findViewWithTag(tag)).getText().toString();
    }

    @Test
    public void aKeyPlaysItsNoteForFiveSeconds() {
        TonesActivity activity = open();
        View a = activity.findViewById(R.id.layout_tone_a);
        ProgressBar bar = activity.findViewById(R.id.progressBar);
        a.performClick();
        assertTrue(sounding(activity));
        // While a key sounds it carries a tag and the accent background; the tag is cleared when
        // the tone ends.
        assertNotNull(a.getTag());
        assertEquals(R.drawable.rect_accent, shadowOf(a.getBackground()).getCreatedFromResId());
        idle(2000);
        // Five-second countdown: at 2000 ms the bar shows 3000 remaining.
        assertEquals(3000, bar.getProgress());
        idle(3100);
        assertFalse(sounding(activity));
        assertNull(a.getTag());

        // A second click on the sounding key stops it, and losing window focus stops a tone too.
        a.performClick();
        a.performClick();
        assertFalse(sounding(activity));
        a.performClick();
        controller.windowFocusChanged(false);
        assertFalse(sounding(activity));
    }

    @Test
    public void octaveButtonsRelabelTheKeysInTheChosenNotation() {
        // key_name 1 and sharp_flat 1 select Latin names with flats, so C sharp is written as Ré
        // flat.
        AppPrefs.prefs.edit().putInt("key_name", 1).putInt("sharp_flat", 1).commit();
        TonesActivity activity = open();
        assertEquals("La3", label(activity, R.id.layout_tone_a, "note"));
        assertEquals("440.00Hz", label(activity, R.id.layout_tone_a, "freq"));
        assertEquals("Ré3♭", label(activity, R.id.layout_tone_cs, "note"));
        activity.findViewById(R.id.bt_octave_up).performClick();
        assertEquals("La4", label(activity, R.id.layout_tone_a, "note"));
        assertEquals("880.00Hz", label(activity, R.id.layout_tone_a, "freq"));
        // Nine clicks down overshoot; the octave stops at 0, where C reads 16.35 Hz.
        for (int i = 0; i < 9; i++) activity.findViewById(R.id.bt_octave_down).performClick();
        assertEquals(0, activity.octave);
        assertEquals("16.35Hz", label(activity, R.id.layout_tone_c, "freq"));
    }

    @Test
    public void theMenuSwitchesBetweenKeysAndFreeFrequency() {
        TonesActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.menu_option);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_tone_c).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_picker).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_play_hz).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.menu_option);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_tone_c).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_picker).getVisibility());
    }

    @Test
    public void anyFrequencyPlaysAndIsKeptForTheNextStart() {
        TonesActivity activity = open();
        NumberPicker integer = activity.findViewById(R.id.np_integer);
        // The ±100 buttons clamp to the picker's range: 4150 + 100 stops at 4186, and 90 - 100
        // stops at 20.
        integer.setValue(4150);
        activity.findViewById(R.id.bt_plus_100).performClick();
        assertEquals(4186, integer.getValue());
        integer.setValue(90);
        activity.findViewById(R.id.bt_minus_100).performClick();
        assertEquals(20, integer.getValue());

        integer.setValue(440);
        ((NumberPicker) activity.findViewById(R.id.np_float)).setValue(30);
        ImageButton play = activity.findViewById(R.id.bt_play_hz);
        play.performClick();
        assertTrue(sounding(activity));
        // While a tone plays the button shows the pause icon, and a second click stops it.
        assertEquals(R.drawable.ic_baseline_pause_24, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(440.3f, AppPrefs.prefs.getFloat("pkr_hz", 0), 0f);
        play.performClick();
        assertFalse(sounding(activity));

        // A new screen restores both pickers from pkr_hz, giving 440 and 30.
        TonesActivity next = open();
        assertEquals(440, ((NumberPicker) next.findViewById(R.id.np_integer)).getValue());
        assertEquals(30, ((NumberPicker) next.findViewById(R.id.np_float)).getValue());
    }

    @Test
    public void playing9647AsksForTheDeveloperMode() {
        TonesActivity activity = open();
        ((NumberPicker) activity.findViewById(R.id.np_integer)).setValue(96);
        ((NumberPicker) activity.findViewById(R.id.np_float)).setValue(47);
        // 96.47 Hz is not played: the screen asks first, and the positive button turns the
        // developer preference on.
        activity.findViewById(R.id.bt_play_hz).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(sounding(activity));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(AppPrefs.prefs.getBoolean("developer", false));

        activity.findViewById(R.id.bt_play_hz).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Asked again, the negative button writes developer as false; the default of true shows
        // that the value was really written.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertFalse(AppPrefs.prefs.getBoolean("developer", true));
    }
}
