// Stand-in for Play Billing (not served here): AcknowledgePurchaseResponseListener.
package h2;

public interface AcknowledgeCallback {
    /**
     * This stub gives a default empty body, where the library's listener method is abstract.
     */
    default void onAcknowledgePurchaseResponse(com.android.billingclient.api.c_2 result) {
    }
}
