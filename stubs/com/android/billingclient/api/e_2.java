// Stand-in for Play Billing (not served here): QueryProductDetailsParams with its builder and product entries.
package com.android.billingclient.api;

public final class e_2 {
    public final v4.ProductParamsList a;

    public e_2(a_2 builder) {
        a = builder.a;
    }

    public static final class a_2 {
        public v4.ProductParamsList a;
    }

    public static final class b_2 {
        public final String a;
        public final String b;

        public b_2(a_2 builder) {
            a = builder.a;
            b = builder.b;
        }

        public static final class a_2 {
            public String a;
            public String b;
        }
    }
}
