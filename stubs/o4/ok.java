// Stand-in for Google Mobile Ads (not served here): its flag store (the flags are fixed here).
package o4;

import android.content.Context;

public final class ok {
    public static final Object x9 = "gads:app_open_load_on_background";

    public static void a(Context context) {
    }
}
