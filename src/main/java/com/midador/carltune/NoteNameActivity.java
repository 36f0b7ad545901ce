/*
 * Shows the stored note-naming choices from AppPrefs as checked radio buttons and tracks the
 * user's taps in two int fields. It hands the final choice back to the caller as an activity
 * result and does not save it itself. The sharp/flat choice is 0 or 1 and the naming scheme is 0
 * to 6. Both travel under the extras "sb" and "name_type", the same keys used for saved instance
 * state.
 */
package com.midador.carltune;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import app.tuner.AppPrefs;

import font.FontLoader;

public class NoteNameActivity extends BannerActivity {

    /**
     * Naming scheme index from 0 to 6, matching the order of the seven scheme buttons rb_en
     * through rb_in2.
     */
    private int nameType;
    /**
     * 0 when the sharp button is chosen, 1 for flat.
     */
    private int accidental;

    private void setupViews() {
        AppPrefs settings = AppPrefs.getInstance(getApplicationContext());
        accidental = settings.getSharpFlat();
        nameType = settings.getKeyName();

        RadioButton rb_sharp = (RadioButton) findViewById(R.id.rb_sharp);
        rb_sharp.setTypeface(FontLoader.load(this,0));
        RadioButton rb_flat = (RadioButton) findViewById(R.id.rb_flat);
        rb_flat.setTypeface(FontLoader.load(this,0));

        // Any value other than 0 checks the flat button, so an unexpected stored value shows as
        // flat.
        if (accidental == 0)
            rb_sharp.setChecked(true);
        else
            rb_flat.setChecked(true);

        RadioButton rb_en = (RadioButton) findViewById(R.id.rb_en);
        rb_en.setTypeface(FontLoader.load(this,0));
        RadioButton rb_eu = (RadioButton) findViewById(R.id.rb_eu);
        rb_eu.setTypeface(FontLoader.load(this,0));
        RadioButton rb_kr = (RadioButton) findViewById(R.id.rb_kr);
        rb_kr.setTypeface(FontLoader.load(this,0));
        RadioButton rb_th=(RadioButton)findViewById(R.id.rb_th);
        rb_th.setTypeface(FontLoader.load(this,0));
        RadioButton rb_jp=(RadioButton)findViewById(R.id.rb_jp);
        rb_jp.setTypeface(FontLoader.load(this,0));
        RadioButton rb_in=(RadioButton)findViewById(R.id.rb_in);
        rb_in.setTypeface(FontLoader.load(this,0));
        RadioButton rb_in2 =(RadioButton)findViewById(R.id.rb_in2);
        rb_in2.setTypeface(FontLoader.load(this,0));

        // A stored scheme outside 0 to 6 leaves every scheme button unchecked while nameType keeps
        // that value, so pressing Done without tapping returns it unchanged.
        switch (nameType) {
            case 0 : rb_en.setChecked(true); break;
            case 1 : rb_eu.setChecked(true); break;
            case 2 : rb_kr.setChecked(true); break;
            case 3 : rb_th.setChecked(true); break;
            case 4 : rb_jp.setChecked(true); break;
            case 5 : rb_in.setChecked(true); break;
            case 6 : rb_in2.setChecked(true); break;
        }
    }

    /**
     * Click handler shared by the nine radio buttons. It only updates the fields, and an id it
     * doesn't know leaves both unchanged; nothing leaves the screen until Done.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rb_sharp)
            accidental = 0;
        else if (id == R.id.rb_flat)
            accidental = 1;
        else if (id == R.id.rb_en)
            nameType = 0;
        else if (id == R.id.rb_eu)
            nameType = 1;
        else if (id == R.id.rb_kr)
            nameType = 2;
        else if (id == R.id.rb_th)
            nameType = 3;
        else if (id == R.id.rb_jp)
            nameType = 4;
        else if (id == R.id.rb_in)
            nameType = 5;
        else if(id ==R.id.rb_in2)
            nameType=6;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_name);

        // setupViews must run first because it loads the stored values; the saved state below then
        // overrides them.
        setupViews();
        // After a rotation the buttons come back as tapped, so the fields follow them.
        if (savedInstanceState != null) {
            accidental = savedInstanceState.getInt("sb");
            nameType = savedInstanceState.getInt("name_type");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys as the result extras, so onCreate can restore them after
        // recreation.
        outState.putInt("sb", accidental);
        outState.putInt("name_type", nameType);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Done returns both values with RESULT_OK and closes. Leaving any other way sets no result
        // here, so the caller receives no new values.
        if (id == R.id.menu_done) {
            Intent intent = new Intent();
            intent.putExtra("sb", accidental);
            intent.putExtra("name_type", nameType);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
