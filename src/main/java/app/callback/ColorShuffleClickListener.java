/*
 * Randomly reorders the activity's colour digits in place with Collections.shuffle and repaints
 * the clicked view. The current offset is kept, so only the order of the colours changes.
 */
package app.callback;

import android.view.View;

import app.color.ColorPattern;

import com.midador.carltune.ColorActivity;

import java.util.Collections;

public final class ColorShuffleClickListener implements View.OnClickListener {
    public final ColorActivity activity;
    public final View view;
    public ColorShuffleClickListener(ColorActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(final View view) {

        Collections.shuffle(activity.colorDigits);
        view.setBackground(ColorPattern.createBackground((activity.colorOffset+ 2)* 0.1f, activity.colorDigits));
    }
}
