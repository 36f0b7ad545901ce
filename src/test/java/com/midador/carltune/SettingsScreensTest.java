/*
 * Opens each settings screen with a request code, changes its controls and checks the result
 * intent that Done returns, then hands that intent to a fresh MainActivity and checks what it
 * stores in AppPrefs and how it redraws. open, done and deliver run in a fixed order: a screen is
 * opened, Done finishes it and yields its result, and deliver plays the return leg through
 * MainActivity's launcher. Static state such as PitchTable.frequencies, Tuner.tolerance and
 * Tuner.tuneType is read directly. That shows delivery updates the shared tuner state as well as
 * the preferences.
 */
package com.midador.carltune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.tuner.AppPrefs;
import app.tuner.PitchTable;
import app.tuner.Tuner;

import com.midador.view.StaffView;


import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsScreensTest extends AppTestBase {

    private <T extends Activity> T open(Class<T> screen, int requestCode) {
        // The request code goes in as an extra because the screens echo it back in their result,
        // as the A4 test checks with 101.
        Intent intent = new Intent(app, screen).putExtra("RequestCode", requestCode);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The short idle lets work the screen posts during start-up finish before the test reads
        // its controls.
        idle(200);
        return activity;
    }

    private Intent done(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        // Done must finish the screen; a result read from a screen that is still open would not
        // show that anything was returned.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultIntent();
    }

    /** Hands a screen's result to MainActivity's shared launcher, as the app does. */
    private MainActivity deliver(Class<?> screen, int requestCode, Intent result) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        main.startForResult(new Intent(main, screen), requestCode);
        // The request is taken back from what MainActivity started, so receiveResult can match it
        // to the pending launch and route RESULT_OK with the screen's intent to the handler for
        // that request code.
        Intent request = nextStarted(main);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        idle(100);
        return main;
    }

    @Test
    public void a4CalibrationIsReturnedStoredAndShown() throws Exception {
        // 440.02 is stored so that the fraction picker must show the hundredths, 2.
        AppPrefs.prefs.edit().putFloat("a4_value", 440.02f).commit();
        A4Activity a4 = open(A4Activity.class, 101);
        NumberPicker fraction = a4.findViewById(R.id.np_float);
        assertEquals(2, fraction.getValue());

        shadowOf(a4).clickMenuItem(R.id.menu_reset);
        assertEquals(440f, a4.a4, 0f);
        // 442 on the integer picker and 50 on the fraction picker combine as 442 + 50/100 = 442.5
        // Hz.
        pick(a4.findViewById(R.id.np_integer), 442);
        pick(fraction, 50);
        Intent result = done(a4);
        assertEquals(442.5f, result.getFloatExtra("a4", 0), 0.001f);
        // With no transposition chosen the result still carries tnote 48, the untransposed
        // sounding note.
        assertEquals(48, result.getIntExtra("tnote", 0));
        assertEquals(101, result.getIntExtra("RequestCode", 0));

        MainActivity main = deliver(A4Activity.class, 101, result);
        assertEquals(442.5f, AppPrefs.prefs.getFloat("a4_value", 0), 0f);
        // Index 57 of the table holds the A being calibrated, so after delivery it equals 442.5
        // and the A4 label shows the same value.
        assertEquals(442.5f, PitchTable.frequencies[57], 0.001f);
        assertEquals("442.5", ((TextView) main.findViewById(R.id.tv_a4)).getText().toString());
    }

    @Test
    public void transpositionMovesTheSoundingNoteWithinTwoOctaves() {
        A4Activity a4 = open(A4Activity.class, 101);
        StaffView sounding = a4.findViewById(R.id.sv_sounding);
        // Fifteen clicks would take 48 to 63, but the sounding note stops at 60, one octave up.
        for (int i = 0; i < 15; i++) a4.findViewById(R.id.bt_uparrow).performClick();
        assertEquals(60, sounding.getNoteNo());
        ((RadioGroup) a4.findViewById(R.id.radioGroup)).check(R.id.rb_sharp);
        Intent result = done(a4);
        assertEquals(60, result.getIntExtra("tnote", 0));
        assertEquals(0, result.getIntExtra("tsb", 1));

        MainActivity main = deliver(A4Activity.class, 101, result);
        assertEquals(60, AppPrefs.prefs.getInt("transNote", 0));
        assertEquals(0, AppPrefs.prefs.getInt("transSb", 1));
        // A transposition of 60 - 48 = 12 semitones shifts the table an octave, so index 57 reads
        // 880 instead of 440 and the A4 label shows the octave mark in place of a frequency.
        assertEquals(880f, PitchTable.frequencies[57], 0.5f);
        assertEquals("8va \u2511", ((TextView) main.findViewById(R.id.tv_a4)).getText().toString());

        A4Activity down = open(A4Activity.class, 101);
        // Thirty clicks down overshoot the range from any start, so 36 is the lower limit, one
        // octave below 48.
        for (int i = 0; i < 30; i++) down.findViewById(R.id.bt_downarrow).performClick();
        assertEquals(36, ((StaffView) down.findViewById(R.id.sv_sounding)).getNoteNo());
    }

    @Test
    public void toleranceIsReturnedAndApplied() throws Exception {
        CentActivity cent = open(CentActivity.class, 104);
        NumberPicker picker = cent.findViewById(R.id.np_cent);
        // The picker's index is the tolerance in cents, labelled with a ± sign, and it starts at
        // 5.
        assertEquals("±5", picker.getDisplayedValues()[picker.getValue()]);
        pick(picker, 9);
        // Reset puts the picker back to 5 after 9 was picked, before 2 is chosen and returned.
        shadowOf(cent).clickMenuItem(R.id.menu_reset);
        assertEquals(5, picker.getValue());
        pick(picker, 2);
        Intent result = done(cent);
        assertEquals(2, result.getIntExtra("cent", 0));

        deliver(CentActivity.class, 104, result);
        assertEquals(2, AppPrefs.prefs.getInt("cent", 0));
        // Delivery writes the tolerance both to the cent preference and to the static
        // Tuner.tolerance.
        assertEquals(2, Tuner.tolerance);
    }

    @Test
    public void tuningTypeIsChosenFromTheList() {
        TuneTypeActivity types = open(TuneTypeActivity.class, 102);
        RecyclerView list = types.findViewById(R.id.rv_list);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertTrue(((RadioButton) first.itemView.findViewById(R.id.rb_select)).isChecked());
        // Guitar sits at adapter position 1 but its type id is 2, so the test checks the returned
        // id rather than the row index.
        RecyclerView.ViewHolder guitar = list.findViewHolderForAdapterPosition(1);
        assertEquals("Guitar", ((TextView) guitar.itemView.findViewById(R.id.tv_instrument)).getText().toString());
        assertEquals("E2 - A2 - D3 - G3 - B3 - E4", ((TextView) guitar.itemView.findViewById(R.id.tv_keys)).getText().toString().trim());
        guitar.itemView.findViewById(R.id.rb_select).performClick();
        Intent result = done(types);
        assertEquals(2, result.getIntExtra("tune_type", 0));

        MainActivity main = deliver(TuneTypeActivity.class, 102, result);
        assertEquals(2, AppPrefs.prefs.getInt("tune_type", 0));
        assertEquals(2, Tuner.tuneType.typeId);
        // The chosen type reaches both Tuner.tuneType and the chromatic view's own tuneType, so
        // both are checked.
        assertEquals(2, main.chromaticView.tuneType.typeId);
    }

    @Test
    public void notationAndAccidentalAreReturnedAndRedrawn() {
        NotationActivity notation = open(NotationActivity.class, 103);
        RecyclerView list = notation.findViewById(R.id.rv_list);
        assertEquals(8, list.getAdapter().getItemCount());
        // Row 1 of the eight notations holds the Latin names; the button text is the names, each
        // followed by a space.
        RadioButton latin = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rb_notation);
        assertEquals("Do Ré Mi Fa Sol La Si ", latin.getText().toString());
        latin.performClick();
        ((RadioButton) ((RadioGroup) notation.findViewById(R.id.rg_sb)).getChildAt(1)).setChecked(true);
        Intent result = done(notation);
        assertEquals(1, result.getIntExtra("name_type", 0));
        assertEquals(1, result.getIntExtra("sb", 0));

        MainActivity main = deliver(NotationActivity.class, 103, result);
        assertEquals(1, AppPrefs.prefs.getInt("key_name", 0));
        assertEquals(1, AppPrefs.prefs.getInt("sharp_flat", 0));
        assertEquals(1, main.codeView.mode);
        assertEquals(1, main.codeView.accidental);
    }

    @Test
    public void backgroundIsAColourOrAPattern() {
        ColorActivity color = open(ColorActivity.class, 108);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1, 1) is enough for the colour view to pick a colour; the test
        // reads that colour back instead of assuming its value.
        color.colorView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        int picked = color.colorView.getColor();
        Intent result = done(color);
        // bg_type 0 is a plain colour, drawn on the main root as a GradientDrawable; the pattern
        // below is bg_type 2 and is drawn as a ShapeDrawable.
        assertEquals(0, result.getIntExtra("bg_type", -1));
        assertEquals(picked, result.getIntExtra("color", 0));
        MainActivity main = deliver(ColorActivity.class, 108, result);
        assertEquals(picked, AppPrefs.prefs.getInt("bg_color", 0));
        assertTrue(main.findViewById(R.id.root_view).getBackground() instanceof GradientDrawable);

        ColorActivity pattern = open(ColorActivity.class, 108);
        // menu_color2 switches to the pattern editor; reversing and moving the seek bar shape the
        // pattern string that is returned as color2 and stored as bg_color2.
        shadowOf(pattern).clickMenuItem(R.id.menu_color2);
        pattern.findViewById(R.id.bt_reverse).performClick();
        ((SeekBar) pattern.findViewById(R.id.seekBar)).setProgress(5);
        assertTrue(pattern.findViewById(R.id.squareView).getBackground() instanceof ShapeDrawable);
        result = done(pattern);
        assertEquals(2, result.getIntExtra("bg_type", -1));
        assertEquals("765432105", result.getStringExtra("color2"));
        main = deliver(ColorActivity.class, 108, result);
        assertEquals("765432105", AppPrefs.prefs.getString("bg_color2", ""));
        assertTrue(main.findViewById(R.id.root_view).getBackground() instanceof ShapeDrawable);
    }

    @Test
    public void viewOptionsAreSavedOnlyWhenChanged() {
        ViewOptActivity same = open(ViewOptActivity.class, 109);
        shadowOf(same).clickMenuItem(R.id.menu_done);
        // Done with nothing changed finishes with RESULT_CANCELED, so MainActivity has nothing to
        // apply.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());

        ViewOptActivity options = open(ViewOptActivity.class, 109);
        ((CheckBox) options.findViewById(R.id.checkbox_0)).setChecked(false);
        ((RadioButton) options.findViewById(R.id.rb_0)).setChecked(true);
        ((SeekBar) options.findViewById(R.id.seekBar)).setProgress(30);
        // The ratio label follows the seek bar: progress 30 reads 100%, and that 100 is kept in
        // the low bits of v_opts.
        assertEquals("100%", ((TextView) options.findViewById(R.id.tv_ratio)).getText().toString());
        Intent result = done(options);
        assertEquals(Activity.RESULT_OK, shadowOf(options).getResultCode());
        // The screen writes v_opts itself on Done, so the preference is read before any delivery.
        int saved = AppPrefs.prefs.getInt("v_opts", 0);
        // Expected value: flags 0x400, 0x100 and 0x1000 plus the ratio 100 in the low bits, where
        // 0x1000 is the bit set while rb_0 is checked.
        assertEquals(0x400 | 0x100 | 0x1000 | 100, saved);

        MainActivity main = deliver(ViewOptActivity.class, 109, result);
        assertFalse(main.findViewById(R.id.top_container).isShown());
    }

    @Test
    public void theKeyboardCanBeMovedBackToTheBottom() {
        // Starting with 0x1000 set makes rb_0 checked on open; rb_bottom must uncheck it and clear
        // that bit.
        AppPrefs.prefs.edit().putInt("v_opts", 1892 | 0x1000).commit();
        ViewOptActivity options = open(ViewOptActivity.class, 109);
        RadioButton rb0 = options.findViewById(R.id.rb_0);
        assertTrue(rb0.isChecked());
        options.findViewById(R.id.rb_bottom).performClick();
        assertFalse(rb0.isChecked());
        Intent result = done(options);
        assertEquals(0, AppPrefs.prefs.getInt("v_opts", 0) & 0x1000);

        MainActivity main = deliver(ViewOptActivity.class, 109, result);
        LinearLayout bottom = main.findViewById(R.id.bottom_container);
        // After delivery MainActivity moves its keyboard view to be the first child of the bottom
        // container.
        assertEquals(main.keyboardView, bottom.getChildAt(0));
    }
}
