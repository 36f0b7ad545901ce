// Stand-in for Play Billing (not served here): BillingClient. It is ready (s()) only once a Play Store billing service has
// bound and reported setup OK through h2.BillingServiceConnection; the service is the
// IInterface that the bound binder hands out locally (a_2.Service). With no Play Store service on
// the device nothing binds, and the app stays unpaid.
package com.android.billingclient.api;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Unlike the real client, whose Play Store service calls take an API version and package name and
 * return Bundles, this one reads plain JSON string lists through Service.
 */
public final class a_2 {

    /** The Play Store's billing service, as the bound binder's local interface. */
    public interface Service extends IInterface {
        String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        /** Purchase JSON strings of the given product type. */
        List<String> getPurchases(String type);

        /** Product details JSON strings of the given ids and type. */
        List<String> getProductDetails(List<String> ids, String type);

        /** A bundle with RESPONSE_CODE and, when 0, the PendingIntent BUY_INTENT. */
        Bundle getBuyIntent(String productId, String type, Bundle extras);

        /** The response code of an acknowledge request. */
        int acknowledge(String purchaseToken);
    }

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int g;
    public String h = "6.0.1";
    public final Handler i = new Handler(Looper.getMainLooper());
    public final o4.ObjectPair j;
    public final Context k;
    public final h2.BillingLogger l = new h2.BillingLogger();
    public ServiceConnection n;
    public boolean o, q, r, s, t, u, v, y;
    public Service service;
    public final h2.PurchasesUpdatedCallback listener;

    public a_2(Context context, h2.PurchasesUpdatedCallback listener) {
        this.k = context;
        this.listener = listener;
        h2.PurchasesUpdatedReceiver receiver = new h2.PurchasesUpdatedReceiver(listener);
        this.j = new o4.ObjectPair(context, receiver);
        receiver.manager = j;
    }

    public boolean s() {
        return g == 2 && service != null;
    }

    public Handler t() {
        return i;
    }

    /** The result for a request that could not be submitted. */
    public c_2 x() {
        return g == 0 || g == 3 ? f_2.j : f_2.k;
    }

    /** Reports a purchase-flow failure to the purchases-updated listener, on the main thread. */
    public void w(final c_2 result) {
        i.post(() -> listener.onPurchasesUpdated(result, null));
    }

    /** Runs the task in the background; past the timeout it is cancelled and onTimeout runs. */
    public Future A(Callable task, long timeoutMs, final Runnable onTimeout, Handler handler) {
        final Future future = executor.submit(task);
        handler.postDelayed(() -> {
            if (!future.isDone() && !future.isCancelled()) {
                future.cancel(true);
                if (onTimeout != null) onTimeout.run();
            }
        }, timeoutMs);
        return future;
    }
}
