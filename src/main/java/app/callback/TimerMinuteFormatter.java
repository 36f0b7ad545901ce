package app.callback;

import android.widget.NumberPicker;

import java.util.Locale;

public final class TimerMinuteFormatter implements NumberPicker.Formatter {
    @Override
    public final String format(int value) {
        // Pads to two digits with ASCII digits: 5 becomes "05", while 123 stays "123".
        return String.format(Locale.US, "%02d", value);
    }
}
