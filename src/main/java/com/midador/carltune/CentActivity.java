/*
 * Screen for choosing a cent value from 0 to 10, shown as ±0 through ±10. It starts from the
 * stored "cent" preference (default 5) and returns the chosen value to the caller through the Done
 * menu item.
 */
package com.midador.carltune;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.NumberPicker;

import app.callback.CentValueListener;
import app.tuner.AppPrefs;

public class CentActivity extends BannerActivity  {

	/**
	 * The value returned on Done; it starts from the preference, and Reset sets it back to 5, the
	 * same default.
	 */
	public int currentCent;
	public NumberPicker centPicker;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cent);

		final AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
		currentCent = appPrefs.prefs.getInt("cent", 5);
		centPicker = findViewById(R.id.np_cent);
		centPicker.setMinValue(0);
		centPicker.setMaxValue(10);
		centPicker.setValue(currentCent);
		centPicker.setWrapSelectorWheel(false);
		// Labels are matched by index, so value 3 is shown as "±3"; the array needs exactly 11
		// entries for the 0–10 range.
		centPicker.setDisplayedValues(new String[] {"±0", "±1", "±2", "±3", "±4", "±5", "±6", "±7", "±8", "±9", "±10"});
		centPicker.setOnValueChangedListener(new CentValueListener(this));
	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_reset_done, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		final int eid = item.getItemId();
		if (eid == R.id.menu_done) {
			// set cent
			final Intent resultIntent = new Intent();
			resultIntent.putExtra("cent", currentCent);
			// Echoes the caller's RequestCode extra, or -1 when none was sent, so the caller can
			// match the result to its request.
			resultIntent.putExtra("RequestCode", getIntent().getIntExtra("RequestCode", -1));
			setResult(RESULT_OK, resultIntent);
			finish();
			return true;
		} else if (eid == R.id.menu_reset) {
			currentCent = 5;
			centPicker.setValue(currentCent);
			return true;
		} else {
			// If we got here, the user's action was not recognized.
			// Invoke the superclass to handle it.
			return super.onOptionsItemSelected(item);
		}
	}
}
