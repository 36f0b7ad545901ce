// Stand-in for Play Billing (not served here): its logging.
package v4;

import android.util.Log;

public final class u_2 {
    public static void e(String tag, String message) {
        Log.w(tag, message);
    }
}
