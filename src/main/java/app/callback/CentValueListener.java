/*
 * Copies each new NumberPicker value straight into the CentActivity's currentCent field and
 * ignores the old value, so the picker's own bounds are the only range check.
 */
package app.callback;

import android.widget.NumberPicker;

import com.midador.carltune.CentActivity;

public final class CentValueListener implements NumberPicker.OnValueChangeListener {
    public final CentActivity activity;
    public CentValueListener(CentActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.currentCent = newVal;
    }
}
