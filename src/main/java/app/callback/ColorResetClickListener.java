/*
 * Restores the colour pattern to its default and redraws the clicked view's background: digits 0
 * through 7 in order, offset 3, and the seek bar moved to 3.
 */
package app.callback;

import android.view.View;
import android.widget.SeekBar;

import app.color.ColorPattern;

import com.midador.carltune.ColorActivity;

public final class ColorResetClickListener implements View.OnClickListener {
    public final ColorActivity activity;
    public final SeekBar progressBar;
    public final View view;
    public ColorResetClickListener(ColorActivity activity, SeekBar progressBar, View view) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        activity.colorDigits.clear();
        for( int i= 0; i< 8; ++i) activity.colorDigits.add(i);
        activity.colorOffset= 3;
        progressBar.setProgress(3);
        // The scale is (offset + 2) * 0.1, so the default offset 3 gives 0.5.
        view.setBackground(ColorPattern.createBackground((activity.colorOffset+ 2)* 0.1f, activity.colorDigits));
    }
}
