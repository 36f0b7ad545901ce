/*
 * Shows the seek bar value as a ratio label, offset so that progress 0 reads as 70.
 */
package app.callback;

import android.widget.SeekBar;
import android.widget.TextView;

import com.midador.carltune.R;
import com.midador.carltune.ViewOptActivity;

public final class RatioSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private final ViewOptActivity activity;
    private final TextView label;

    public RatioSeekBarListener(ViewOptActivity activity, TextView label2) {
        this.activity = activity;
        this.label = label2;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label text comes from the ratio_x string formatted with progress + 70, so progress
        // 30 shows 100. It updates on every change, whether or not the user caused it.
        String ratio = this.activity.getString(R.string.ratio_x, progress + 70);
        this.label.setText(ratio);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
