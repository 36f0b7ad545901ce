// Stand-in for Google Mobile Ads (not served here): the app-open ad load task.
package i3;

import android.content.Context;

public final class b_2 implements Runnable {
    private final a_2.a_3 callback;

    public b_2(Context context, String adUnitId, g3.e_2 request, a_2.a_3 callback, int kind) {
        this.callback = callback;
    }

    @Override
    public void run() {
        g3.j_2 error = androidx.lifecycle.h0_2.loadError();
        if (error != null) callback.h(error);
        else callback.j(new a_2());
    }
}
