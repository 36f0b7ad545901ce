/*
 * Handles a product-details reply by finding the "remove_ad" product and, if the reply succeeded,
 * building purchase parameters for it and opening the purchase screen. The matching entry is
 * wrapped with its offer token, checked for consistent product type and package name, and copied
 * into the parameter object that the host's billing client reads. The client's state and feature
 * flags are then checked; each refusal logs an event, passes a result constant to the client's w
 * method and returns. Otherwise a buy-intent task runs with a five-second wait, and the returned
 * PendingIntent is handed to ProxyBillingActivity, started from the constructor's activity.
 */
package app.callback;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import billing.BuyIntentTask;
import billing.ProductDetailsResponseListener;
import billing.SubscriptionBuyTask;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.midador.carltune.BillingManager;

import events.BillingEvents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import v4.BillingLog;
import v4.ProductParamsList;

/**
 * Keeps the host, whose billingClient carries out the purchase, and the activity that supplies the
 * launching intent and starts the purchase screen.
 */
public final class BillingFlowLauncher implements ProductDetailsResponseListener {
    public final Activity activity;
    public final BillingManager host;

    public BillingFlowLauncher(BillingManager host, Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    /**
     * Only a response code of 0 in billingResult.a goes further; any other code makes this method
     * return without doing anything. Every element of productDetailsList is cast to d_2, so the
     * list must hold only that type.
     */
    @Override
    public final void onProductDetailsResponse(com.android.billingclient.api.c_2 billingResult, ArrayList productDetailsList) {
        ArrayList items = new ArrayList<>();
        final int responseCode = billingResult.a;
        if (responseCode == 0) {
            // Takes the first entry whose c equals "remove_ad"; the break stops the scan there, so
            // items ends with zero or one entry.
            for (com.android.billingclient.api.d_2 details : (ArrayList<com.android.billingclient.api.d_2>) productDetailsList) {
                if (details.c.equals("remove_ad")) {
                    com.android.billingclient.api.b_2.a_2.a_3 builder = new com.android.billingclient.api.b_2.a_2.a_3();
                    builder.a = details;
                    // The offer token is read from a() when it is present; a product without one
                    // leaves builder.b null, and the check below then throws a
                    // NullPointerException.
                    if (details.a() != null) {
                        details.a().getClass();
                        builder.b = details.a().a;
                    }
                    if (builder.a == null) {
                        throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                    }
                    if (builder.b == null) {
                        throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
                    }
                    items.add(new com.android.billingclient.api.b_2.a_2(builder));
                    break;
                }
            }

            // If no "remove_ad" entry was found, the list is empty and an IllegalArgumentException
            // is thrown, so a successful reply without that product ends in an exception rather
            // than a quiet return.
            ArrayList detailsParamsList = new ArrayList(items);
            boolean hasProducts = !detailsParamsList.isEmpty();
            if (!hasProducts) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
            // The first entry is the reference for the type and package-name checks that follow.
            com.android.billingclient.api.b_2.a_2 ref = (com.android.billingclient.api.b_2.a_2) detailsParamsList.get(0);

            for (int i = 0; i < detailsParamsList.size(); i++) {
                com.android.billingclient.api.b_2.a_2 productParams = (com.android.billingclient.api.b_2.a_2) detailsParamsList.get(i);
                if (productParams == null) {
                    throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                }

                // From the second entry on, the product type d must match the reference, but
                // "play_pass_subs" entries may differ. With the single entry collected above, only
                // the null check at index 0 applies.
                if (i != 0 && !productParams.a.d.equals(ref.a.d) && !productParams.a.d.equals("play_pass_subs")) {
                    throw new IllegalArgumentException(
                            "All products should have same ProductType.");
                }
            }
            // Package names are read with optString from the product's b field; the comparison is
            // skipped when either the reference or the entry is "play_pass_subs".
            String playPackageName = ref.a.b.optString("packageName");
            for (com.android.billingclient.api.b_2.a_2 params : (ArrayList<com.android.billingclient.api.b_2.a_2>) detailsParamsList) {
                if (!ref.a.d.equals("play_pass_subs") && !params.a.d.equals("play_pass_subs")) {
                    String paramsPackageName = params.a.b.optString("packageName");
                    if (!playPackageName.equals(paramsPackageName)) {
                        throw new IllegalArgumentException(
                                "All products must have the same package name.");
                    }
                }
            }
            com.android.billingclient.api.b_2 params = new com.android.billingclient.api.b_2();

            // params.a is true when the first product has a non-empty packageName. It counts as an
            // extra parameter further down, so such a product then needs client.q.
            params.a = hasProducts && !((com.android.billingclient.api.b_2.a_2) detailsParamsList.get(0)).a.b.optString("packageName").isEmpty();
            params.b = null;
            params.c = null;
            boolean noOldPurchaseInfo = TextUtils.isEmpty(null) && TextUtils.isEmpty(null);
            boolean hasExternalTransactionId = !TextUtils.isEmpty(null);

            if (!noOldPurchaseInfo && hasExternalTransactionId) {
                throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
            }
            // The update settings stay null or 0, so no proration mode, old purchase token or
            // external transaction id is added to the bundle later.
            com.android.billingclient.api.b_2.b_3 oldSkuBuilder = new com.android.billingclient.api.b_2.b_3();
            oldSkuBuilder.a = null;
            oldSkuBuilder.c = 0;
            oldSkuBuilder.d = 0;
            oldSkuBuilder.b = null;
            params.d = oldSkuBuilder;
            // params.f stays an empty list and params.e gets a copy of the product entries, which
            // sends the bundle-building code below into its per-product branch.
            params.f = new ArrayList<>();
            params.g = false;
            params.e = ProductParamsList.copyOf(detailsParamsList);

            com.android.billingclient.api.a_2 client = host.billingClient;
            // When client.s() is false, the flow stops before any request is made: it logs an
            // event and passes f_2.j to w.
            if (!client.s()) {
                client.l.log(BillingEvents.create(2, 2, com.android.billingclient.api.f_2.j));
                client.w(com.android.billingclient.api.f_2.j);
                return;
            }

            ArrayList skuDetailsArrayList = new ArrayList<>();
            skuDetailsArrayList.addAll(params.f);

            ProductParamsList productParamsList = params.e;

            Iterator iterator = skuDetailsArrayList.iterator();
            SkuDetails skuDetails = (SkuDetails) (iterator.hasNext() ? iterator.next() : null);

            Iterator iterator1 = productParamsList.iterator();
            com.android.billingclient.api.b_2.a_2 firstParams = (com.android.billingclient.api.b_2.a_2) (iterator1.hasNext()
                    ? iterator1.next() : null);

            if (skuDetails != null) {
                throw null;
            }
            // The id and type of the first product are passed to whichever task is built below.
            com.android.billingclient.api.d_2 productDetails = firstParams.a;

            String productId = productDetails.c;
            String productType = productDetails.d;

            // A product of type "subs" is refused unless client.o is set.
            if (productType.equals("subs") && !client.o) {
                BillingLog.logMessage("BillingClient", "Current client doesn't support subscriptions.");
                client.l.log(BillingEvents.create(9, 2, com.android.billingclient.api.f_2.l));
                client.w(com.android.billingclient.api.f_2.l);
                return;
            }

            com.android.billingclient.api.b_2.b_3 subscriptionUpdate = params.d;
            // Among the values assigned above, only params.a can make this true, so it is true
            // exactly when the product has a packageName.
            boolean hasExtraParams = !(params.b == null && params.c == null && subscriptionUpdate.b == null
                    && subscriptionUpdate.c == 0 && subscriptionUpdate.d == 0 && !params.a && !params.g);
            if (hasExtraParams && !client.q) {
                BillingLog.logMessage("BillingClient", "Current client doesn't support extra params for buy intent.");
                client.l.log(BillingEvents.create(18, 2, com.android.billingclient.api.f_2.f));
                client.w(com.android.billingclient.api.f_2.f);
                return;
            }

            if (skuDetailsArrayList.size() > 1 && !client.u) {
                BillingLog.logMessage("BillingClient", "Current client doesn't support multi-item purchases.");
                client.l.log(BillingEvents.create(19, 2, com.android.billingclient.api.f_2.m));
                client.w(com.android.billingclient.api.f_2.m);
                return;
            }

            // Because the product list is never empty at this point, reaching the request always
            // requires client.v.
            if (!productParamsList.isEmpty() && !client.v) {
                BillingLog.logMessage("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                client.l.log(BillingEvents.create(20, 2, com.android.billingclient.api.f_2.o));
                client.w(com.android.billingclient.api.f_2.o);
                return;
            }

            Callable callable;
            // With client.q set, a Bundle of request options is built for BuyIntentTask; otherwise
            // SubscriptionBuyTask gets only the product id and type.
            if (client.q) {
                boolean enablePendingPurchases = client.r;
                boolean enableAlternativeBilling = client.y;
                String libraryVersion = client.h;
                // The library version from client.h is always put in the bundle; the other keys
                // are added only when their values are set.
                Bundle bundle = new Bundle();
                bundle.putString("playBillingLibraryVersion", libraryVersion);
                com.android.billingclient.api.b_2.b_3 updateParams = params.d;
                // A non-zero d takes priority over c for prorationMode. When both are 0, as they
                // are set above, the key is left out.
                if (updateParams.d != 0) {
                    bundle.putInt("prorationMode", updateParams.d);
                } else {
                    int mode = updateParams.c;
                    if (mode != 0) {
                        bundle.putInt("prorationMode", mode);
                    }
                }

                if (!TextUtils.isEmpty(params.b)) {
                    bundle.putString("accountId", params.b);
                }
                if (!TextUtils.isEmpty(params.c)) {
                    bundle.putString("obfuscatedProfileId", params.c);
                }

                if (params.g) {
                    bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                }
                if (!TextUtils.isEmpty(null)) {
                    ArrayList<String> skusToReplace = new ArrayList<>(Arrays.asList(new String[]{null}));
                    bundle.putStringArrayList("skusToReplace", skusToReplace);
                }
                if (!TextUtils.isEmpty(params.d.a)) {
                    bundle.putString("oldSkuPurchaseToken", params.d.a);
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putString("oldSkuPurchaseId", null);
                }
                if (!TextUtils.isEmpty(params.d.b)) {
                    bundle.putString("originalExternalTransactionId", params.d.b);
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putString("paymentsPurchaseParams", null);
                }
                if (enablePendingPurchases) {
                    bundle.putBoolean("enablePendingPurchases", true);
                }
                if (enableAlternativeBilling) {
                    bundle.putBoolean("enableAlternativeBilling", true);
                }
                if (!skuDetailsArrayList.isEmpty()) {

                    ArrayList<String> skuDetailsTokens = new ArrayList<>();
                    new ArrayList<>();
                    new ArrayList<>();
                    new ArrayList<>();
                    new ArrayList<>();
                    Iterator skuIterator = skuDetailsArrayList.iterator();
                    if (skuIterator.hasNext()) {
                        SkuDetails firstSku = (SkuDetails) skuIterator.next();
                        firstSku.getClass();
                        throw null;
                    }
                    if (!skuDetailsTokens.isEmpty()) {
                        bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                    }
                    if (skuDetailsArrayList.size() > 1) {
                        ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsArrayList.size() - 1);
                        ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsArrayList.size() - 1);
                        for (int skuIndex = 1; skuIndex < skuDetailsArrayList.size(); skuIndex = 1 + 1) {
                            SkuDetails additionalSku = (SkuDetails) skuDetailsArrayList.get(skuIndex);
                            additionalSku.getClass();
                            throw null;
                        }
                        bundle.putStringArrayList("additionalSkus", additionalSkus);
                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                    }
                } else {
                    // The capacity size() - 1 needs a non-empty list, which the earlier check
                    // guarantees. With one product, both additional lists get capacity 0 and stay
                    // empty.
                    ArrayList<String> additionalSkus = new ArrayList<>(productParamsList.size() - 1);
                    ArrayList<String> additionalSkuTypes = new ArrayList<>(productParamsList.size() - 1);
                    ArrayList<String> skuDetailsTokens = new ArrayList<>();
                    ArrayList<String> offerIdTokens = new ArrayList<>();
                    ArrayList<String> serializedDocIds = new ArrayList<>();

                    // Every product adds its offer token. A non-empty f is added to
                    // skuDetailsTokens and a non-empty g to the doc-id list. Products after the
                    // first also go to additionalSkus, together with their types.
                    for (int i = 0; i < productParamsList.size(); i++) {
                        com.android.billingclient.api.b_2.a_2 itemParams = (com.android.billingclient.api.b_2.a_2) productParamsList.get(i);
                        com.android.billingclient.api.d_2 itemDetails = itemParams.a;

                        if (!itemDetails.f.isEmpty()) {
                            skuDetailsTokens.add(itemDetails.f);
                        }
                        offerIdTokens.add(itemParams.b);
                        if (!TextUtils.isEmpty(itemDetails.g)) {
                            String docId = itemDetails.g;
                            serializedDocIds.add(docId);
                        }
                        if (i > 0) {
                            com.android.billingclient.api.d_2 additionalDetails = ((com.android.billingclient.api.b_2.a_2) productParamsList.get(i)).a;
                            additionalSkus.add(additionalDetails.c);
                            additionalSkuTypes.add(additionalDetails.d);
                        }
                    }
                    // This key is always present after this branch, so the check further down also
                    // makes the request depend on client.s.
                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                    if (!skuDetailsTokens.isEmpty()) {
                        bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                    }


                    if (!serializedDocIds.isEmpty()) {
                        bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                    }

                    if (!additionalSkus.isEmpty()) {
                        bundle.putStringArrayList("additionalSkus", additionalSkus);
                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                    }
                }
                // With the product path taken, this refuses the purchase whenever client.s is
                // false, logging the event and passing f_2.n to w.
                if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.s) {
                    client.l.log(BillingEvents.create(21, 2, com.android.billingclient.api.f_2.n));
                    client.w(com.android.billingclient.api.f_2.n);
                    return;
                }

                if (skuDetails != null) {
                    throw null;
                }
                boolean skuPackageNameSet;
                // skuPackageNameSet records whether the first product's packageName went into the
                // bundle; the API-version choice below uses it.
                if (!TextUtils.isEmpty(firstParams.a.b.optString("packageName"))) {
                    bundle.putString("skuPackageName", firstParams.a.b.optString("packageName"));
                    skuPackageNameSet = true;
                } else {
                    skuPackageNameSet = false;
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putString("accountName", null);
                }

                // A PROXY_PACKAGE extra on the activity's launching intent is forwarded together
                // with that package's versionName, looked up through client.k's PackageManager. If
                // the package is not installed, the text "package not found" is stored instead of
                // letting the exception escape.
                Intent intent = activity.getIntent();
                if (intent == null) {
                    BillingLog.logMessage("BillingClient", "Activity's intent is null.");
                } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                    String proxyPackage = intent.getStringExtra("PROXY_PACKAGE");
                    bundle.putString("proxyPackage", proxyPackage);
                    try {
                        String packageVersion = client.k.getPackageManager().getPackageInfo(proxyPackage, 0).versionName;
                        bundle.putString("proxyPackageVersion", packageVersion);
                    } catch (PackageManager.NameNotFoundException e) {
                        bundle.putString("proxyPackageVersion", "package not found");
                    }
                }

                // Billing API version used for the buy intent request
                int apiVersion = client.v && !productParamsList.isEmpty() ? 17 : client.t && skuPackageNameSet ? 15 : client.r ? 9 : 6;
                // Getting here already requires client.v and a non-empty product list, so the
                // version expression gives 17.
                callable = new BuyIntentTask(client, apiVersion, productId, productType, params, bundle);
            } else {
                callable = new SubscriptionBuyTask(client, productId, productType);
            }
            // The task is submitted through client.A with 5000 ms and client.i, and get then waits
            // up to 5000 ms for the result bundle. A timeout or cancellation is reported apart
            // from other failures.
            Future future = client.A(callable, 5000L, null, client.i);
            try {
                Bundle bundle2 = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                int buyResponseCode = BillingLog.getResponseCode(bundle2, "BillingClient");
                String debugMessage = BillingLog.getDebugMessage(bundle2, "BillingClient");
                // A non-zero code from the returned bundle becomes a new c_2 holding that code and
                // the debug message, which is logged and passed to w.
                if (buyResponseCode != 0) {
                    BillingLog.logMessage("BillingClient", "Unable to buy item, Error response code: " + buyResponseCode);
                    com.android.billingclient.api.c_2 errorResult = new com.android.billingclient.api.c_2();

                    errorResult.a = buyResponseCode;
                    errorResult.b = debugMessage;

                    client.l.log(BillingEvents.create(3, 2, errorResult));
                    client.w(errorResult);
                    return;
                }


                // On success, the BUY_INTENT PendingIntent is put on an Intent for
                // ProxyBillingActivity, and the activity starts it; the purchase outcome is not
                // handled in this method.
                Intent intent2 = new Intent(activity, ProxyBillingActivity.class);
                intent2.putExtra("BUY_INTENT", (PendingIntent) bundle2.getParcelable("BUY_INTENT"));
                activity.startActivity(intent2);
            } catch (TimeoutException | CancellationException e2) {

                BillingLog.logException("BillingClient", "Time out while launching billing flow. Try to reconnect", e2);
                client.l.log(BillingEvents.create(4, 2, com.android.billingclient.api.f_2.k));
                client.w(com.android.billingclient.api.f_2.k);
                return;
            } catch (Exception e3) {
                BillingLog.logException("BillingClient", "Exception while launching billing flow. Try to reconnect", e3);
                client.l.log(BillingEvents.create(5, 2, com.android.billingclient.api.f_2.j));
                client.w(com.android.billingclient.api.f_2.j);
                return;
            }
            com.android.billingclient.api.c_2 okResult = com.android.billingclient.api.f_2.a;
        }
    }
}
