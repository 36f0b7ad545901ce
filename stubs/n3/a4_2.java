// Stand-in for Google Mobile Ads (not served here): the request parcel of a remote load.
package n3;

import android.content.Context;

public final class a4_2 {
    public static Object a(Context context, k2_2 request) {
        return request;
    }
}
