/*
 * Lets the user pick a background either as one color in a ColorPickerView (bg_type 0) or as a
 * pattern of eight color digits plus an offset (bg_type 2). onCreate only reads the stored type
 * and schedules message 0. dispatchMessage builds the picker once the root view has a size, loads
 * both stored values and wires the reset, shuffle, reverse and seek-bar listeners to the preview
 * square. The Done menu item returns whichever mode is visible to the caller.
 */
package com.midador.carltune;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.callback.ColorResetClickListener;
import app.callback.ColorReverseClickListener;
import app.callback.ColorSeekBarListener;
import app.callback.ColorShuffleClickListener;
import app.tuner.AppPrefs;

import colorpicker.ColorPickerView;
import app.color.ColorPattern;

import java.util.ArrayList;

public class ColorActivity extends BannerActivity {

	/**
	 * 0 means single-color mode; any other value shows the pattern view, and the menu toggle
	 * switches between 0 and 2.
	 */
	public int bgType;
	public ColorPickerView colorView;
	/**
	 * The eight pattern digits, shared with the button and seek-bar listeners, which receive this
	 * activity.
	 */
	public final ArrayList<Integer> colorDigits = new ArrayList<>();
	public int colorOffset;

	@Override
	public final void dispatchMessage(Message msg) {
		View rootView = findViewById(R.id.root_view);
		int width = rootView.getWidth();
		int height = rootView.getHeight();
		// Before layout the root reports zero size, so the message is rescheduled every 50 ms
		// until both dimensions are known.
		if (width == 0 || height == 0){
			scheduleMessage(0, 50L);
			return;
		}
		colorView = new ColorPickerView(this);
		// The picker is a square that fits the width and the height minus 56 dp. For example,
		// 1080×1900 px at density 3 gives an offset of 168, a height of 1732 and a side of 1080.
		int offset = (int) (density * 56.0f);
		height -= offset;
		int size = Math.min(width, height);
		LinearLayout parentLayout = findViewById(R.id.parent_container);
		parentLayout.addView(colorView, new LinearLayout.LayoutParams(size, size));
		AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
		int bgColor = appPrefs.prefs.getInt("bg_color", -13681032);
		colorView.setColor(bgColor);

		View toggleView = findViewById(R.id.rainbow_container);
		// In single-color mode toggleView is switched to the picker, so the single setVisibility
		// call below shows whichever view belongs to the current mode.
		if(bgType == 0) {
			toggleView.setVisibility(View.GONE);
			toggleView = colorView;
		} else {
			colorView.setVisibility(View.GONE);
		}
		toggleView.setVisibility(View.VISIBLE);

		// eight color digits followed by the offset digit
		String colorString = appPrefs.prefs.getString("bg_color2", "012345673");

		// seek
		SeekBar seekBar = findViewById(R.id.seekBar);
		colorDigits.clear();
		// Each of the first eight characters must be a decimal digit, or parseInt throws
		// NumberFormatException; the offset comes from the last character.
		for(int i = 0; i < 8; ++i) {
			colorDigits.add(Integer.parseInt(colorString.substring(i, i + 1)));
		}
		colorOffset = Integer.parseInt(colorString.substring(colorString.length() - 1));
		
		// update views
		View view = findViewById(R.id.squareView);
		// With the default string the digits are 0–7 and the offset is 3, giving a factor of (3 +
		// 2) × 0.1 = 0.5.
		view.setBackground(ColorPattern.createBackground((colorOffset + 2) * 0.1f, colorDigits));
		findViewById(R.id.bt_reset).setOnClickListener(new ColorResetClickListener(this, seekBar, view));
		findViewById(R.id.bt_shuffle).setOnClickListener(new ColorShuffleClickListener(this, view));
		findViewById(R.id.bt_reverse).setOnClickListener(new ColorReverseClickListener(this, view));
		// The seek bar position is the offset digit itself.
		seekBar.setProgress(colorOffset);
		seekBar.setOnSeekBarChangeListener(new ColorSeekBarListener(this, view));
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_color);

		final AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
		bgType = appPrefs.prefs.getInt("bg_type", 0);

		View toggleView = findViewById(R.id.rainbow_container);
		toggleView.setVisibility(View.GONE);
		scheduleMessage(0, 50L);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_color, menu);
		final AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
		SharedPreferences prefs = appPrefs.prefs;
		prefs.getInt("bg_type", 0);

		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getItemId() == R.id.menu_color2) {
				// The item names the mode it switches to: in single-color mode it offers Color2,
				// otherwise Color1.
				item.setTitle(bgType == 0 ? "Color2" : "Color1");
				item.setIcon(bgType == 0 ? R.drawable.ic_outline_looks_two_24 : R.drawable.ic_outline_looks_one_24);
				break;
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int eid = item.getItemId();
		if (eid == R.id.menu_done) {
			// set color
			Intent resultIntent = new Intent();
			int resultType = 0;
			// The result type follows which view is visible, not bgType. For example, digits 0–7
			// with offset 3 return "012345673" under "color2" with bg_type 2.
			if(colorView.getVisibility() == View.VISIBLE) {
				resultIntent.putExtra("color", colorView.getColor());
			} else {
				StringBuilder sb = new StringBuilder();
				for (int digit : colorDigits) {
					sb.append(digit);
				}
				sb.append(colorOffset);
				resultIntent.putExtra("color2", sb.toString());
				resultType = 2;
			}
			resultIntent.putExtra("bg_type", resultType);
			resultIntent.putExtra("RequestCode", getIntent().getIntExtra("RequestCode", -1));
			setResult(RESULT_OK, resultIntent);
			finish();
			return true;
		} else if (item.getItemId() == R.id.menu_color2) {
			// Handle Color2 selection
			bgType = bgType == 0 ? 2 : 0;
			item.setTitle(bgType == 0 ? "Color2" : "Color1");
			item.setIcon(bgType == 0 ? R.drawable.ic_outline_looks_two_24 : R.drawable.ic_outline_looks_one_24);

			colorView.setVisibility(bgType == 0 ? View.VISIBLE : View.GONE);
			View toggleView = findViewById(R.id.rainbow_container);
			if(null != toggleView) {
				toggleView.setVisibility(bgType == 0 ? View.GONE : View.VISIBLE);

			}
			return true;
		} else {
			// If we got here, the user's action was not recognized.
			// Invoke the superclass to handle it.
			return super.onOptionsItemSelected(item);
		}
	}
}
