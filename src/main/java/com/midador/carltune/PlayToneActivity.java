/*
 * Plays a reference tone for any of twelve semitone cells in a chosen octave, each labelled with a
 * note name and its frequency from PitchTable. A cell's pitch index is octave * 12 plus its
 * position in layoutIds. A tap marks one cell as selected through its view tag, starts TonePlayer
 * and runs a five-second countdown on the progress bar, driven by delayed messages to ToneHandler.
 * stopTone ends the tone, clears the countdown and removes the selection. A new octave, another
 * tap, loss of window focus or the timeout each go through stopTone.
 */
package com.midador.carltune;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Locale;

import app.tuner.AppPrefs;
import app.tuner.NoteNames;
import app.tuner.PitchTable;

import audio.TonePlayer;

import font.FontLoader;

public class PlayToneActivity extends BannerActivity {

    ProgressBar progressBar;
    /**
     * Naming scheme and sharp/flat choice are read once from AppPrefs in initViews and passed to
     * NoteNames for every label.
     */
    int nameType;
    int accidental;
    /**
     * Starts at 0 by default, so the first setOctave(4) call in initViews is not skipped by that
     * method's early return.
     */
    int octave;

    /**
     * Order matters: a cell's position here is its semitone offset within the octave, and
     * setOctave labels the cells in this order.
     */
    final int[] layoutIds = {
        R.id.layout_0, R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4, R.id.layout_5,
        R.id.layout_6, R.id.layout_7, R.id.layout_8, R.id.layout_9, R.id.layout_10, R.id.layout_11
    };

    /**
     * Maps a cell's view id back to its position in layoutIds. An unknown id falls back to 0, the
     * first cell.
     */
    private int indexOfLayout(int layoutId) {
        if (layoutId == R.id.layout_0) return 0;
        if (layoutId == R.id.layout_1) return 1;
        if (layoutId == R.id.layout_2) return 2;
        if (layoutId == R.id.layout_3) return 3;
        if (layoutId == R.id.layout_4) return 4;
        if (layoutId == R.id.layout_5) return 5;
        if (layoutId == R.id.layout_6) return 6;
        if (layoutId == R.id.layout_7) return 7;
        if (layoutId == R.id.layout_8) return 8;
        if (layoutId == R.id.layout_9) return 9;
        if (layoutId == R.id.layout_10) return 10;
        if (layoutId == R.id.layout_11) return 11;
        return 0;
    }

    TonePlayer toneGenerator = new TonePlayer(0);

    /**
     * Holds the activity weakly, so queued delayed messages don't keep a closed screen reachable,
     * and drops messages once the activity is finishing.
     */
    private static class ToneHandler extends Handler {
        private WeakReference<PlayToneActivity> activityRef;
        
