package app.callback;

import android.widget.NumberPicker;

import com.midador.carltune.MetronomeActivity;

import java.util.Locale;

public final class TwoDigitFormatter4 implements NumberPicker.Formatter {
    public TwoDigitFormatter4() {
    }

    @Override
    public final String format(int value) {
        int[] soundIds = MetronomeActivity.soundIds;
        return String.format(Locale.US, "%02d", value);
    }
}
