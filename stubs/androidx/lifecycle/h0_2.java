// Stand-in for Google Mobile Ads (not served here): MobileAds.initialize, which calls its listener on the main thread,
// with the banner click counters that R8 placed in the same class. There is no network: every
// load succeeds with a plain placeholder unless a test sets failLoads, and every show reports
// shown then dismissed at once unless a test sets failShows.
package androidx.lifecycle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class h0_2 {
    /** Banner clicks: the click before the last, the last click, and the run of quick clicks. */
    public static long n, o;
    public static int p;

    /** Set only by tests: loads report a failure, shows report a failure to show. */
    public static boolean failLoads, failShows;

    public static void h(Context context, l3.b_2 listener) {
        new Handler(Looper.getMainLooper()).post(listener::a);
    }

    /** A full-screen ad's show: shown then dismissed, or failed to show. */
    public static void show(final androidx.activity.result.d_2 callback) {
        final boolean fail = failShows;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (fail) {
                callback.i();
            } else {
                callback.k();
                callback.g();
            }
        });
    }

    public static g3.j_2 loadError() {
        // Loads fail only when failLoads is set, and then always with code 3, "No fill."; the real
        // SDK's loads go over the network and can fail in many ways.
        return failLoads ? new g3.j_2(3, "No fill.") : null;
    }
}
