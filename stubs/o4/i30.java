// Stand-in for Google Mobile Ads (not served here): its logging.
package o4;

import android.util.Log;

public final class i30 {
    public static void i(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
