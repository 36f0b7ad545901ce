// Stand-in for Play Billing (not served here): its log event factory (events are not kept here).
package e;

public final class d_2 {
    public static Object p(int reason, int operation, com.android.billingclient.api.c_2 result) {
        return null;
    }
}
