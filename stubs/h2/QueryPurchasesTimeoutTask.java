// Stand-in for Play Billing (not served here): the purchases query's timeout.
package h2;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.f_2;

public final class QueryPurchasesTimeoutTask implements Runnable {
    private final PurchasesResponseCallback callback;

    public QueryPurchasesTimeoutTask(a_2 client, int kind, PurchasesResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onPurchasesResponse(f_2.k, v4.ArrayBackedList.EMPTY);
    }
}
