/*
 * Lets the user pick between the sensitive and accurate modes, starting from the AppPrefs value.
 * The choice goes back to the caller as the boolean extra "soa", true for sensitive, and is not
 * saved here.
 */
package com.midador.carltune;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;

import app.tuner.AppPrefs;

public class SensitivityActivity extends BannerActivity {

    private void setupViews() {
        AppPrefs settings = AppPrefs.getInstance(getApplicationContext());
        // One of the two buttons is checked from the stored flag; the other keeps its layout
        // default.
        RadioButton rb = findViewById(settings.isSensitive() ? R.id.rb_sensitive : R.id.rb_accurate);
        rb.setChecked(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensitivity);

        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reset_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The choice is read from the button state rather than a field, so whatever is checked at
        // Done, including after a reset, is returned.
        if (id == R.id.menu_done) {
            Intent intent = new Intent();
            RadioButton rb_sensitive = findViewById(R.id.rb_sensitive);
            intent.putExtra("soa", rb_sensitive.isChecked());
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }
        // Reset only moves the selection back to accurate on screen. It neither finishes nor sets
        // a result, so Done is still needed.
        if (id == R.id.menu_reset) {
            RadioButton rb_sensitive = findViewById(R.id.rb_sensitive);
            rb_sensitive.setChecked(false);
            RadioButton rb_accurate = findViewById(R.id.rb_accurate);
            rb_accurate.setChecked(true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
