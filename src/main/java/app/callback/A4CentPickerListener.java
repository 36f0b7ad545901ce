/*
 * Lets a cents NumberPicker set the fractional part of the A4 activity's a4 value.
 */
package app.callback;

import android.widget.NumberPicker;

import com.midador.carltune.A4Activity;

public final class A4CentPickerListener implements NumberPicker.OnValueChangeListener {
    public final A4Activity activity;

    public A4CentPickerListener(A4Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        A4Activity activity = this.activity;
        // Keeps the whole part and replaces the fraction: 440.25 with newVal 50 becomes 440 + 0.5
        // = 440.5.
        activity.a4 = (int) activity.a4 + newVal / 100.0f;
    }
}
