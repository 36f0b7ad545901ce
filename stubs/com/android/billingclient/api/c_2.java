// Stand-in for Play Billing (not served here): BillingResult, a response code and a debug message.
package com.android.billingclient.api;

public final class c_2 {
    public int a;
    public String b;

    public c_2() {
    }

    public c_2(int code, String message) {
        a = code;
        b = message;
    }
}
