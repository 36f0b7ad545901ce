// Stand-in for Play Billing (not served here): PurchasesUpdatedListener.
package h2;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesUpdatedCallback {
    void onPurchasesUpdated(com.android.billingclient.api.c_2 result, List<Purchase> purchases);
}
