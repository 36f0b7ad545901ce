// Stand-in for Play Billing (not served here): the buy intent request without extra parameters.
package billing;

import android.os.Bundle;

import com.android.billingclient.api.a_2;

import java.util.concurrent.Callable;

public final class SubscriptionBuyTask implements Callable<Bundle> {
    private final a_2 client;
    private final String productId;
    private final String type;

    public SubscriptionBuyTask(a_2 client, String productId, String type) {
        this.client = client;
        this.productId = productId;
        this.type = type;
    }

    @Override
    public Bundle call() {
        return client.service.getBuyIntent(productId, type, new Bundle());
    }
}
