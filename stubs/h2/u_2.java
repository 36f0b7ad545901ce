// Stand-in for Play Billing (not served here): the product details query's timeout.
package h2;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.f_2;

import java.util.ArrayList;

public final class u_2 implements Runnable {
    private final billing.ProductDetailsResponseListener listener;

    public u_2(a_2 client, int kind, billing.ProductDetailsResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onProductDetailsResponse(f_2.k, new ArrayList());
    }
}
