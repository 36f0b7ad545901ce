package app.callback;

import android.widget.NumberPicker;

import java.util.Locale;

public final class ToneFractionFormatter implements NumberPicker.Formatter {
    @Override
    public String format(int n) {
        // Pads to two digits, so 5 becomes "05". Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%02d", n);
    }
}