        ToneHandler(PlayToneActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            PlayToneActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.handleToneMessage(msg);
                super.handleMessage(msg);
            }
        }
    }
    
    // 1: playing time is over, 2: progress countdown tick
    private void handleToneMessage(Message msg) {
        switch (msg.what) {
            case 1:
                stopTone();
                break;
            case 2:
                // Each 100 ms tick removes 100 from the 5000 maximum, so the bar empties after
                // about 50 ticks, in step with the 5000 ms stop message. The chain stops
                // rescheduling once the value reaches 0.
                int progress = progressBar.getProgress() - 100;
                progressBar.setProgress(progress > 0 ? progress : 0);
                if (progress > 0)
                    handler.sendEmptyMessageDelayed(2, 100);
                break;
        }
    }
    
    private ToneHandler handler = new ToneHandler(this);

    private void initViews() {
        AppPrefs settings = AppPrefs.getInstance(getApplicationContext());
        nameType = settings.getKeyName();
        accidental = settings.getSharpFlat();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(5000);

        progressBar.getProgressDrawable().setColorFilter(
                0xffff4081, android.graphics.PorterDuff.Mode.SRC_IN);

        setOctave(4);

        // Scheme 1 relabels the octave buttons: bt_0 shows -1 and bt_1 to bt_7 take
        // NoteNames.digits[0] to [6]. Only the text changes; the buttons still select octaves 0 to
        // 7.
        if (nameType == 1) {
            ((Button) findViewById(R.id.bt_0)).setText("-1");
            ((Button) findViewById(R.id.bt_1)).setText(NoteNames.digits[0]);
            ((Button) findViewById(R.id.bt_2)).setText(NoteNames.digits[1]);
            ((Button) findViewById(R.id.bt_3)).setText(NoteNames.digits[2]);
            ((Button) findViewById(R.id.bt_4)).setText(NoteNames.digits[3]);
            ((Button) findViewById(R.id.bt_5)).setText(NoteNames.digits[4]);
            ((Button) findViewById(R.id.bt_6)).setText(NoteNames.digits[5]);
            ((Button) findViewById(R.id.bt_7)).setText(NoteNames.digits[6]);
        }
    }

    /**
     * The view tag doubles as the selection flag. A non-null tag marks the one playing cell, and
     * onClickPitch and stopTone test for it.
     */
    private void setPitchSelected(View layout, boolean isSelected) {
        TextView tv_note = (TextView) ((LinearLayout) layout).findViewWithTag("note");
        TextView tv_freq = (TextView) ((LinearLayout) layout).findViewWithTag("freq");

        int textColor;
        int backgroundRes;

        if (isSelected) {
            layout.setTag("PlayToneActivity");
            textColor = 0xffffffff;
            backgroundRes = R.drawable.rect_solid_accent;
            tv_note.setTextColor(0xffffffff);
        } else {
            layout.setTag(null);
            textColor = 0xff888888;
            backgroundRes = R.drawable.rect_stroke_gray;
            tv_note.setTextColor(0xff000000);
        }

        tv_freq.setTextColor(textColor);
        layout.setBackgroundResource(backgroundRes);
    }

    private void setOctave(int oct) {
        // Choosing the current octave again keeps a playing tone going. Any real change stops the
        // tone first, so no cell stays highlighted under new labels.
        if (octave == oct) return;
        stopTone();
        octave = oct;

        int midi = (int) (octave * 12);

        for (int id : layoutIds) {
            LinearLayout layout = findViewById(id);

            String note = NoteNames.noteName(midi, nameType, accidental, true);
            TextView tv_note = (TextView) layout.findViewWithTag("note");
            TextView tv_freq = (TextView) layout.findViewWithTag("freq");

            tv_note.setTypeface(FontLoader.load(getBaseContext(), 0));
            tv_note.setText(note);

            // Rounded to two decimals before formatting. For example, 261.6256 * 100 = 26162.56,
            // which rounds to 26163; divided by 100 that is 261.63, shown as "261.63Hz".
            double freq = PitchTable.frequencies[midi];
            freq = Math.round(freq * 100);
            freq = freq / 100;
            tv_freq.setText(String.format(Locale.US, "%.2fHz", (float) freq));

            midi += 1;
        }
    }

    /**
     * Buttons bt_0 to bt_7 select octaves 0 to 7, so the highest index used is 7 * 12 + 11 = 95.
     * Any other id is ignored.
     */
    public void onClickOctave(View view) {
        int id = view.getId();
        int newOctave = 4;

        if (id == R.id.bt_0)
            newOctave = 0;
        else if (id == R.id.bt_1)
            newOctave = 1;
        else if (id == R.id.bt_2)
            newOctave = 2;
        else if (id == R.id.bt_3)
            newOctave = 3;
        else if (id == R.id.bt_4)
            newOctave = 4;
        else if (id == R.id.bt_5)
            newOctave = 5;
        else if (id == R.id.bt_6)
            newOctave = 6;
        else if (id == R.id.bt_7)
            newOctave = 7;
        else
            return;

        setOctave(newOctave);
    }

    public void onClickPitch(View layout) {
        // The tag is read before stopTone clears it. Tapping the playing cell therefore only stops
        // it, while tapping another cell stops the old tone and starts the new one.
        Object isSelected = layout.getTag();
        stopTone();

        if (isSelected == null) {
            setPitchSelected(layout, true);

            // For example, octave 4 and layout_9 give 4 * 12 + 9 = 57.
            int midi = (int) (octave * 12);
            int index = indexOfLayout(layout.getId());
            midi += index;

            double freq = PitchTable.frequencies[midi];
            toneGenerator.play((float) freq);
            startProgress();
        }
    }

    private void startProgress() {
        // Clearing pending messages first keeps an earlier countdown from ending the new tone
        // early.
        stopProgress();
        progressBar.setProgress(5000);
        handler.sendEmptyMessageDelayed(1, 5000);
        handler.sendEmptyMessageDelayed(2, 100);
    }

    private void stopProgress() {
        progressBar.setProgress(0);
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    private void stopTone() {
        // The countdown is reset only if a tone is actually playing.
        if (toneGenerator.isPlaying()) {
            toneGenerator.stop();
            stopProgress();
        }

        // At most one cell is tagged at a time, so the loop stops at the first one it clears.
        for (int id : layoutIds) {
            View layout = findViewById(id);

            if (layout.getTag() != null) {
                setPitchSelected(layout, false);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pitchpipe);

        initViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Stops the tone whenever the window loses focus, so it does not keep sounding behind
        // dialogs or after the user leaves the screen.
        if (!hasFocus) {
            stopTone();
        }
    }
}
