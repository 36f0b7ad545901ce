// Stand-in for Google Mobile Ads (not served here): InterstitialAd (b load, c set the content callback, e show).
package q3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class a_2 {
    private androidx.activity.result.d_2 callback;

    /**
     * The ad unit id and request are ignored in this stub, unlike the real SDK, which loads by
     * them.
     */
    public static void b(Context context, String adUnitId, g3.e_2 request, final b_2 loadCallback) {
        final g3.j_2 error = androidx.lifecycle.h0_2.loadError();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) loadCallback.h(error);
            else loadCallback.j(new a_2());
        });
    }

    public void c(androidx.activity.result.d_2 callback) {
        this.callback = callback;
    }

    public void e(Activity activity) {
        androidx.lifecycle.h0_2.show(callback);
    }
}
