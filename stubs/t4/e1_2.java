// Stand-in for the UMP consent SDK (not served here): ConsentInformation. The store (a) keeps consent_status (0 unknown,
// 1 not required, 2 required, 3 obtained) and the privacy options status (a(): 2 not required,
// 3 required) in its preferences; d guards the "update requested" flag f, e the retry flag g.
package t4;

import android.content.Context;
import android.content.SharedPreferences;

public final class e1_2 {
    public static final class Store {
        public final SharedPreferences b;

        Store(Context context) {
            b = context.getSharedPreferences("consent_store", Context.MODE_PRIVATE);
        }
    }

    public final Store a;
    public final k1_2 b;
    public final n c;
    public final Object d = new Object();
    public final Object e = new Object();
    public boolean f;
    public boolean g;
    public l6.f_2 h;

    e1_2(Context context) {
        a = new Store(context);
        b = new k1_2(this);
        c = new n(this);
    }

    /** The privacy options requirement status. */
    public int a() {
        return a.b.getInt("privacy_options_status", 0);
    }
}
