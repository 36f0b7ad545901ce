// Stand-in for Play Billing (not served here): ProductDetails, read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class d_2 {
    public final JSONObject b;
    public final String c;
    public final String d;
    public final String f;
    public final String g;
    private final a_2 offer;

    /** One-time purchase offer details. */
    public static final class a_2 {
        public final String a;

        a_2(String offerToken) {
            a = offerToken;
        }
    }

    public d_2(String json) throws JSONException {
        b = new JSONObject(json);
        c = b.optString("productId");
        d = b.optString("type");
        f = b.optString("skuDetailsToken");
        g = b.optString("serializedDocid");
        JSONObject offerJson = b.optJSONObject("oneTimePurchaseOfferDetails");
        // Only the offer token is read, while the library's one-time offer also carries price
        // fields.
        offer = offerJson == null ? null : new a_2(offerJson.optString("offerIdToken"));
    }

    public a_2 a() {
        return offer;
    }
}
