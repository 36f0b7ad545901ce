// Stand-in for Google Mobile Ads (not served here): the remote ad loader; there is no remote service here, so it gives none.
package n3;

import android.content.Context;

public final class g_2 {
    public g_2(n client, Context context, b4_2 size, String adUnitId, o4.cu adapters) {
    }

    public Object d(Context context, boolean remote) {
        return null;
    }
}
