/*
 * Stores true under the "developer" preference when a dialog button is clicked, whichever button
 * it is.
 */
package app.callback;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.tuner.AppPrefs;

import com.midador.carltune.TonesActivity;

public final class DeveloperOnListener implements DialogInterface.OnClickListener {
    public final TonesActivity activity;

    public DeveloperOnListener(TonesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppPrefs.getInstance(this.activity.getApplicationContext()).getClass();
        SharedPreferences.Editor editor = AppPrefs.prefs.edit();
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.putBoolean("developer", true);
        editor.apply();
    }
}
