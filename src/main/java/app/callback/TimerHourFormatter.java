package app.callback;

import android.widget.NumberPicker;

import java.util.Locale;

public final class TimerHourFormatter implements NumberPicker.Formatter {
    @Override
    public final String format(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
