/*
 * Connects to Play Billing for a single in-app product, remove_ad, and records whether it has been
 * bought. startConnection builds the product query params, creates the client with
 * purchaseListener and, after a successful setup, queries existing in-app purchases. Both that
 * query and purchaseListener feed handlePurchases, which acknowledges an unacknowledged remove_ad
 * purchase and sets restored. startConnection also drives the client's connection field g and the
 * service binding directly, so a failure is logged and reported at once rather than retried. The
 * BillingCallback given to startConnection receives the ready, success and error events.
 */
package com.midador.carltune;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import e.BillingEvents;

import h2.AcknowledgeCallback;
import h2.AcknowledgeParams;
import h2.AcknowledgeTask;
import h2.AcknowledgeTimeoutTask;
import h2.BillingLogger;
import h2.BillingServiceConnection;
import h2.PurchasesResponseCallback;
import h2.PurchasesUpdatedCallback;
import h2.PurchasesUpdatedReceiver;
import h2.QueryPurchasesTask;
import h2.QueryPurchasesTimeoutTask;
import h2.ReceiverCompat;
import h2.SetupCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import o4.ObjectPair;

import org.json.JSONArray;
import org.json.JSONObject;

import v4.ArrayBackedList;
import v4.BillingLog;
import v4.ProductParamsList;

/**
 * Manages the Google Play Billing connection and the purchase state of the
 * "remove_ad" in-app product (product type: 'inapp').
 */
public final class BillingManager {

    /**
     * onBillingReady fires after the purchase query finishes, whatever its result, or at once when
     * the client is already usable; onPurchaseError receives the result's b and a values for
     * update failures other than code 1.
     */
    public interface BillingCallback {
        void onBillingReady();
        void onPurchaseSuccess();
        void onPurchaseError(String result, int responseCode);
    }

    public static BillingManager instance;
    /**
     * Created by startConnection and replaced on a later call when s() returns false;
     * handlePurchases reads it, so startConnection must run before any purchase is handled.
     */
    public com.android.billingclient.api.a_2 billingClient;
    public com.android.billingclient.api.e_2 productParams;
    /**
     * Set true by handlePurchases for a purchased remove_ad, whether or not it needed
     * acknowledging; nothing here resets it.
     */
    public boolean restored = false;
    public BillingManager.BillingCallback listener;

    /**
     * Listener the client is built with: code 0 with a list handles purchases before reporting
     * success, code 1 produces no callback, and anything else, including 0 with a null list, goes
     * to onPurchaseError.
     */
    public final PurchasesUpdatedCallback purchaseListener = new PurchasesUpdatedCallback() {
        @Override
        public void onPurchasesUpdated(com.android.billingclient.api.c_2 result, List<Purchase> purchases) {
            if (result.a == 0 && purchases != null) {
                handlePurchases(BillingManager.this, purchases);
                if (BillingManager.this.listener != null) {
                    BillingManager.this.listener.onPurchaseSuccess();
                }
            } else if (result.a == 1) {
                // User cancelled, no message needed
            } else {
                if (BillingManager.this.listener != null) {
                    BillingManager.this.listener.onPurchaseError(result.b, result.a);
                }
            }
        }
    };

