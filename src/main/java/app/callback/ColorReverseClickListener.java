/*
 * Reverses the order of the activity's colour digits in place and repaints the clicked view,
 * keeping the current offset.
 */
package app.callback;

import android.view.View;

import app.color.ColorPattern;

import com.midador.carltune.ColorActivity;

import java.util.Collections;

public final class ColorReverseClickListener implements View.OnClickListener {
    public final ColorActivity activity;
    public final View view;
    public ColorReverseClickListener(ColorActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        Collections.reverse(activity.colorDigits);
        // Uses the same (offset + 2) * 0.1 scale as the other colour listeners, so offset 0 gives
        // 0.2.
        view.setBackground(ColorPattern.createBackground((activity.colorOffset+ 2)* 0.1f, activity.colorDigits));
    }
}
