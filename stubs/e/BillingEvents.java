// Stand-in for Play Billing (not served here): its log event factory (events are not kept here).
package e;

public final class BillingEvents {
    public static Object createFailure(int reason, int operation, com.android.billingclient.api.c_2 result) {
        return null;
    }

    public static Object createEvent(int operation) {
        return null;
    }
}