    /**
     * Starts connection to Google Play Billing and restores existing purchases once connected.
     */
    public final void startConnection(Context context, BillingCallback callback) {
        listener = callback;
        // A new client is built only when none exists or s() is false; otherwise the caller is
        // told it is ready without another purchase query.
        if (billingClient == null || !billingClient.s()) {
            List<com.android.billingclient.api.e_2.b_2> productList = new ArrayList<>();
            com.android.billingclient.api.e_2.b_2.a_2 productBuilder = new com.android.billingclient.api.e_2.b_2.a_2();
            productBuilder.a = "remove_ad";
            productBuilder.b = "inapp";
            productList.add(new com.android.billingclient.api.e_2.b_2(productBuilder));
            com.android.billingclient.api.e_2.a_2 paramsBuilder = new com.android.billingclient.api.e_2.a_2();
            // With the single inapp entry built above, neither check can throw; they only matter
            // if the product list grows or mixes types, and play_pass_subs is exempt from the type
            // check.
            if (productList.isEmpty()) {
                throw new IllegalArgumentException("Product list cannot be empty.");
            }
            HashSet<String> productTypes = new HashSet<>();
            for (com.android.billingclient.api.e_2.b_2 product : productList) {
                if (!"play_pass_subs".equals(product.b)) {
                    productTypes.add(product.b);
                }
            }
            if (productTypes.size() > 1) {
                throw new IllegalArgumentException("All products should be of the same product type.");
            }
            paramsBuilder.a = ProductParamsList.copyOf(productList);
            productParams = new com.android.billingclient.api.e_2(paramsBuilder);

            // This guard runs after productParams is already assigned, so a null context throws
            // with the params set but no client created.
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (purchaseListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            // The client is stored before connecting because the setup callback reads
            // billingClient rather than this local.
            com.android.billingclient.api.a_2 client = new com.android.billingclient.api.a_2(context, purchaseListener);
            billingClient = client;
            SetupCallback setupCallback = new SetupCallback() {
                @Override
                public void onSetupFinished(com.android.billingclient.api.c_2 result) {
                    // Only a 0 result goes on to the purchase query; for any other setup result
                    // nothing further runs, so no BillingCallback method is called.
                    if (result.a == 0) {
                        // Service FULLY ready — now safe to call any other method
                        com.android.billingclient.api.a_2 readyClient = billingClient;
                        // Shared by every outcome below: purchases are handled only on a 0 result,
                        // but onBillingReady fires either way, also after a logged failure with an
                        // empty list.
                        PurchasesResponseCallback purchasesCallback = new PurchasesResponseCallback() {
                            @Override
                            public void onPurchasesResponse(com.android.billingclient.api.c_2 result, List purchases) {
                                if (result.a == 0) {
                                    handlePurchases(BillingManager.this, purchases);
                                }
                                if (listener != null) {
                                    listener.onBillingReady();
                                }
                            }
                        };
                        BillingLogger logger;
                        int failureReason;
                        com.android.billingclient.api.c_2 failure;
                        // When s() is false at this point, failure reason 2 is logged and f_2.j is
                        // passed on with an empty list.
                        if (!readyClient.s()) {
                            logger = readyClient.l;
                            failureReason = 2;
                            failure = com.android.billingclient.api.f_2.j;
                        } else {
                            if (!TextUtils.isEmpty("inapp")) {
                                // The query task and its 30 s timeout task share
                                // purchasesCallback; if A returns null, the result of x() is
                                // logged with reason 25 and delivered with an empty list, so
                                // onBillingReady still fires.
                                if (readyClient.A(new QueryPurchasesTask(readyClient, "inapp", purchasesCallback), 30000L,
                                        new QueryPurchasesTimeoutTask(readyClient, 0, purchasesCallback), readyClient.t()) == null) {
                                    com.android.billingclient.api.c_2 timeoutResult = readyClient.x();
                                    readyClient.l.logFailure(BillingEvents.createFailure(25, 9, timeoutResult));
                                    purchasesCallback.onPurchasesResponse(timeoutResult, ArrayBackedList.EMPTY);
                                }
                                // Returns here so the shared failure logging below runs only for
                                // the branches that set logger and failure.
                                return;
                            }
                            BillingLog.warn("BillingClient", "Please provide a valid product type.");
                            logger = readyClient.l;
                            failureReason = 50;
                            failure = com.android.billingclient.api.f_2.e;
                        }
                        logger.logFailure(BillingEvents.createFailure(failureReason, 9, failure));
                        purchasesCallback.onPurchasesResponse(failure, ArrayBackedList.EMPTY);
                    }
                }
            };
            // A client that already passes s() skips binding and reports f_2.i to setupCallback,
            // which then queries purchases.
            if (client.s()) {
                BillingLog.info("BillingClient", "Service connection is valid. No need to re-initialize.");
                client.l.logEvent(BillingEvents.createEvent(6));
                setupCallback.onSetupFinished(com.android.billingclient.api.f_2.i);
            } else {
                BillingLogger logger;
                int failureReason;
                com.android.billingclient.api.c_2 failure;
                // Going by its log text, g == 1 means a connect is already running, so this
                // attempt fails with reason 37 and f_2.d instead of binding a second time.
                if (client.g == 1) {
                    BillingLog.warn("BillingClient", "Client is already in the process of connecting to billing service.");
                    logger = client.l;
                    failureReason = 37;
                    failure = com.android.billingclient.api.f_2.d;
                } else {
                    // Any state other than 1 or 3 starts a connect: g becomes 1, the
                    // purchases-updated receiver is registered, and the Play Store billing service
                    // is bound.
                    if (client.g != 3) {
                        client.g = 1;
                        ObjectPair receiverManager = client.j;
                        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                        filter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
                        PurchasesUpdatedReceiver receiver = (PurchasesUpdatedReceiver) receiverManager.second;
                        Context receiverContext = (Context) receiverManager.first;
                        // isRegistered keeps the receiver from being registered twice on repeated
                        // connect attempts; from API 33 registration goes through ReceiverCompat.
                        if (!receiver.isRegistered) {
                            if (Build.VERSION.SDK_INT >= 33) {
                                ReceiverCompat.register(receiverContext, (PurchasesUpdatedReceiver) receiver.manager.second, filter);
                            } else {
                                receiverContext.registerReceiver((PurchasesUpdatedReceiver) receiver.manager.second, filter);
                            }
                            receiver.isRegistered = true;
                        }
                        BillingLog.info("BillingClient", "Starting in-app billing setup.");
                        client.n = new BillingServiceConnection(client, setupCallback);
                        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                        intent.setPackage("com.android.vending");
                        // The implicit bind intent is resolved to a concrete component, and only a
                        // service in the com.android.vending package is bound explicitly, with the
                        // client's h sent as playBillingLibraryVersion.
                        List<ResolveInfo> services = client.k.getPackageManager().queryIntentServices(intent, 0);
                        // Stays 1 when a resolved entry has no serviceInfo; otherwise 41 means
                        // nothing resolved, 40 a service outside com.android.vending, and 39 a
                        // refused bind.
                        int unavailableReason = 1;
                        if (services != null && !services.isEmpty()) {
                            ServiceInfo serviceInfo = services.get(0).serviceInfo;
                            if (serviceInfo != null) {
                                String packageName = serviceInfo.packageName;
                                String className = serviceInfo.name;
                                if ("com.android.vending".equals(packageName) && className != null) {
                                    ComponentName component = new ComponentName(packageName, className);
                                    Intent explicitIntent = new Intent(intent);
                                    explicitIntent.setComponent(component);
                                    explicitIntent.putExtra("playBillingLibraryVersion", client.h);
                                    // Flag 1 is Context.BIND_AUTO_CREATE; after a successful bind
                                    // the method returns, because setupCallback was handed to the
                                    // BillingServiceConnection in client.n instead of being called
                                    // here.
                                    if (client.k.bindService(explicitIntent, client.n, 1)) {
                                        BillingLog.info("BillingClient", "Service was bonded successfully.");
                                        return;
                                    }
                                    BillingLog.warn("BillingClient", "Connection to Billing service is blocked.");
                                    unavailableReason = 39;
                                } else {
                                    BillingLog.warn("BillingClient", "The device doesn't have valid Play Store.");
                                    unavailableReason = 40;
                                }
                            }
                        } else {
                            unavailableReason = 41;
                        }
                        // Every bind failure puts g back to 0, logs the reason with f_2.c and
                        // reports f_2.c to setupCallback.
                        client.g = 0;
                        BillingLog.info("BillingClient", "Billing service unavailable on device.");
                        com.android.billingclient.api.c_2 unavailable = com.android.billingclient.api.f_2.c;
                        client.l.logFailure(BillingEvents.createFailure(unavailableReason, 6, unavailable));
                        setupCallback.onSetupFinished(unavailable);
                        return;
                    }
                    // g == 3 marks a closed client, which fails with reason 38 and f_2.j.
                    BillingLog.warn("BillingClient",
                            "Client was already closed and can't be reused. Please create another instance.");
                    logger = client.l;
                    failureReason = 38;
                    failure = com.android.billingclient.api.f_2.j;
                }
                logger.logFailure(BillingEvents.createFailure(failureReason, 6, failure));
                setupCallback.onSetupFinished(failure);
            }
        } else {
            if (listener != null) {
                listener.onBillingReady();
            }
        }
    }

    /**
     * Acknowledges a not yet acknowledged "remove_ad" purchase and marks it as restored.
     */
    public static void handlePurchases(BillingManager manager, List<Purchase> purchases) {
        // A null or empty list does nothing, and restored keeps its current value.
        if (purchases != null && purchases.size() > 0) {
            for (Purchase purchase : purchases) {
                // purchaseState 4 is pending, everything else counts as purchased
                int purchaseState = purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2;
                if (purchaseState == 1) {
                    List<String> products = new ArrayList<>();
                    // Product ids come from the productIds array when present, otherwise from a
                    // single productId field, and the resulting list is searched for remove_ad.
                    if (purchase.c.has("productIds")) {
                        JSONArray productIds = purchase.c.optJSONArray("productIds");
                        if (productIds != null) {
                            for (int index = 0; index < productIds.length(); index++) {
                                products.add(productIds.optString(index));
                            }
                        }
                    } else if (purchase.c.has("productId")) {
                        products.add(purchase.c.optString("productId"));
                    }
                    // Only the first purchased remove_ad entry is processed; the return below
                    // skips the rest of the list.
                    if (products.contains("remove_ad")) {
                        // A purchase without an acknowledged field defaults to true and is
                        // therefore not acknowledged here.
                        if (!purchase.c.optBoolean("acknowledged", true)) {
                            // Purchase not yet acknowledged — do it now
                            JSONObject json = purchase.c;
                            // token is preferred over purchaseToken; if both are missing the value
                            // is empty, and the isEmpty branch below logs reason 26.
                            String token = json.optString("token", json.optString("purchaseToken"));
                            if (token == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            AcknowledgeParams params = new AcknowledgeParams();
                            params.purchaseToken = token;
                            // A null billingClient, when startConnection never ran, makes the s()
                            // call below throw.
                            com.android.billingclient.api.a_2 client = manager.billingClient;
                            AcknowledgeListener ackListener = manager.acknowledgeListener;
                            // Each failed guard only logs a failure (reason 2, 26, 27, or 25 for
                            // the timeout path) and nothing is retried; the acknowledgement is
                            // queued only when s() is true, the token is non-empty and client.r is
                            // set.
                            if (!client.s()) {
                                client.l.logFailure(BillingEvents.createFailure(2, 3, com.android.billingclient.api.f_2.j));
                            } else if (TextUtils.isEmpty(params.purchaseToken)) {
                                BillingLog.warn("BillingClient", "Please provide a valid purchase token.");
                                client.l.logFailure(BillingEvents.createFailure(26, 3, com.android.billingclient.api.f_2.g));
                            } else if (!client.r) {
                                client.l.logFailure(BillingEvents.createFailure(27, 3, com.android.billingclient.api.f_2.b));
                            } else if (client.A(new AcknowledgeTask(client, params, ackListener), 30000L,
                                    new AcknowledgeTimeoutTask(client, 0, ackListener), client.t()) == null) {
                                com.android.billingclient.api.c_2 timeoutResult = client.x();
                                client.l.logFailure(BillingEvents.createFailure(25, 3, timeoutResult));
                            }
                        }
                        // Always set restored, even if already acknowledged
                        manager.restored = true;
                        String orderId = purchase.c.optString("orderId");
                        if (!TextUtils.isEmpty(orderId)) {
                        }
                        long purchaseTime = purchase.c.optLong("purchaseTime");
                        return;
                    }
                }
            }
        }
    }

    /**
     * Passed to both AcknowledgeTask and its timeout task; its class declares no members of its
     * own.
     */
    public final BillingManager.AcknowledgeListener acknowledgeListener = new BillingManager.AcknowledgeListener();

    public static final class AcknowledgeListener implements AcknowledgeCallback {
    }

}
