// Stand-in for Play Billing (not served here): the product details query, run in the background.
package h2;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class t_2 implements Callable<Object> {
    private final a_2 client;
    private final e_2 params;
    private final billing.ProductDetailsResponseListener listener;

    public t_2(a_2 client, e_2 params, billing.ProductDetailsResponseListener listener, int kind) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Object call() throws Exception {
        List<String> ids = new ArrayList<>();
        String type = null;
        for (Object product : params.a) {
            ids.add(((e_2.b_2) product).a);
            // Each entry overwrites the type, so the last one's type is used, while the library
            // rejects a product list of mixed types.
            type = ((e_2.b_2) product).b;
        }
        ArrayList<d_2> details = new ArrayList<>();
        for (String json : client.service.getProductDetails(ids, type)) {
            details.add(new d_2(json));
        }
        client.i.post(() -> listener.onProductDetailsResponse(f_2.a, details));
        return null;
    }
}
