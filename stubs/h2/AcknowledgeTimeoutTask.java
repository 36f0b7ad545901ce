// Stand-in for Play Billing (not served here): the acknowledge request's timeout.
package h2;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.f_2;

public final class AcknowledgeTimeoutTask implements Runnable {
    private final AcknowledgeCallback callback;

    public AcknowledgeTimeoutTask(a_2 client, int kind, AcknowledgeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onAcknowledgePurchaseResponse(f_2.k);
    }
}
