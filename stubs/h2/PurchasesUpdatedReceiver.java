// Stand-in for Play Billing (not served here): the receiver of the Play Store's PURCHASES_UPDATED broadcast
// (RESPONSE_CODE, DEBUG_MESSAGE and the purchase JSON list INAPP_PURCHASE_DATA_LIST).
package h2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c_2;

import java.util.ArrayList;
import java.util.List;

public final class PurchasesUpdatedReceiver extends BroadcastReceiver {
    public boolean isRegistered;
    public o4.ObjectPair manager;
    private final PurchasesUpdatedCallback callback;

    public PurchasesUpdatedReceiver(PurchasesUpdatedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        c_2 result = new c_2(intent.getIntExtra("RESPONSE_CODE", 6), intent.getStringExtra("DEBUG_MESSAGE"));
        ArrayList<String> data = intent.getStringArrayListExtra("INAPP_PURCHASE_DATA_LIST");
        List<Purchase> purchases = null;
        if (data != null) {
            purchases = new ArrayList<>();
            for (String json : data) {
                try {
                    purchases.add(new Purchase(json));
                } catch (org.json.JSONException e) {
                    // an unreadable purchase is left out
                }
            }
        }
        callback.onPurchasesUpdated(result, purchases);
    }
}
