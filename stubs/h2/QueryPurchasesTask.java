// Stand-in for Play Billing (not served here): the purchases query, run in the background.
package h2;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class QueryPurchasesTask implements Callable<Object> {
    private final a_2 client;
    private final String type;
    private final PurchasesResponseCallback callback;

    public QueryPurchasesTask(a_2 client, String type, PurchasesResponseCallback callback) {
        this.client = client;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        List<Purchase> purchases = new ArrayList<>();
        for (String json : client.service.getPurchases(type)) {
            // An unreadable purchase ends the task with an exception and no callback, while the
            // library reports an error result.
            purchases.add(new Purchase(json));
        }
        client.i.post(() -> callback.onPurchasesResponse(f_2.a, purchases));
        return null;
    }
}
