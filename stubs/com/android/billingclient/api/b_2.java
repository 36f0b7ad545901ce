// Stand-in for Play Billing (not served here): BillingFlowParams with its product entries and subscription update.
package com.android.billingclient.api;

import java.util.ArrayList;

public final class b_2 {
    public boolean a;
    public String b;
    public String c;
    public b_3 d;
    public v4.ProductParamsList e;
    public ArrayList f;
    public boolean g;

    public static final class a_2 {
        public final d_2 a;
        public final String b;

        public a_2(a_3 builder) {
            a = builder.a;
            b = builder.b;
        }

        public static final class a_3 {
            public d_2 a;
            public String b;
        }
    }

    public static final class b_3 {
        public String a;
        public String b;
        public int c;
        public int d;
    }
}
