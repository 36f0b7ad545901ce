// Stand-in for the UMP consent SDK (not served here): ConsentForm. Shown, it is dismissed at once on the main thread, with consent
// obtained (3) where it was required.
package l6;

import android.app.Activity;

public final class b_2 {
    public interface a_2 {
        void a(g_2 error);
    }

    private final t4.e1_2 info;

    public b_2(t4.e1_2 info) {
        this.info = info;
    }

    /**
     * The activity goes unused in this stub, unlike the UMP SDK, which shows the form in it.
     */
    public void a(Activity activity, a_2 listener) {
        t4.h0_2.a.post(() -> {
            if (info.a.b.getInt("consent_status", 0) == 2) {
                info.a.b.edit().putInt("consent_status", 3).apply();
            }
            listener.a(null);
        });
    }
}
