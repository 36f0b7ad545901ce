/*
 * Shows a one-octave keyboard of tones and a frequency picker, and plays a tone for five seconds
 * from either one. The note names, font and saved picker value come from AppPrefs when the
 * activity is created, and setOctave fills the twelve key rows from PitchTable. The options menu
 * switches between the keyboard and the picker. Timed messages handled in dispatchMessage stop the
 * tone and count the progress bar down. Every start of a tone first cancels any pending messages,
 * and every stop goes through stopPlayback, which also clears the key highlight and the pause
 * icon.
 */
package com.midador.carltune;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import audio.TonePlayer;
import app.callback.DeveloperOffListener;
import app.callback.DeveloperOnListener;
import app.callback.TwoDigitFormatter;
import font.FontLoader;
import app.tuner.AppPrefs;
import app.tuner.NoteNames;
import app.tuner.PitchTable;

import java.util.Locale;

public class TonesActivity extends BannerActivity implements View.OnClickListener {

    /**
     * Ordered from C to B, so a row's position here is its semitone within the octave; onClick and
     * highlightKey both rely on this order.
     */
    public final int[] noteLayoutIds = {
            R.id.layout_tone_c,
            R.id.layout_tone_cs,
            R.id.layout_tone_d,
            R.id.layout_tone_ds,
            R.id.layout_tone_e,
            R.id.layout_tone_f,
            R.id.layout_tone_fs,
            R.id.layout_tone_g,
            R.id.layout_tone_gs,
            R.id.layout_tone_a,
            R.id.layout_tone_as,
            R.id.layout_tone_b
    };

    public ProgressBar progressBar;

    public NumberPicker integerPicker;
    public NumberPicker fractionPicker;

    public TonePlayer player = new TonePlayer(0);

    public int temperament;
    public int referenceOffset;
    public boolean useDefaultFont;
    public Typeface noteTypeface;

