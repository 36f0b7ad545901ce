// Stand-in for the UMP consent SDK (not served here): the consent information requester. What the consent server would answer is
// set here: by default consent is not required (1) and privacy options are not required (2); only
// tests change consentStatus, privacyStatus or fail.
package t4;

import java.util.concurrent.Executor;

public final class k1_2 {
    public static int consentStatus = 1;
    public static int privacyStatus = 2;
    public static boolean fail;

    public final e1_2 info;
    public final Executor c = Runnable::run;

    k1_2(e1_2 info) {
        this.info = info;
    }
}
