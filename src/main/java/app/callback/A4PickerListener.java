/*
 * Lets a NumberPicker set the whole-number part of the A4 activity's a4 value.
 */
package app.callback;

import android.widget.NumberPicker;

import com.midador.carltune.A4Activity;

public final class A4PickerListener implements NumberPicker.OnValueChangeListener {
    public final A4Activity activity;

    public A4PickerListener(A4Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        A4Activity activity = this.activity;
        // Keeps the fraction: 440.25 with newVal 442 becomes 0.25 + 442 = 442.25.
        activity.a4 = activity.a4 - (int) activity.a4 + newVal;
    }
}
