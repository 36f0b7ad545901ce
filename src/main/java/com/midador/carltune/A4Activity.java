/*
 * Screen for editing the a4 value and a transpose note. onCreate loads both from AppPrefs into two
 * pickers (a whole part and hundredths) and into the sounding staff. It then attaches listeners
 * that are each given this activity, whose fields are public. The options menu handles reset and
 * done. Done returns the chosen values as intent extras and finishes, without writing them to
 * AppPrefs here.
 */
package com.midador.carltune;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.callback.A4CentPickerListener;
import app.callback.A4PickerListener;
import app.callback.A4UpDownClickListener;
import app.callback.SharpFlatListener;
import app.callback.TwoDigitFormatter;
import app.callback.UpDownClickListener;
import app.tuner.AppPrefs;

import com.midador.view.StaffView;

public class A4Activity
        extends BannerActivity {
    public static final int UP_ARROW_ACTION = 0;
    /**
     * Current a4 value: loaded from AppPrefs in onCreate, forced to 440 by reset and sent back as
     * the "a4" extra on done.
     */
    public float a4;
    public NumberPicker integerPicker;
    public NumberPicker fractionPicker;
    public StaffView soundingStaff;
    public boolean darkMode;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a4);
        int nightMode = getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        // Night mode comes from the UI mode bits; only outside night mode are both staves
        // recoloured black.
        darkMode =
                nightMode == Configuration.UI_MODE_NIGHT_YES;
        AppPrefs prefs = AppPrefs.getInstance(getApplicationContext());

        a4 = prefs.getA4Value();

        //integer number picker
        integerPicker = findViewById(R.id.np_integer);
        // Whole part is limited to 369..523 and the cast drops the fraction; for example, a4 =
        // 440.5 shows 440 here and 50 in the hundredths picker below.
        integerPicker.setMinValue(369);
        integerPicker.setMaxValue(523);
        integerPicker.setValue((int) a4);
        // disable continuous up/down
        integerPicker.setWrapSelectorWheel(false);
        integerPicker.setOnValueChangedListener(new A4PickerListener(this));
        //number picker for decimal fractions
        fractionPicker = findViewById(R.id.np_float);
        fractionPicker.setMinValue(0);
        fractionPicker.setMaxValue(99);
        // Rounded to the nearest hundredth: a float such as 440.02 is a little under it.
        fractionPicker.setValue(Math.round((a4 - (int) a4) * 100));
        fractionPicker.setFormatter(new TwoDigitFormatter());
        fractionPicker.setOnValueChangedListener(new A4CentPickerListener(this));
        //staffview written
        final StaffView vw_w = findViewById(R.id.sv_written);
        vw_w.shadowEnabled = false;
        vw_w.initialized = true;
        if (!darkMode) {
            vw_w.setDefaultColor(Color.BLACK);
        }
        //staffview sounding
        soundingStaff = findViewById(R.id.sv_sounding);
        soundingStaff.shadowEnabled = false;
        soundingStaff.initialized = true;
        if (!darkMode) {
            soundingStaff.setDefaultColor(Color.BLACK);
        }

        //transpose note value
        soundingStaff.setSb(prefs.getTransposeSemitones());
        soundingStaff.setNoteNo(prefs.getTransposeNote());

        //transpose-sharp/flat-radiogroup
        final RadioGroup rg = findViewById(R.id.radioGroup);
        // Radio child to check: index 0 when the stored semitone value is 0, otherwise index 1,
        // which depends on the group's children being in that order.
        int cid = 0;
        if (prefs.getTransposeSemitones() == 0) {
            cid = 0;
        } else {
            cid = 1;
        }
        ((RadioButton) rg.getChildAt(cid)).setChecked(true);
        rg.setOnCheckedChangeListener(new SharpFlatListener(this));

        //arrow-button to change transpose note value
        View bt = findViewById(R.id.bt_uparrow);
        bt.setOnClickListener(new UpDownClickListener(UP_ARROW_ACTION, this));
        bt = findViewById(R.id.bt_downarrow);
        bt.setOnClickListener(new A4UpDownClickListener(this));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_reset) {
            // Reset sets a4 to 440 and the note to 48. The fraction expression works out to 44000
            // - 44000 = 0.
            a4 = 440;
            integerPicker.setValue(440);
            fractionPicker.setValue((int) (a4 * 100) - (440 * 100));
            soundingStaff.setNoteNo(48); //C3
            soundingStaff.invalidate();
            return true;
        }
        if (id == R.id.menu_done) {
            // The result carries a4, tsb (0 when rb_sharp is checked, else 1), the staff's note,
            // and the caller's RequestCode (-1 when the launching intent had none).
            Intent intent = new Intent();
            intent.putExtra("a4", a4);
            RadioGroup rg = findViewById(R.id.radioGroup);
            intent.putExtra("tsb", rg.getCheckedRadioButtonId() == R.id.rb_sharp ? 0 : 1);
            intent.putExtra("tnote", soundingStaff.getNoteNo());
            intent.putExtra("RequestCode", getIntent().getIntExtra("RequestCode", -1));
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClickUpDown(View view) {
        int note = soundingStaff.getNoteNo();
        boolean ok =
                view.getId() == R.id.bt_uparrow ? ++note <= 60 : --note >= 36;
        if (ok) {
            soundingStaff.setNoteNo(note);
            soundingStaff.invalidate();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reset_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
