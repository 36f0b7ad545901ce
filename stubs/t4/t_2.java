// Stand-in for the UMP consent SDK (not served here): the SDK's per-app holder of the consent information (b) and the consent
// form cache (c).
package t4;

import android.content.Context;

public final class t_2 {
    private static t_2 instance;
    private final Context context;
    private final e1_2 info;

    private t_2(Context context) {
        this.context = context;
        this.info = new e1_2(context);
    }

    public static synchronized t_2 a(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new t_2(app);
        return instance;
    }

    public e1_2 b() {
        return info;
    }

    public n c() {
        return info.c;
    }
}
