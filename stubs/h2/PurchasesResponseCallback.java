// Stand-in for Play Billing (not served here): PurchasesResponseListener.
package h2;

import java.util.List;

public interface PurchasesResponseCallback {
    void onPurchasesResponse(com.android.billingclient.api.c_2 result, List purchases);
}
