/*
 * Stands in for the Play Store's billing service inside the test process. install registers a
 * resolution for the billing bind intent and maps its component to an in-process binder, so a bind
 * reaches this object. The public lists are live state shared with tests: a test adds REMOVE_AD to
 * purchases before launch to look already paid, and getBuyIntent appends one to simulate a
 * purchase. Tokens passed to acknowledge collect in acknowledged.
 */
package com.midador.carltune;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.android.billingclient.api.a_2;

import java.util.ArrayList;
import java.util.List;

/** The test's own Play Store billing service, bound through Robolectric's package manager. */
public final class FakePlayStore implements a_2.Service {
    /**
     * A single owned purchase record, not yet acknowledged, whose purchase token is token.
     */
    static final String REMOVE_AD = "{\"productId\":\"remove_ad\",\"purchaseState\":0,"
            + "\"purchaseToken\":\"token\",\"acknowledged\":false,\"orderId\":\"order\"}";

    private final Application app;
    private final Binder binder = new Binder();
    public final ArrayList<String> purchases = new ArrayList<>();
    public final List<String> acknowledged = new ArrayList<>();

    private FakePlayStore(Application app) {
        this.app = app;
        // Attaching the interface lets a local lookup by DESCRIPTOR return this object directly
        // instead of a proxy.
        binder.attachInterface(this, DESCRIPTOR);
    }

    public static FakePlayStore install(Application app) {
        FakePlayStore store = new FakePlayStore(app);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "BillingService";
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Both registrations are needed: without the resolve info the bind intent finds no
        // service, and without the component mapping bindService has no binder to deliver.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "BillingService"), store.binder);
        return store;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public List<String> getPurchases(String type) {
        // Returns the live list and ignores type, so later additions show up in the next query.
        return purchases;
    }

    @Override
    public List<String> getProductDetails(List<String> ids, String type) {
        // Builds one details record per requested id, echoing the id and type; every record
        // carries the offer token offer.
        List<String> details = new ArrayList<>();
        for (String id : ids) {
            details.add("{\"productId\":\"" + id + "\",\"type\":\"" + type + "\",\"packageName\":\"com.midador.carltune\","
                    + "\"oneTimePurchaseOfferDetails\":{\"offerIdToken\":\"offer\"}}");
        }
        return details;
    }

    /** The buy flow's answer: a purchase of the product, broadcast as the Play Store does. */
    @Override
    public Bundle getBuyIntent(String productId, String type, Bundle extras) {
        // Always adds REMOVE_AD, whatever productId asks for, so repeated buys add duplicates.
        purchases.add(REMOVE_AD);
        // The broadcast carries a copy of purchases as they stand at this call.
        Intent update = new Intent("com.android.vending.billing.PURCHASES_UPDATED")
                .putExtra("RESPONSE_CODE", 0)
                .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchases));
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        // Launching this pending intent sends the update broadcast. It is marked immutable because
        // recent Android versions require a mutability flag.
        answer.putParcelable("BUY_INTENT", PendingIntent.getBroadcast(app, 0, update, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public int acknowledge(String purchaseToken) {
        acknowledged.add(purchaseToken);
        // Returns the same response code, 0, that the buy answer reports.
        return 0;
    }
}
