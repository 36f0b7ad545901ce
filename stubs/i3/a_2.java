// Stand-in for Google Mobile Ads (not served here): AppOpenAd (c set the content callback, d show) and its load callback.
package i3;

import android.app.Activity;

public final class a_2 {
    private androidx.activity.result.d_2 callback;

    public void c(androidx.activity.result.d_2 callback) {
        this.callback = callback;
    }

    public void d(Activity activity) {
        androidx.lifecycle.h0_2.show(callback);
    }

    public abstract static class a_3 {
        public void h(g3.j_2 error) {
        }

        public void j(Object ad) {
        }
    }
}
