/*
 * Applies the keyboard-position choice from a dialog. It clears bit 1024 in the current view
 * options, sets it again when the left radio button is checked, and only if the value changed
 * moves the keyboard and saves the value under "v_opts".
 */
package app.callback;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioGroup;

import app.tuner.AppPrefs;

import com.midador.carltune.MainActivity;
import com.midador.carltune.R;

public final class KeyboardOptionsClickListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;
    private final int oldOptions;
    private final View view;

    public KeyboardOptionsClickListener(MainActivity activity, int oldOptions, View view) {
        this.activity = activity;
        this.oldOptions = oldOptions;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Bit 1024 marks the keyboard placed in the left strip
        int newOptions = oldOptions & ~1024;
        // The radio group is looked up in the dialog's content view that was passed in, not in the
        // activity.
        RadioGroup rg = view.findViewById(R.id.rg_keyboard);
        if (rg.getCheckedRadioButtonId() == R.id.rb_left) {
            newOptions |= 1024;
        }
        // Example: old options 1024 with the right button checked gives 0, which differs, so the
        // keyboard moves and 0 is saved; choosing left again leaves 1024, and nothing is moved or
        // written.
        if (newOptions != oldOptions) {
            activity.placeKeyboard(newOptions);
            SharedPreferences.Editor editor = AppPrefs.prefs.edit();
            editor.putInt("v_opts", newOptions);
            editor.apply();
        }
    }
}
