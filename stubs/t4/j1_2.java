// Stand-in for the UMP consent SDK (not served here): the consent information update. It stores the answer, keeps a form ready when
// one is needed, and calls success or failure on the main thread.
package t4;

import android.app.Activity;

public final class j1_2 implements Runnable {
    private final k1_2 requester;
    private final l6.d_2 success;
    private final l6.c_2 failure;

    public j1_2(k1_2 requester, Activity activity, l6.f_2 params, l6.d_2 success, l6.c_2 failure) {
        this.requester = requester;
        this.success = success;
        this.failure = failure;
    }

    @Override
    public void run() {
        if (k1_2.fail) {
            h0_2.a.post(() -> failure.c(new l6.g_2(2, "Consent information could not be updated.")));
            return;
        }
        e1_2 info = requester.info;
        int status = k1_2.consentStatus;
        if (status == 2 && info.a.b.getInt("consent_status", 0) == 3) status = 3;
        info.a.b.edit().putInt("consent_status", status).putInt("privacy_options_status", k1_2.privacyStatus).apply();
        if (status == 2 || k1_2.privacyStatus == 3) {
            info.c.c.set(new o_2());
            info.c.d.set(new l6.b_2(info));
        }
        h0_2.a.post(success::b);
    }
}
