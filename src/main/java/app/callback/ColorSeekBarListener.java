/*
 * Tracks the colour seek bar. Each progress change, whether from the user or from code, is stored
 * as the activity's colour offset, and the stored view is repainted with the current digits.
 */
package app.callback;

import android.view.View;
import android.widget.SeekBar;

import app.color.ColorPattern;

import com.midador.carltune.ColorActivity;

public final class ColorSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final ColorActivity activity;
    public final View view;

    public ColorSeekBarListener(ColorActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.colorOffset= progress;
        // Progress 0 gives scale 0.2 and progress 8 gives 1.0.
        this.view.setBackground(ColorPattern.createBackground((progress+ 2)* 0.1f, activity.colorDigits));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
