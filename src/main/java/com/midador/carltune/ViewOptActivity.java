/*
 * Edits the view options packed into the "v_opts" integer preference. The layout's root tag picks
 * between a portrait screen, which has two check boxes, a 70 to 100 ratio seek bar and a radio for
 * the straighten-on-top bit, and any other screen, where the only control is the flip radio. On
 * done, the new value is rebuilt from the controls while the bits that only the other screen edits
 * are kept. The preference is written, and RESULT_OK is returned, only when the value changed.
 */
package com.midador.carltune;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.math.MathUtils;

import app.callback.ColorToggleListener;
import app.callback.DualColorToggleListener;
import app.callback.ImageAlignToggleListener;
import app.callback.RatioSeekBarListener;
import app.tuner.AppPrefs;

public class ViewOptActivity extends BannerActivity {

    /**
     * 1892 is 0x764: ratio 100 with both check boxes and flip set, and straighten off.
     */
    private static final int DEFAULT_FLAGS = 1892;
    // low byte: ratio, 0x100/0x200: check boxes, 0x400: flip (landscape), 0x1000: straighten on top
    public int viewOptions;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_opt);

        AppPrefs.getInstance(getApplicationContext());
        viewOptions = AppPrefs.prefs.getInt("v_opts", DEFAULT_FLAGS);
        boolean isPort = findViewById(R.id.root_view).getTag().equals("port");
        if (isPort) {
            CheckBox cb0 = findViewById(R.id.checkbox_0);
            CheckBox cb1 = findViewById(R.id.checkbox_1);
            View v0 = findViewById(R.id.view0);
            View v1 = findViewById(R.id.view1);
            View v2 = findViewById(R.id.view2);
            SeekBar seekBar = findViewById(R.id.seekBar);
            TextView textRatio = findViewById(R.id.tv_ratio);
            boolean clean = (viewOptions & 0x100) == 0x100;
            boolean dynBg = (viewOptions & 0x200) == 0x200;
            // A box is only unchecked here, and its preview greyed, when its bit is off; otherwise
            // it keeps the state the layout gives it.
            if (!dynBg) {
                cb0.setChecked(false);
                v0.setBackgroundColor(0xffcccccc);
            }
            if (!clean) {
                cb1.setChecked(false);
                v1.setBackgroundColor(0xffcccccc);
                v2.setBackgroundColor(0xffcccccc);
            }
            cb0.setOnCheckedChangeListener(new ColorToggleListener(this, v0));
            cb1.setOnCheckedChangeListener(new DualColorToggleListener(this, v1, v2));
            // The stored ratio is clamped to 70..100, and the bar holds the offset from 70. For
            // example, 85 gives progress 15, and saving adds 70 back.
            int ratio = MathUtils.clamp(viewOptions & 0xff, 70, 100);
            textRatio.setText(getString(R.string.ratio_x, ratio));
            seekBar.setProgress(ratio - 70);
            seekBar.setOnSeekBarChangeListener(new RatioSeekBarListener(this, textRatio));
            RadioButton btStraighten = findViewById(R.id.rb_0);
            ImageView iv0 = (ImageView) v0;
            ImageView iv1 = findViewById(R.id.iv_bottom);
            boolean bStrengthen = (viewOptions & 0x1000) == 0x1000;
            btStraighten.setChecked(bStrengthen);
            // The two preview icons swap places, so the top one shows which item is on top.
            if (bStrengthen) {
                iv0.setImageResource(R.drawable.ic_baseline_straighten_24);
                iv1.setImageResource(R.drawable.ic_baseline_format_align_center_24);
            } else {
                iv0.setImageResource(R.drawable.ic_baseline_format_align_center_24);
                iv1.setImageResource(R.drawable.ic_baseline_straighten_24);
            }
            btStraighten.setOnCheckedChangeListener(new ImageAlignToggleListener(this, iv0, iv1));
        } else {
            RadioButton rb = findViewById(R.id.rb_0);
            rb.setChecked((viewOptions & 0x400) == 0x400);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            Intent intent = new Intent();
            RadioButton rbFlipView = findViewById(R.id.rb_0);
            int options;
            if (findViewById(R.id.root_view).getTag().equals("port")) {
                CheckBox checkBox0 = findViewById(R.id.checkbox_0);
                CheckBox checkBox1 = findViewById(R.id.checkbox_1);
                SeekBar seekBar = findViewById(R.id.seekBar);
                // Only the flip bit, which the other screen edits, is carried over. Every other
                // portrait bit is rebuilt from the controls, so an out-of-range stored ratio is
                // saved back clamped.
                options = viewOptions & 0x400;
                if (checkBox0.isChecked()) {
                    options |= 0x200;
                }
                if (checkBox1.isChecked()) {
                    options |= 0x100;
                }
                if (rbFlipView.isChecked()) {
                    options |= 0x1000;
                }
                options |= seekBar.getProgress() + 70;
            } else {
                // On this screen only the flip bit is replaced; the portrait bits are kept as they
                // were.
                options = viewOptions & ~0x400;
                if (rbFlipView.isChecked()) {
                    options |= 0x400;
                }
            }
            // If nothing changed, no result is set, so the caller gets the default result code.
            if (options != viewOptions) {
                AppPrefs.getInstance(getApplicationContext());
                SharedPreferences.Editor editor = AppPrefs.prefs.edit();
                editor.putInt("v_opts", options);
                editor.apply();
                intent.putExtra("RequestCode", getIntent().getIntExtra("RequestCode", -1));
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
