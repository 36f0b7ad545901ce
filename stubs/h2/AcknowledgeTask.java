// Stand-in for Play Billing (not served here): the acknowledge request, run in the background.
package h2;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;

import java.util.concurrent.Callable;

public final class AcknowledgeTask implements Callable<Object> {
    private final a_2 client;
    private final AcknowledgeParams params;
    private final AcknowledgeCallback callback;

    public AcknowledgeTask(a_2 client, AcknowledgeParams params, AcknowledgeCallback callback) {
        this.client = client;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public Object call() {
        // The token is not checked here, while the library fails an empty one with the invalid
        // purchase token result.
        int code = client.service.acknowledge(params.purchaseToken);
        c_2 result = new c_2(code, "");
        client.i.post(() -> callback.onAcknowledgePurchaseResponse(result));
        return null;
    }
}
