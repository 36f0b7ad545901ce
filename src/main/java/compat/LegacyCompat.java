/*
 * One static call that sets the app-wide default night mode used by every AppCompat activity.
 */
package compat;

import androidx.appcompat.app.AppCompatDelegate;

/** Before Android 10 there is no system dark theme: night mode follows the battery saver. */
public final class LegacyCompat {

    public static void apply() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
    }
}
