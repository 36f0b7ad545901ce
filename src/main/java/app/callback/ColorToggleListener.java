/*
 * Tints one view when a toggle changes: purple_500 when checked and light gray when unchecked.
 */
package app.callback;

import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;

import com.midador.carltune.R;
import com.midador.carltune.ViewOptActivity;

public final class ColorToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final ViewOptActivity activity;
    private final View view;

    public ColorToggleListener(ViewOptActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        int color = Color.LTGRAY;
        if (checked) {
            // The color is looked up from the activity's resources on each change, not cached, so
            // it follows the current resource configuration.
            color = activity.getResources().getColor(R.color.purple_500);
        }
        view.setBackgroundColor(color);
    }
}
