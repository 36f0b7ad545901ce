// Stand-in for Play Billing (not served here): the buy intent request, run in the background.
package billing;

import android.os.Bundle;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.b_2;

import java.util.concurrent.Callable;

public final class BuyIntentTask implements Callable<Bundle> {
    private final a_2 client;
    private final String productId;
    private final String type;
    private final Bundle extras;

    public BuyIntentTask(a_2 client, int apiVersion, String productId, String type, b_2 params, Bundle extras) {
        this.client = client;
        this.productId = productId;
        this.type = type;
        this.extras = extras;
    }

    @Override
    public Bundle call() {
        return client.service.getBuyIntent(productId, type, extras);
    }
}