    /**
     * When true, the keyboard is shown; when false, the Hz picker is shown instead.
     */
    public boolean octaveMode = true;
    /**
     * Starts at 0, so the first setOctave(4) call in onCreate is not skipped by the equality check
     * there.
     */
    public int octave;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tones);

        AppPrefs prefs = AppPrefs.getInstance(getApplicationContext());
        temperament = prefs.getKeyName();
        referenceOffset = prefs.getSharpFlat();
        // For these key names the note text is drawn in the default font, and sharp-only keys get
        // an underline (see setOctave).
        useDefaultFont = NoteNames.isFourthOrTritone(temperament);
        noteTypeface = useDefaultFont ? Typeface.DEFAULT : FontLoader.load(getBaseContext(), 0);

        progressBar = findViewById(R.id.progressBar);
        //noinspection ConstantConditions
        progressBar.setMax(PLAY_MILLI);
        progressBar.getProgressDrawable().setColorFilter(0xFFFF4081, PorterDuff.Mode.SRC_IN);

        // This must come after setContentView and after progressBar is found, because setOctave
        // calls stopPlayback and looks up views.
        setOctave(4);

        float freq;
        AppPrefs.getInstance(getApplicationContext());
        freq = AppPrefs.prefs.getFloat("pkr_hz", 440.0F);
        integerPicker = findViewById(R.id.np_integer);
        integerPicker.setMinValue(20);
        integerPicker.setMaxValue(4186);
        integerPicker.setValue((int) freq);
        integerPicker.setWrapSelectorWheel(false);

        // Puts two decimals of the saved value in the fraction picker: 442.25 gives 442 in the
        // integer picker and 25 here. They are rounded, as the stored float can sit just under
        // them (440.30 is stored as 440.2999...).
        freq -= (int) freq;
        // The integer picker spans 20 to 4186, so a saved value outside that range is shown
        // clamped by the picker.
        freq *= 100;
        fractionPicker = findViewById(R.id.np_float);
        fractionPicker.setMinValue(0);
        fractionPicker.setMaxValue(99);
        fractionPicker.setValue(Math.round(freq));
        fractionPicker.setFormatter(new TwoDigitFormatter());

        for (int id : noteLayoutIds) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.bt_octave_up).setOnClickListener(this);
        findViewById(R.id.bt_octave_down).setOnClickListener(this);

        findViewById(R.id.bt_minus_100).setOnClickListener(this);
        findViewById(R.id.bt_plus_100).setOnClickListener(this);
        findViewById(R.id.bt_play_hz).setOnClickListener(this);
    }

    /**
     * Relabels the twelve rows for keys n*12 to n*12+11. For example, octave 4 uses keys 48 to 59,
     * and the A row (index 9) gets key 57. onClick keeps n between 0 and 7, so the highest key
     * used is 95.
     */
    public final void setOctave(int n) {
        if (octave == n) {
            return;
        }
        // The highlighted row would otherwise stay lit, and the playing tone would belong to
        // another octave.
        stopPlayback();
        octave = n;
        int beginKey = n * 12;
        int endKey = beginKey + 12;
        int i = 0;
        for (int key = beginKey; key < endKey; ++i, ++key) {
            View v = findViewById(noteLayoutIds[i]);
            SpannableString composed = null;
            String text = NoteNames.noteName(key, temperament, referenceOffset, true);
            if (useDefaultFont && NoteNames.isSharpOnly(key)) {
                composed = new SpannableString(text);
                // Underlines every character but the last one of the name.
                composed.setSpan(new UnderlineSpan(), 0, text.length() - 1, 0);
            }
            TextView note = v.findViewWithTag("note");
            TextView freq = v.findViewWithTag("freq");
            note.setTypeface(noteTypeface);
            note.setText(composed != null ? composed : text);
            double d = PitchTable.frequencies[key];
            // Rounds to hundredths before formatting. For example, 261.6256 becomes 26162.56,
            // which rounds to 26163, so the row shows "261.63Hz".
            float roundOff = (float) ((double) Math.round(d * 100) / 100);
            text = String.format(Locale.US, "%.2fHz", roundOff);
            freq.setText(text);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tones, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_option) {
            // Any playing tone is stopped before the rows are hidden, so stopPlayback can still
            // find and clear the highlighted key while it is visible.
            octaveMode = !octaveMode;
            item.setIcon(octaveMode ? R.drawable.ic_outline_looks_two_24 : R.drawable.ic_outline_looks_one_24);
            stopPlayback();
            int vis = octaveMode ? View.VISIBLE : View.INVISIBLE;
            findViewById(R.id.bt_octave_up).setVisibility(vis);
            findViewById(R.id.bt_octave_down).setVisibility(vis);
            for (int id : noteLayoutIds) {
                findViewById(id).setVisibility(vis);
            }
            vis = octaveMode ? View.INVISIBLE : View.VISIBLE;
            findViewById(R.id.bt_play_hz).setVisibility(vis);
            findViewById(R.id.bt_minus_100).setVisibility(vis);
            findViewById(R.id.bt_plus_100).setVisibility(vis);
            findViewById(R.id.layout_picker).setVisibility(vis);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up the row's semitone from its position in noteLayoutIds. A non-null tag marks the
     * single lit key, and onClick and stopPlayback test that tag. An id that is not in the array
     * ends with index 12, which is treated as a white key.
     */
    public final void highlightKey(LinearLayout layout, boolean highlight) {
        int id = layout.getId();
        int index = 0;
        for (int n : noteLayoutIds) {
            if (n == id) {
                break;
            }
            ++index;
        }
        // These are C#, D#, F#, G# and A# in the noteLayoutIds order; their plain background is
        // solid black instead of the white-key drawable.
        boolean blackKey = index == 1 || index == 3 || index == 6 || index == 8 || index == 10;
        int bgRes;
        if (highlight) {
            layout.setTag(getClass().getSimpleName());
            bgRes = R.drawable.rect_accent;
        } else {
            layout.setTag(null);
            if (blackKey) {
                layout.setBackgroundColor(0xff000000);
                return;
            }
            bgRes = R.drawable.rect_white_key;
        }
        layout.setBackgroundResource(bgRes);
    }

    /**
     * Stops the tone and its timers, if one is playing. It then resets the play icon, and in
     * keyboard mode it unlights the first key whose tag is set. Only one key is lit at a time, so
     * the loop stops there.
     */
    public final void stopPlayback() {
        boolean reset = player.isPlaying();
        if (reset) {
            player.stop();
            progressBar.setProgress(0);
            cancelMessage(MSG_STOP_SOUND);
            cancelMessage(MSG_INCREASE_PROGRESS);
        }
        ((ImageButton) findViewById(R.id.bt_play_hz)).setImageResource(R.drawable.ic_baseline_play_arrow_24);
        if (findViewById(noteLayoutIds[0]).getVisibility() == View.VISIBLE) {
            for (int id : noteLayoutIds) {
                LinearLayout layout = findViewById(id);
                if (layout.getTag() != null) {
                    highlightKey(layout, false);
                    break;
                }
            }
        }
    }

    /**
     * Any focus change stops the tone, including when a dialog opens or the activity is left.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        stopPlayback();
    }

    @Override
    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_STOP_SOUND:
                stopPlayback();
                break;
            case MSG_INCREASE_PROGRESS:
                // Each tick takes 100 off the bar. Starting from 5000, it reaches 0 after 50 ticks
                // of PROGRESS_INTERVAL, which is about when MSG_STOP_SOUND fires.
                progressBar.setProgress(progressBar.getProgress() - 100);
                if (progressBar.getProgress() > 0) {
                    scheduleMessage(MSG_INCREASE_PROGRESS, PROGRESS_INTERVAL);
                }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.bt_octave_up) {
            if (octave < 7) {
                setOctave(octave + 1);
            }
            return;
        }
        if (viewId == R.id.bt_octave_down) {
            if (octave > 0) {
                setOctave(octave - 1);
            }
            return;
        }
        if (viewId == R.id.bt_minus_100 || viewId == R.id.bt_plus_100) {
            onClickJump100(view);
            return;
        }
        if (viewId == R.id.bt_play_hz) {
            onClickPlayByPicker(view);
            return;
        }
        // Any other id is one of the key rows. Tapping a key that is already lit only stops it, so
        // a second tap works as a toggle.
        LinearLayout layout = (LinearLayout) view;
        Object tag = view.getTag();
        stopPlayback();
        if (tag != null) {
            return;
        }
        highlightKey(layout, true);
        int key = 0;
        // The row's position gives its semitone, and the octave adds 12 per step. For example, the
        // E row (index 4) in octave 3 is key 40.
        for (int id : noteLayoutIds) {
            if (id == viewId) {
                break;
            }
            ++key;
        }
        key += octave * 12;
        float freq = (float) PitchTable.frequencies[key];
        player.play(freq);
        progressBar.setProgress(0);
        // Timers from an earlier tone are cancelled first, so their stop message cannot cut the
        // new tone short.
        cancelMessage(MSG_STOP_SOUND);
        cancelMessage(MSG_INCREASE_PROGRESS);
        progressBar.setProgress(PLAY_MILLI);
        scheduleMessage(MSG_STOP_SOUND, PLAY_MILLI);
        scheduleMessage(MSG_INCREASE_PROGRESS, PROGRESS_INTERVAL);
    }

    /**
     * Moves the integer picker by 100 and clamps the result to its range. For example, 60 minus
     * 100 gives -40, which is set to 20.
     */
    public void onClickJump100(View view) {
        int begin = integerPicker.getValue();
        if (view.getId() == R.id.bt_minus_100) {
            begin -= 100;
            if (begin < integerPicker.getMinValue()) {
                begin = integerPicker.getMinValue();
            }
        } else {
            begin += 100;
            if (begin > integerPicker.getMaxValue()) {
                begin = integerPicker.getMaxValue();
            }
        }
        integerPicker.setValue(begin);
    }

    public void onClickPlayByPicker(View v) {
        // The button doubles as pause: pressing it while a tone plays only stops the tone.
        boolean reset = player.isPlaying();
        if (reset) {
            stopPlayback();
            return;
        }
        int n1 = integerPicker.getValue();
        int n2 = fractionPicker.getValue();
        // For example, 442 and 25 give 442.25. The value is saved before playing so that onCreate
        // restores it next time, and it is saved even for the developer code.
        float f = n1 + n2 / 100f;
        AppPrefs.getInstance(getApplicationContext());
        SharedPreferences.Editor editor = AppPrefs.prefs.edit();
        editor.putFloat("pkr_hz", f);
        editor.apply();
        // picking 96.47 Hz opens the developer mode switch instead of playing
        if (n1 == 96 && n2 == 47) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AppPrefs.getInstance(getApplicationContext());
            boolean developer = AppPrefs.prefs.getBoolean("developer", false);
            builder.setTitle(developer ? "Developer" : "NOT developer");
            builder.setMessage("Switch to the developer mode or not.");
            builder.setNegativeButton(android.R.string.no, new DeveloperOffListener(this));
            builder.setPositiveButton(android.R.string.ok, new DeveloperOnListener(this));
            builder.create().show();
            return;
        }
        ((ImageButton) findViewById(R.id.bt_play_hz)).setImageResource(R.drawable.ic_baseline_pause_24);
        player.play(f);
        progressBar.setProgress(0);
        cancelMessage(MSG_STOP_SOUND);
        cancelMessage(MSG_INCREASE_PROGRESS);
        progressBar.setProgress(PLAY_MILLI);
        scheduleMessage(MSG_STOP_SOUND, PLAY_MILLI);
        scheduleMessage(MSG_INCREASE_PROGRESS, PROGRESS_INTERVAL);
    }

    private static final int MSG_STOP_SOUND = 1;
    private static final int MSG_INCREASE_PROGRESS = 2;
    private static final int PLAY_MILLI = 5000;
    private static final int PROGRESS_INTERVAL = 100;
}
