/*
 * Pads NumberPicker values to two digits: 7 shows as 07, while 123 stays 123.
 */
package app.callback;

import android.widget.NumberPicker;

import java.util.Locale;

public final class TwoDigitFormatter implements NumberPicker.Formatter {
    @Override
    public final String format(int v) {
        return String.format(Locale.US, "%02d", v);
    }
}
