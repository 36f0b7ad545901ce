// Stand-in for Play Billing (not served here): its log event factory (events are not kept here).
package events;

public final class BillingEvents {
    public static Object create(int reason, int operation, com.android.billingclient.api.c_2 result) {
        return null;
    }
}
