package app.callback;

import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;

import com.midador.carltune.R;
import com.midador.carltune.ViewOptActivity;

/**
 * Gives both views the same color: purple_500 while checked, the fixed gray value while unchecked.
 */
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
        ViewOptActivity act = this.activity;
        View v1 = this.view1;
        View v2 = this.view2;
        int neutral = Color.LTGRAY;
        // The first view's color is chosen here. The second view gets the same result from a
        // separate lookup below.
        int color = checked ? act.getResources().getColor(R.color.purple_500) : Color.LTGRAY;
        v1.setBackgroundColor(color);
        if (checked) {
            neutral = act.getResources().getColor(R.color.purple_500);
        }
        v2.setBackgroundColor(neutral);
    }
}
