// Stand-in for Play Billing (not served here): SkuDetails (the app never builds one).
package com.android.billingclient.api;

public final class SkuDetails {
}
