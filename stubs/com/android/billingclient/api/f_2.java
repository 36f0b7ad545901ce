// Stand-in for Play Billing (not served here): the library's fixed BillingResults (0 OK, 3 unavailable, -1 disconnected, -3 timeout, -2 not supported, 5 developer error).
package com.android.billingclient.api;

public final class f_2 {
    public static final c_2 a = new c_2(0, "");
    public static final c_2 i = a;
    public static final c_2 b = new c_2(-2, "Acknowledge is not supported.");
    public static final c_2 c = new c_2(3, "Billing service unavailable on device.");
    public static final c_2 d = new c_2(5, "Client is already in the process of connecting to billing service.");
    public static final c_2 e = new c_2(5, "Invalid product type.");
    public static final c_2 f = new c_2(-2, "Extra params are not supported.");
    public static final c_2 g = new c_2(5, "Invalid purchase token.");
    public static final c_2 j = new c_2(-1, "Service disconnected.");
    public static final c_2 k = new c_2(-3, "Timeout communicating with service.");
    public static final c_2 l = new c_2(-2, "Subscriptions are not supported.");
    public static final c_2 m = new c_2(-2, "Multi-item purchases are not supported.");
    public static final c_2 n = new c_2(-2, "Offer tokens are not supported.");
    public static final c_2 o = new c_2(-2, "Product details are not supported.");
}
