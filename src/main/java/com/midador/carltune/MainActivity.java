/*
 * Runs the tuner screen. It opens the microphone, hands each audio block to a pitch detector whose
 * listener stores the latest pitch and level, and polls those values on a 100 ms timer while the
 * window has focus. Work is sequenced through numbered messages handled in dispatchMessage: 102
 * starts capture, 100 lays out the portrait views, 103 redraws and checks for overflow, 104
 * reports a capture failure and 101 shows the review prompt. Settings screens open through
 * startActivityWithAd and report back to activityLauncher, which saves the values to
 * AppPrefs.prefs and pushes them into Tuner, PitchTable and the views. Focus loss, pause, back and
 * destroy all call stopListening.
 */
package com.midador.carltune;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.midador.view.CView;
import com.midador.view.KView;
import com.midador.view.NView;
import com.midador.view.OView;
import com.midador.view.StaffView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import font.FontLoader;
import compat.LegacyCompat;
import app.callback.A4ClickListener;
import app.callback.AdActionCallback;
import app.callback.AdFinishClickListener;
import app.callback.AppStartCallback;
import app.callback.ButtonTextUpdater;
import app.callback.DeferredActivityLaunch;
import app.callback.DelegatingRunnable;
import app.callback.FinishOnClickListener;
import app.callback.IntentCallbackHolder;
import app.callback.KeyboardOptionsClickListener;
import app.callback.MenuClickListener;
import app.callback.MeterPollTask;
import app.callback.ReviewFlowCompleteListener;
import app.callback.ReviewHelper;
import app.tuner.AppPrefs;
import app.tuner.NoteNames;
import app.tuner.PitchTable;
import app.tuner.TuneType;
import app.tuner.Tuner;
import app.color.ColorPattern;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MainActivity extends BannerActivity {
    public NView gaugeView;
    public View parentLayout;
    public View bottomContainer;
    public View optionViews;
    public OView chromaticView;
    public KView keyboardView;
    public StaffView staffView;
    public CView codeView;
    public AppPrefs settings;
    public TextView a4Text;
    /**
     * Seconds left before the close button of the failed-load dialog becomes clickable;
     * showAdLoadFailedDialog sets it to 9 and tickCountdown counts it down.
     */
    public int countdown;
    /**
     * Written from the capture thread by audioListener and read back by the polling task, so it
     * always holds the value from the most recent audio block.
     */
    public double pitchHz;
    public double levelDb;
    /**
     * Message 102 is ignored while this is false, so capture only starts once the window has
     * focus.
     */
    public boolean windowFocused;
    /**
     * Set in onCreate when more than 31 days have passed since the last prompt. The next activity
     * result clears it and requests message 101.
     */
    public boolean reviewDue;
    /**
     * Set once the views have been placed, either by layoutViews or by the landscape branch of
     * initViews. invalidateViews(false) redraws nothing until then.
     */
    public boolean layoutDone;
    /**
     * Non-null exactly while capture is running. Message 102, restartRecording and invalidateViews
     * use it as the "listening" flag, and stopListening cancels it and sets it back to null.
     */
    public Timer pollTimer;
    public l2.a_2 audioProcessor;
    public AlertDialog menuDialog;
    public AlertDialog adDialog;
    public AlertDialog waitDialog;
    /**
     * Registered in onResume and unregistered in onPause, so each resume gets a new receiver whose
     * plug state starts unknown.
     */
    public HReceiver headsetReceiver;
    /**
     * Holds the review data fetched in onCreate until message 101 uses it. It is cleared there so
     * the prompt is launched at most once.
     */
    public ReviewHelper reviewManager;

    /**
     * Receives the result of every screen opened by startForResult. The request code travels as
     * the "RequestCode" extra, so it is read from the result data rather than from the launcher.
     */
    public ActivityResultLauncher activityLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
                        @Override
                        public final void onActivityResult(Object result) {
                            ActivityResult activityResult = (ActivityResult) result;

                            // Runs for every result, including canceled ones and results without
                            // data, so the pending review prompt follows the first return from any
                            // settings screen.
                            if (reviewDue) {
                                reviewDue = false;
                                scheduleMessageIfAbsent(101, 0);
                            }

                            // A result with no data, a missing code (-1) or a result code other
                            // than RESULT_OK leaves every setting unchanged.
                            Intent data = activityResult.getData();
                            if (data == null) return;
                            int requestCode = data.getIntExtra("RequestCode", -1);
                            if (activityResult.getResultCode() != RESULT_OK) return;
                            int value;
                            SharedPreferences.Editor editor;
                            switch (requestCode) {
                                case 108:
                                    value = data.getIntExtra("bg_type", 0);
                                    int c = data.getIntExtra("color", 0);
                                    String data2 = data.getStringExtra("color2");
                                    editor = AppPrefs.prefs.edit();
                                    editor.putInt("bg_type", value);
                                    editor.apply();

                                    // Type 0 stores a single colour and any other type stores a
                                    // digit string. Each edit is applied separately before
                                    // applyBackground redraws with the new values.
                                    if (value == 0) {
                                        editor = AppPrefs.prefs.edit();
                                        editor.putInt("bg_color", c);
                                        editor.apply();
                                    } else {
                                        editor = AppPrefs.prefs.edit();
                                        editor.putString("bg_color2", data2);
                                        editor.apply();
                                    }
                                    applyBackground(value, c, data2);
                                    break;

                                case 103:
                                    int mode = data.getIntExtra("sb", 0);
                                    int mode2 = data.getIntExtra("name_type", 0);

                                    // Both notation values are compared with the current settings,
                                    // so the dial is rebuilt and the views redrawn once at most,
                                    // and only when one of them actually differs.
                                    boolean changed = false;
                                    if (settings.getSharpFlat() != mode) {
                                        settings.sharpFlat = mode;
                                        editor = AppPrefs.prefs.edit();
                                        editor.putInt("sharp_flat", mode);
                                        editor.apply();
                                        changed = true;
                                    }
                                    if (settings.getKeyName() != mode2) {
                                        settings.keyName = mode2;
                                        editor = AppPrefs.prefs.edit();
                                        editor.putInt("key_name", mode2);
                                        editor.apply();
                                        changed = true;
                                    }
                                    if (changed) {
                                        codeView.mode = mode2;
                                        codeView.accidental = mode;
                                        chromaticView.buildDial(mode2, mode);
                                        invalidateViews(true);

                                        updateA4Text(settings.getTransposeNote(), settings.getA4Value());
                                    }
                                    break;
                                case 104:
                                    value = data.getIntExtra("cent", 5);
                                    editor = AppPrefs.prefs.edit();
                                    editor.putInt("cent", value);
                                    editor.apply();
                                    Tuner.tolerance = value;
                                    break;
                                case 102:
                                    value = data.getIntExtra("tune_type", 1);

                                    // When the chosen tuning equals the stored one, nothing is
                                    // saved or rebuilt. Otherwise Tuner gets the new type before
                                    // the dial is rebuilt, so the dial is built from the new
                                    // tuning.
                                    if (value != AppPrefs.getTuneType()) {
                                        editor = AppPrefs.prefs.edit();
                                        editor.putInt("tune_type", value);
                                        editor.apply();
                                        TuneType type = TuneType.fromId(MainActivity.this, value);
                                        Tuner.setTuneType(type);
                                        chromaticView.buildDial(settings.getKeyName(), settings.getSharpFlat());
                                        chromaticView.setTuneType(type);
                                        invalidateViews(true);
                                    }
                                    break;
                                case 101:
                                    float a4 = data.getFloatExtra("a4", 440);
                                    value = data.getIntExtra("tsb", 1);
                                    int note = data.getIntExtra("tnote", 48);

                                    // Changing either the A4 frequency or the transposition note
                                    // refills the pitch table. The table is given the note's
                                    // offset from 48, so the default note 48 gives offset 0. The
                                    // A4 label is then refreshed.
                                    if (settings.getA4Value() != a4 || settings.getTransposeNote() != note) {
                                        settings.a4Value = a4;
                                        editor = AppPrefs.prefs.edit();
                                        editor.putFloat("a4_value", a4);
                                        editor.apply();
                                        settings.transposeNote = note;
                                        editor = AppPrefs.prefs.edit();
                                        editor.putInt("transNote", note);
                                        editor.apply();
                                        PitchTable.fillFrequencies(note - 48, a4);
                                        updateA4Text(note, a4);
                                    }
                                    // The accidental preference is saved separately and only
                                    // relabels the A4 text. It needs no pitch table refill because
                                    // frequencies do not depend on it.
                                    if (settings.getTransposeSemitones() != value) {
                                        settings.transposeSemitones = value;
                                        editor = AppPrefs.prefs.edit();
                                        editor.putInt("transSb", value);
                                        editor.apply();
                                        updateA4Text(note, a4);
                                    }
                                    break;
                                case 109:
                                    // Only the portrait layout depends on the view options
                                    // returned by this screen, so landscape skips the relayout.
                                    if (isPortrait()) scheduleRelayout();
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
            );

    /**
     * Maps each menu entry to its screen and request code. The layout_ratio entry depends on
     * orientation and layout_rotate just flips the requested orientation. The menu dialog is
     * dismissed after any choice, so menuDialog must already be assigned when a click arrives.
     */
    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        @SuppressLint("SourceLockedOrientationActivity")
        public final void onClick(View v) {
            int id = v.getId();
            if (id == R.id.layout_color) {
                startActivityWithAd(
                        new Intent(MainActivity.this, ColorActivity.class),
                        108
                );
            } else if (id == R.id.layout_note_name) {
                startActivityWithAd(
                        new Intent(MainActivity.this, NotationActivity.class),
                        103
                );
            } else if (id == R.id.layout_tunetype) {
                startActivityWithAd(
                        new Intent(MainActivity.this, TuneTypeActivity.class),
                        102
                );
            } else if (id == R.id.layout_rotate) {
                // Rotation is toggled by forcing landscape or portrait.
                if (isPortrait()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else if (id == R.id.layout_info) {
                startActivityWithAd(
                        new Intent(MainActivity.this, AppInfoActivity.class),
                        106
                );
            } else if (id == R.id.layout_cent) {
                startActivityWithAd(
                        new Intent(MainActivity.this, CentActivity.class),
                        104
                );
            } else if (id == R.id.layout_pitch_pipe) {
                startActivityWithAd(
                        new Intent(MainActivity.this, TonesActivity.class),
                        107
                );
            } else if (id == R.id.layout_ratio) {
                if (!isPortrait()) {
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(MainActivity.this);

                    View view =
                            getLayoutInflater()
                                    .inflate(R.layout.dialog_keyboard, null);

                    // With the default 1892 = 1024 + 512 + 256 + 100, bit 1024 is set, so the left
                    // position is preselected. KeyboardOptionsClickListener receives the same bits
                    // and the dialog view to apply the choice.
                    int vopts = AppPrefs.prefs.getInt("v_opts", 1892);
                    RadioButton radio;
                    if ((vopts & 1024) == 1024) {
                        radio = view.findViewById(R.id.rb_left);
                    } else {
                        radio = view.findViewById(R.id.rb_bottom);
                    }
                    radio.setChecked(true);

                    builder.setPositiveButton(
                            android.R.string.ok,
                            new KeyboardOptionsClickListener(MainActivity.this, vopts, view)
                    );

                    builder.setNegativeButton(android.R.string.no, null);
                    builder.setTitle(R.string.keyboard);
                    builder.setView(view);

                    // Any dialog already open is closed first, because adDialog holds only one
                    // reference and would otherwise lose track of it.
                    dismissDialogs();
                    adDialog = builder.create();
                    adDialog.show();
                } else {
                    startActivityWithAd(
                            new Intent(MainActivity.this, ViewOptActivity.class),
                            109
                    );
                }
            } else if (id == R.id.layout_metronome) {
                startActivityWithAd(
                        new Intent(MainActivity.this, MetronomeActivity.class),
                        110
                );
            }
            menuDialog.dismiss();
        }
    };

    /**
     * Restarts capture when a headset is plugged in or removed, because the input route changes.
     * It holds the activity weakly so a pending broadcast does not keep a finished activity alive.
     */
    public static class HReceiver extends BroadcastReceiver {
        public int headsetState = -1;
        public WeakReference<MainActivity> activityRef;

        public HReceiver() {
        }

        public HReceiver(MainActivity a) {
            activityRef = new WeakReference<>(a);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            if (action.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
                if (activityRef == null) return;
                MainActivity a = activityRef.get();
                if (a == null || a.isFinishing()) return;

                // Restart recording only when the plug state flips; the first broadcast (the
                // sticky one at registration) only records the state.
                int state = intent.getIntExtra("state", -1);
                if (headsetState == -1) {
                    headsetState = state;
                    return;
                }
                // Only a real 1 to 0 or 0 to 1 change triggers a restart. Repeated broadcasts with
                // the same state and any state other than 0 or 1 are ignored.
                if (state == 0) {
                    if (headsetState != 1) return;
                    headsetState = 0;
                } else if (state == 1) {
                    if (headsetState != 0) return;
                    headsetState = 1;
                } else {
                    return;
                }
                restartRecording(a);
            }
        }

        /**
         * Does nothing when capture is not running. Otherwise it stops capture and requests
         * message 102 after 1500 ms, and that handler starts it again on a freshly opened
         * recorder.
         */
        public static void restartRecording(MainActivity a) {
            if (a.pollTimer != null) {
                a.stopListening();
                a.scheduleMessage(102, 1500);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The null check keeps the receiver from being registered twice if onResume runs again
        // without a matching onPause.
        if (this.headsetReceiver == null) {
            HReceiver hreceiver = new HReceiver(this);
            this.headsetReceiver = hreceiver;
            this.registerReceiver(hreceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.windowFocused = hasFocus;
        // Regaining focus restarts capture after a 1.5 s delay through message 102. Losing focus
        // stops it at once, so no recording runs behind dialogs or other apps.
        if (hasFocus) {
            scheduleMessage(102, 1500);
        } else {
            stopListening();
        }
    }


    @Override
    public final void onPause() {
        super.onPause();
        stopListening();
        // Unregistering and nulling the field lets the next onResume register a fresh receiver.
        if (this.headsetReceiver != null) {
            this.unregisterReceiver(this.headsetReceiver);
            this.headsetReceiver = null;
        }
    }

    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        // LegacyCompat.apply is called only below API 29 and before super.onCreate.
        if (android.os.Build.VERSION.SDK_INT < 29) {
            LegacyCompat.apply();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.settings = AppPrefs.getInstance(this.getApplicationContext());

        if (AppPrefs.canShowAds()) {
            androidx.lifecycle.h0_2.h(
                    this.getApplicationContext(),
                    new AdActionCallback(this, 1)
            );
        }

        float a4 = settings.getA4Value();
        // Fills the pitch table with the stored A4 frequency and transposition before initViews,
        // so the first drawn dial already reflects them. The tolerance falls back to 5 cents when
        // nothing is stored.
        PitchTable.fillFrequencies(settings.getTransposeNote() - 48, a4);
        int pitchIdx = AppPrefs.getTuneType();
        TuneType type = TuneType.fromId(this, pitchIdx);
        Tuner.setTuneType(type);
        Tuner.tolerance = AppPrefs.prefs.getInt("cent", 5);

        initViews();

        // When permission is already held, capture starts after 1.5 s. Otherwise the request (code
        // 100) is answered in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.RECORD_AUDIO
        ) == 0) {
            scheduleMessage(102, 1500);
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    100
            );
        }

        // The window is 31 days = 2,678,400,000 ms. When "reviewts" has never been stored, the
        // default -1 makes the difference larger than that, so the first launch already counts as
        // due.
        long currentTime = System.currentTimeMillis();
        long timestamp = AppPrefs.prefs.getLong("reviewts", -1L);
        long max = 31 * 24 * 60 * 60 * 1000L;
        reviewDue = currentTime - timestamp > max;
        // The review request only fetches the data for the prompt. AppStartCallback receives the
        // outcome, and the prompt itself is shown from message 101 after the next activity result.
        if (reviewDue) {
            Context applicationContext = this.getApplicationContext();
            // ReviewHelper.instance is created lazily from the application context and reused by
            // later activities.
            if (ReviewHelper.instance == null) {
                ReviewHelper.instance = new ReviewHelper(applicationContext);
            }
            ReviewHelper helper = ReviewHelper.instance;
            reviewManager = helper;
            helper.manager.requestReviewFlow().addOnCompleteListener(new AppStartCallback(helper));
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 100) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Only request 100 is handled here. A grant schedules capture, and a denial or an empty
        // result array closes the activity, because the screen cannot work without the microphone.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            scheduleMessage(102, 1500);
        } else {
            finish();
        }
    }

    /**
     * Builds the screen from the current layout and runs after every setContentView, both in
     * onCreate and on a configuration change. It restores the background, the A4 label, the dial
     * notation and the text mode, then places the views for the orientation. Portrait phones defer
     * sizing to message 100, while landscape places the keyboard at once and marks the layout
     * done.
     */
    public final void initViews() {
        int bgType0 = AppPrefs.prefs.getInt("bg_type", 0);
        int bgColor0 = AppPrefs.prefs.getInt("bg_color", -13681032);
        String bgColor2 = AppPrefs.prefs.getString("bg_color2", "012345673");
        applyBackground(bgType0, bgColor0, bgColor2);

        a4Text = findViewById(R.id.tv_a4);
        updateA4Text(settings.getTransposeNote(), settings.getA4Value());

        optionViews = findViewById(R.id.layout_option_views);
        gaugeView = findViewById(R.id.nv_gauge);
        chromaticView = findViewById(R.id.ov_chromatic12);
        int keyName = settings.getKeyName();
        int sharpFlat = settings.getSharpFlat();
        chromaticView.tuneType = Tuner.tuneType;
        chromaticView.tuneIndex = keyName;
        chromaticView.sharpFlag = sharpFlat;
        chromaticView.buildDial(keyName, sharpFlat);
        keyboardView = findViewById(R.id.kv_keyboard);
        staffView = findViewById(R.id.sv_staff);
        codeView = findViewById(R.id.cv_code);

        codeView.mode = settings.getKeyName();
        codeView.accidental = settings.getSharpFlat();

        if (isPortrait()) {
            codeView.setLayoutType(1);
            staffView.setLayoutType(1);
            // Portrait tablets keep the static layout, because layoutViews returns early for them.
            if (!isTablet) scheduleRelayout();
        } else {
            int vopt = AppPrefs.prefs.getInt("v_opts", 1892);
            placeKeyboard(vopt);
            layoutDone = true;
        }

        findViewById(R.id.iv_setting).setOnClickListener(new MenuClickListener(this));
        findViewById(R.id.tv_a4).setOnClickListener(new A4ClickListener(this));
    }

    /**
     * Moves the keyboard into the left column or the bottom row in landscape phones, following bit
     * 1024 of the view options. It leaves the layout untouched when ads can be shown, in portrait,
     * or on tablets.
     */
    public final void placeKeyboard(int vopt) {
        if (isPortrait() || isTablet) return;

        if (AppPrefs.canShowAds()) return;

        ViewGroup kParent = (ViewGroup) keyboardView.getParent();
        kParent.removeView(keyboardView);
        // The keyboard is 54 dp thick. With a density of 3 that is 162 px, used as the width in
        // the left column or the height in the bottom row, while the other side is -1
        // (MATCH_PARENT).
        int height = (int) (this.density * 54);
        boolean left = (vopt & 1024) == 1024;
        int width1, height1;
        if (left) {
            width1 = height;
            height1 = -1;
        } else {
            width1 = -1;
            height1 = height;
        }

        LinearLayout target = (LinearLayout) findViewById(
                left ? R.id.container_left : R.id.layout_bottom
        );
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width1, height1);

        // The keyboard was already removed from its parent just above, so this call only acts when
        // that parent was null. addView would throw if the view still had a parent.
        detachFromParent(keyboardView);
        target.addView(keyboardView, lp);
    }

    /**
     * Removes a view from its current parent so it can be added elsewhere. It does nothing for a
     * null view or one that is not attached.
     */
    public static void detachFromParent(View v) {
        if (v != null && v.getParent() != null) {
            ViewGroup p = (ViewGroup) v.getParent();
            p.removeView(v);
        }
    }

    @Override
    public final void dispatchMessage(Message msg) {
        // Handles the numbered messages requested from this class and from the receiver; any other
        // number is ignored.
        int what = msg.what;
        boolean positive = false;

        switch (what) {
            case 102:
                // Any other pending start is cancelled first. The start is then abandoned without
                // the window focus, without permission, or when capture is already running, so
                // repeated requests cannot open a second recorder.
                this.cancelMessage(102);
                if (!windowFocused) break;
                int audioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
                if (audioPermission != PackageManager.PERMISSION_GRANTED) break;
                if (pollTimer != null) break;

                this.audioProcessor = null;
                int[] sampleRates = Tuner.sampleRates;
                n2.f_2 pitchProcessor = null;
                // Tries the first four entries of Tuner.sampleRates in order and keeps the first
                // recorder that initializes.
                for (int i = 0; i < 4; i++) {
                    int sampleRate = sampleRates[i];
                    int minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);


                    // The fixed 16384-byte buffer below must hold at least twice the minimum. For
                    // example, a minimum of 3840 bytes gives 1920, which is well under 8192, so
                    // the check passes.
                    if (minBufferSize / 2 > 8192) {
                        throw new IllegalArgumentException(
                                "Buffer size too small should be at least " + (minBufferSize * 2));
                    }

                    int bufferSize = 16384;
                    AudioRecord record =
                            new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                    m2.b_2 format = new m2.b_2(sampleRate);
                    o4.df0 source = new o4.df0(record, format);
                    l2.a_2 processor;
                    // State 1 is AudioRecord.STATE_INITIALIZED. A recorder that failed to
                    // initialize is released and the next rate is tried. A good one starts
                    // recording and is wrapped with its format.
                    if (record.getState() != 1) {
                        record.release();
                        processor = null;
                    } else {
                        record.startRecording();
                        processor = new l2.a_2(source);
                    }
                    this.audioProcessor = processor;
                    if (processor != null) {
                        // The pitch detector is built for the same sample rate as the recorder
                        // that succeeded and reports to audioListener.
                        pitchProcessor = new n2.f_2((float) sampleRate, audioListener);
                        break;
                    }
                }
                l2.a_2 dispatcher = this.audioProcessor;
                // When no rate worked, message 104 shows the error dialog. Otherwise the detector
                // joins the processor list and the capture loop runs on its own thread through
                // DelegatingRunnable.
                if (dispatcher == null) {
                    scheduleMessage(104, 0);
                } else {
                    dispatcher.j.add(pitchProcessor);
                    l2.a_2.u.fine("Added an audioprocessor to the list of processors: " + pitchProcessor.toString());
                    new Thread(new DelegatingRunnable(this)).start();
                    positive = true;
                }

                if (positive) {
                    // The polling task runs every 100 ms after a 100 ms delay, and the screen
                    // stays on while capture runs. stopListening undoes both.
                    pollTimer = new Timer();
                    pollTimer.scheduleAtFixedRate(
                            new MeterPollTask(this),
                            100, 100);
                    getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    );
                }
                break;

            case 103:
                this.invalidateViews(false);
                // After the redraw, portrait phones check whether the tuner area extends below the
                // top of the bottom container. When it does, they request a relayout so the views
                // fit again.
                if (!isPortrait() || isTablet) break;

                if (parentLayout == null) parentLayout = findViewById(R.id.layout_parent);
                if (bottomContainer == null) bottomContainer = findViewById(R.id.bottom_container);

                int bottom = parentLayout.getBottom();
                int top = bottomContainer.getTop();

                if (top > 0 && bottom > top) scheduleRelayout();
                break;

            case 100:
                this.layoutViews();
                break;
            case 104:
                AlertDialog.Builder builder_failed =
                        new AlertDialog.Builder(MainActivity.this);
                builder_failed.setTitle(R.string.record_err_title);
                builder_failed.setMessage(R.string.record_err_msg);
                builder_failed.setCancelable(false);

                builder_failed.setPositiveButton(R.string.exit,
                        new FinishOnClickListener(this));

                dismissDialogs();
                adDialog = builder_failed.create();
                adDialog.show();
                break;

            case 101:
                // Launching the flow stores the current time as "reviewts", which starts a new
                // 31-day wait. The helper reference is then dropped so the prompt is launched once
                // at most.
                if (reviewManager != null && reviewManager.reviewInfo != null && reviewManager.manager != null) {
                    SharedPreferences.Editor editor = AppPrefs.prefs.edit();
                    editor.putLong("reviewts", System.currentTimeMillis());
                    editor.apply();
                    ReviewHelper helper = reviewManager;
                    ReviewInfo info = helper.reviewInfo;
                    if (info != null) {
                        ReviewManager manager = helper.manager;
                        if (manager != null) {
                            manager.launchReviewFlow(this, info).addOnCompleteListener(new ReviewFlowCompleteListener(helper));
                        }
                    }
                    reviewManager = null;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public final void onDestroy() {
        stopListening();
        dismissDialogs();
        super.onDestroy();
    }

    @Override
    public final void onBannerHeightChanged() {
        // A change in the banner alters the space left for the tuner, so portrait phones recompute
        // their sizes.
        if (this.isPortrait() && !isTablet) this.scheduleRelayout();
    }

    @Override
    public final void onBannerHidden() {
        if (this.isPortrait() && !isTablet) this.scheduleRelayout();
    }

    @Override
    public final void onCacheCleared() {
        // layoutViews itself returns early on tablets and in landscape, so this unconditional
        // request is harmless there.
        this.scheduleRelayout();
    }

    @Override
    public final void onStop() {
        // The wait dialog is closed when the activity stops, so it does not stay on screen after
        // an ad or a screen switch.
        if (this.waitDialog != null && this.waitDialog.isShowing()) this.waitDialog.dismiss();
        this.waitDialog = null;
        super.onStop();
    }

    /** Runs on the capture thread for every block: the pitch in Hz (-1 for none) and the level in dB. */
    public final n2.c_2 audioListener = new n2.c_2() {
        @Override
        public void handlePitch(n2.PitchResult result, l2.AudioEvent event) {
            pitchHz = result.getPitch();
            levelDb = event.getdBSPL();
        }
    };

    /**
     * The code is stored in the intent itself because activityLauncher handles every request
     * through a single callback.
     */
    public final void startForResult(Intent intent, int requestCode) {
        intent.putExtra("RequestCode", requestCode);
        this.activityLauncher.launch(intent);
    }

    /**
     * Shows the reference note in the corner label. Note 48 shows the A4 frequency itself, for
     * example "440.0" for 440 Hz. Notes 36 and 60 show octave marks, and any other note shows its
     * name. The text colour depends on whether the note is above 48.
     */
    public final void updateA4Text(int note, float a4) {
        int key = this.settings.getKeyName();

        // The typeface depends only on the current key name and is set before the text, so it
        // applies to every branch below.
        this.a4Text.setTypeface(NoteNames.isFourthOrTritone(key) ? Typeface.DEFAULT : FontLoader.load(this.getBaseContext(), 0));
        this.a4Text.setTextColor(note > 48 ? -23296 : -1118482);
        String text;
        if (note == 48) {
            text = String.valueOf(a4);
        } else if (note == 36 || note == 60) {
            text = note == 36 ? "8va \u2518" : "8va \u2511";
        } else {
            text = NoteNames.noteName(note, key, this.settings.getTransposeSemitones(), false);
            // Black-key names get special handling. In the mid-range key names a sharp-only note
            // is underlined when the key is a fourth or tritone. Outside that range, every sharp
            // or flat is removed and a single "#" is put in front when the transpose setting is 0,
            // or "♭" when it is not.
            if (NoteNames.isBlackKey(note)) {
                if (NoteNames.isMidRange(key)) {
                    if (NoteNames.isFourthOrTritone(key) && NoteNames.isSharpOnly(note)) {
                        SpannableString s = new SpannableString(text);
                        s.setSpan(new UnderlineSpan(), 0, text.length(), 0);
                        a4Text.setText(s);
                        return;
                    }
                    a4Text.setText(text);
                    return;
                } else {
                    String s = settings.getTransposeSemitones() == 0 ? "#" : "\u266d";
                    a4Text.setText(s + text.replace(s, ""));
                    return;
                }
            }
        }
        a4Text.setText(text);
    }

    /**
     * Called on each tick of the failed-load dialog. While seconds remain, it decrements the count
     * and posts ButtonTextUpdater on the main thread one second later. When the count is zero, it
     * enables the button and labels it close.
     */
    public final void tickCountdown(Button btn) {
        if (this.countdown > 0) {
            this.countdown--;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new ButtonTextUpdater(this, btn), 1000);
        } else {
            btn.setClickable(true);
            btn.setText(R.string.close);
        }
    }

    /**
     * Shows a non-cancelable notice whose close button stays disabled for a 9-second countdown.
     * Its positive button hands the given callback to AdFinishClickListener, which runs it when
     * the notice is closed.
     */
    public final void showAdLoadFailedDialog(AdFinishCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.failed_load_ads);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.close, new AdFinishClickListener(callback));

        dismissDialogs();
        adDialog = builder.create();

        adDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface dlg) {
                countdown = 9;

                Button btn = ((AlertDialog) dlg).getButton(DialogInterface.BUTTON_POSITIVE);
                btn.setClickable(false);
                btn.setText(String.valueOf(countdown));
                tickCountdown(btn);
            }
        });
        adDialog.show();
    }

    /**
     * Opens a settings screen, possibly after an interstitial. When AppPrefs.isGmjbEvenStamp()
     * holds, the screen opens directly. Request code 106 only preloads an ad. Within five minutes
     * of the "iadts" time, an ad is only preloaded and the screen opens at once. Otherwise a
     * loaded ad is shown first, and the screen opens later through IntentCallbackHolder.
     */
    public final void startActivityWithAd(Intent intent, int requestCode) {
        if (AppPrefs.isGmjbEvenStamp()) {
            startForResult(intent, requestCode);
            return;
        }

        switch (requestCode) {
            case 101:
            case 102:
            case 103:
            case 104:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:

                // Ads are allowed when "canAd" is stored as true or when
                // AppPrefs.isConsentNotGiven() holds.
                boolean canAd = AppPrefs.prefs
                        .getBoolean("canAd", false);

                canAd = canAd || AppPrefs.isConsentNotGiven();

                InterstitialAdManager adManager = InterstitialAdManager.getInstance();
                if (requestCode == 106) {
                    if (canAd && adManager.needsLoad()) {
                        adManager.loadAd(getApplicationContext());
                    }
                    startForResult(intent, requestCode);
                    return;
                }

                // With no stored "iadts" the default -1 makes the difference far above 300000 ms,
                // so the first request takes the interstitial branch.
                long currentTime = System.currentTimeMillis();
                long lastAdTime = AppPrefs.prefs
                        .getLong("iadts", -1L);

                // Interstitial at most every five minutes
                if (currentTime - lastAdTime < 300000) {
                    if (canAd && adManager.needsLoad()) {
                        adManager.loadAd(getApplicationContext());
                    }
                } else {
                    // On this branch the screen never opens immediately, except when ads are
                    // allowed and no load is needed. In every other case it opens through
                    // DeferredActivityLaunch after the countdown notice is closed.
                    AdFinishCallback onCloseCallback;
                    if (canAd) {
                        // A wait dialog covers the screen while the loaded ad is shown. The intent
                        // and code are kept in showCallback so the screen can open afterwards, and
                        // the method returns without launching it here.
                        if (adManager.ad != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            View layout = getLayoutInflater().inflate(R.layout.dialog_wait, null);
                            builder.setCancelable(false);
                            builder.setView(layout);
                            waitDialog = builder.create();
                            waitDialog.getWindow().setBackgroundDrawableResource(
                                    android.R.color.transparent);
                            waitDialog.show();

                            IntentCallbackHolder onLoaded = new IntentCallbackHolder(
                                    this,
                                    intent,
                                    requestCode
                            );
                            q3.a_2 ad = adManager.ad;
                            if (ad != null) {
                                adManager.showCallback = onLoaded;
                                ad.e(this);
                                return;
                            }
                            startForResult(intent, requestCode);
                            return;
                        }

                        // When ads are allowed but no load is needed and no ad is held, the switch
                        // is left and the screen opens directly below.
                        if (!adManager.needsLoad()) {
                            break;
                        }
                        adManager.loadAd(getApplicationContext());
                        onCloseCallback = new DeferredActivityLaunch(
                                this, intent, requestCode);
                    } else {
                        // When ads are not allowed, the countdown notice is shown anyway before
                        // the deferred launch.
                        onCloseCallback = new DeferredActivityLaunch(
                                this, intent, requestCode);
                    }
                    showAdLoadFailedDialog(onCloseCallback);
                    return;
                }
                break;
            default:
                break;
        }
        startForResult(intent, requestCode);
    }

    /**
     * Stops capture and undoes everything message 102 set up: it cancels pending start and redraw
     * messages, the polling timer, the processor and the keep-screen-on flag. It is safe to call
     * repeatedly, because each step checks for null or nulls its field.
     */
    public final void stopListening() {
        this.cancelMessage(102);
        this.cancelMessage(103);
        if (this.pollTimer != null) {
            this.pollTimer.cancel();
            this.pollTimer = null;
        }
        l2.a_2 p = this.audioProcessor;
        // The processor is stopped through b() only while its s flag is false. Either way the
        // reference is kept so the check stays consistent.
        if (p != null && !p.s) {
            p.b();
            this.audioProcessor = null;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The dial is redrawn right after so it reflects the reset level.
        Tuner.offset = -500.0F;
        this.chromaticView.invalidate();
    }

    /**
     * Type 0 draws a radial gradient from the chosen colour to black, centred on the screen. Any
     * other type builds a pattern from the digit string.
     */
    public final void applyBackground(int type, int color, String color2) {
        View root = findViewById(R.id.root_view);

        float w = AppPrefs.prefs.getInt("size_w", 0);

        // Landscape widens the radius by 20% but caps it at the stored height. For example, a
        // width of 1080 and a height of 1920 give min(1296, 1920) = 1296.
        if (!this.isPortrait()) w = Math.min(w * 1.2F, AppPrefs.prefs.getInt("size_h", 0));
        Drawable drawable = null;
        if (type == 0) {
            GradientDrawable bg =
                    new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                            new int[]{color, Color.BLACK});
            bg.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            bg.setGradientRadius(w);
            bg.setGradientCenter(0.5F, 0.5F);
            drawable = bg;
        } else {
            List<Integer> colorArr = new ArrayList();

            for (int i = 0; i < 8; i++) {
                // The first eight characters must be digits, or parseInt throws. They become the
                // pattern's colour list.
                colorArr.add(Integer.parseInt(color2.substring(i, i + 1)));
            }
            // The last character sets the pattern scale as (2 + digit) × 0.1. For example, a last
            // digit of 3 gives 0.5.
            int a = 2 + Integer.parseInt(color2.substring(color2.length() - 1));
            drawable = ColorPattern.createBackground((float) a * 0.1F, colorArr);
        }
        root.setBackground(drawable);
    }

    /**
     * The orientation is read from the tag of root_view in the inflated layout, not from the
     * device configuration.
     */
    public final boolean isPortrait() {
        return findViewById(R.id.root_view).getTag().equals("port");
    }

    /**
     * Sizes the portrait phone layout from the root view's real size. It retries through message
     * 100 until the size is known, then applies the view options and sizes the dial and option
     * views to the remaining height.
     */
    private void layoutViews() {
        if (isTablet || !isPortrait()) return;
        View v = this.findViewById(R.id.root_view);

        int w = v.getWidth();
        int h = v.getHeight();

        if (w == 0 || h == 0) {
            scheduleRelayout();
            return;
        }

        // With the default 1892, the low byte gives a dial ratio of 100%. Bits 512 and 256 show
        // the keyboard row and the option views, and bit 4096 is clear, so the keyboard goes to
        // the bottom.
        int vopts = AppPrefs.prefs.getInt("v_opts", 1892);

        int chromatic_ratio = vopts & 255;

        boolean show_keyboard = (vopts & 512) == 512;
        boolean screen = (vopts & 256) == 256;

        LinearLayout parent = findViewById(R.id.top_container);
        LinearLayout bottomContainer = findViewById(R.id.bottom_container);

        parent.setVisibility(show_keyboard ? View.VISIBLE : View.GONE);
        optionViews.setVisibility(screen ? View.VISIBLE : View.GONE);

        // Each branch swaps the first child of the top and bottom containers. It swaps only when
        // the keyboard is not already in its target container, so running layoutViews again does
        // not move it back.
        int keyboard_position = vopts & 4096;
        if (keyboard_position == 4096) {
            if (parent.findViewById(R.id.kv_keyboard) == null) {
                View topKv = parent.getChildAt(0);
                detachFromParent(topKv);

                View bottomKv = bottomContainer.getChildAt(0);
                detachFromParent(bottomKv);

                parent.addView(bottomKv);
                bottomContainer.addView(topKv);
                gaugeView.setEnableBottomLine(false);
            }
        } else {
            if (bottomContainer.findViewById(R.id.kv_keyboard) == null) {
                View topKv = parent.getChildAt(0);
                detachFromParent(topKv);

                View bottomKv = bottomContainer.getChildAt(0);
                detachFromParent(bottomKv);

                parent.addView(bottomKv);
                bottomContainer.addView(topKv);
                gaugeView.setEnableBottomLine(true);
            }
        }

        // Removes the banner (30 dp fallback), the top and bottom rows (56 dp each) and a 16 dp
        // margin from the height.
        int topHeight = getVisibleHeight(findViewById(R.id.banner_container), 30);
        topHeight += getVisibleHeight(findViewById(R.id.top_container), 56);
        h -= topHeight;
        h -= getVisibleHeight(findViewById(R.id.bottom_container), 56);

        h -= (int) (density * 16.0F);

        LinearLayout layoutParent = (LinearLayout) findViewById(R.id.layout_parent);

        boolean keyboardEnabled = (optionViews.getVisibility() == View.VISIBLE);

        // For example, with w = 1080 and h = 1600, 0.83 × 1600 = 1328 ≥ 1080, so the dial size is
        // 100 × 1080 / 100 = 1080. The option views get min(1600 − 1080, 486) = 486.
        if (keyboardEnabled) {
            layoutParent.removeAllViews();
            float computedOptionHeight = (float) h * 0.83F;
            LinearLayout.LayoutParams lm;
            LinearLayout.LayoutParams lp;

            if ((int) Math.ceil(computedOptionHeight) >= w) {
                int size = chromatic_ratio * w / 100;
                // The option views are capped at 45% of the width, so a tall screen does not
                // stretch them.
                int optionHeight = (int) Math.min(h - size, w * 0.45F);
                lp = new LinearLayout.LayoutParams(w, optionHeight);
                detachFromParent(optionViews);
                layoutParent.addView(optionViews, lp);
                lm = new LinearLayout.LayoutParams(size, size);
            } else {
                int size = (int) computedOptionHeight * chromatic_ratio / 100;
                int optionHeight = (int) Math.min(h - size, w * 0.45F);
                lp = new LinearLayout.LayoutParams(w, optionHeight);
                detachFromParent(optionViews);
                layoutParent.addView(optionViews, lp);
                lm = new LinearLayout.LayoutParams(size, size);
            }

            detachFromParent(chromaticView);
            layoutParent.addView(chromaticView, lm);
        } else {
            // Without option views, the dial becomes a square of ratio% of the smaller side. For
            // example, 80% of min(1080, 1600) = 864 px.
            if (layoutParent.findViewById(R.id.ov_chromatic12) != null) {
                layoutParent.removeView(chromaticView);
            }
            int dimension = Math.min(w, h);

            int layoutSize = dimension * chromatic_ratio / 100;

            LinearLayout.LayoutParams lx = new LinearLayout.LayoutParams(layoutSize, layoutSize);
            detachFromParent(chromaticView);

            layoutParent.addView(chromaticView, lx);
        }
        // The layout counts as done only after sizing succeeds, which lets invalidateViews(false)
        // redraw from then on.
        layoutDone = true;
    }

    /**
     * Requests message 100 after 20 ms through scheduleMessageIfAbsent, and dispatchMessage routes
     * it to layoutViews.
     */
    public final void scheduleRelayout() {
        this.scheduleMessageIfAbsent(100, 20L);
    }

    /**
     * Returns the height of a visible view, or the fallback in dp when it is not yet measured, and
     * 0 when it is not visible. For example, size 56 at density 2.75 gives ceil(154.0) = 154.
     */
    public final int getVisibleHeight(View banner, int size) {
        return banner.getVisibility() == View.VISIBLE ? (banner.getHeight() > 0 ? banner.getHeight() : (int) Math.ceil(size * this.density)) : 0;
    }

    @Override
    public final void onBackPressed() {
        stopListening();
        dismissDialogs();
        super.onBackPressed();
    }

    /**
     * Redraws all five views when forced. Otherwise it redraws only when the layout is done and
     * capture is running.
     */
    public final void invalidateViews(boolean force) {
        if (force || (this.layoutDone && this.pollTimer != null)) {

            codeView.invalidate();
            chromaticView.invalidate();
            keyboardView.invalidate();
            staffView.invalidate();
            gaugeView.invalidate();
        }
    }

    /**
     * Closes whichever of the ad and menu dialogs is currently showing. The wait dialog is handled
     * separately in onStop.
     */
    public final void dismissDialogs() {
        if (adDialog != null && adDialog.isShowing()) adDialog.dismiss();
        if (menuDialog != null && menuDialog.isShowing())
            menuDialog.dismiss();
    }

    /**
     * The content view is inflated again, so every view field is rebound by initViews. Capture is
     * then rescheduled, or permission requested again, and stopped at once when the window lacks
     * focus.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.setContentView(R.layout.activity_main);
        initViews();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED) {
            scheduleMessage(102, 1500);
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    100
            );
        }
        if (!windowFocused) stopListening();
    }

    /**
     * Action run after the failed-load notice closes. DeferredActivityLaunch is one such action
     * and carries the intent and request code to open.
     */
    public interface AdFinishCallback {
        void onFinish();
    }
}
