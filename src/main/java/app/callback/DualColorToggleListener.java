/*
 * Tints two views together when a toggle changes: both become purple_500 when checked and light
 * gray when unchecked.
 */
package app.callback;

import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;

import com.midador.carltune.R;
import com.midador.carltune.ViewOptActivity;

public final class DualColorToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final ViewOptActivity activity;
    private final View view1;
    private final View view2;

    public DualColorToggleListener(ViewOptActivity activity, View view1, View view2) {
        this.activity = activity;
        this.view1 = view1;
        this.view2 = view2;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // One color is computed and applied to both views, so they always match after each change.
        int color = checked ? activity.getResources().getColor(R.color.purple_500) : Color.LTGRAY;
        view1.setBackgroundColor(color);
        view2.setBackgroundColor(color);
    }
}
