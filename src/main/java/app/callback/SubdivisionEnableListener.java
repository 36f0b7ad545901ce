/*
 * Keeps a RadioGroup's buttons in step with a NumberPicker. The listener sits on the picker and
 * toggles the group's children as the picker's value changes.
 */
package app.callback;

import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.midador.carltune.MetronomeActivity;

public final class SubdivisionEnableListener implements NumberPicker.OnValueChangeListener {
    public final MetronomeActivity activity;
    public final RadioGroup group;

    public SubdivisionEnableListener(MetronomeActivity activity, RadioGroup group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Only moves into or out of 2 matter: the radio buttons are disabled while the picker
        // shows 2 and enabled otherwise. Every child must be a RadioButton.
        if (oldVal == 2 || newVal == 2) {
            // For example, moving from 3 to 2 disables every button, 2 to 4 enables them all, and
            // 3 to 4 changes nothing.
            boolean enabled = newVal != 2;
            for (int i = 0; i < group.getChildCount(); i++)
                ((RadioButton) group.getChildAt(i)).setEnabled(enabled);
        }
    }
}
