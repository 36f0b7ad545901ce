// Stand-in for Play Billing (not served here): BillingClientStateListener's setup result.
package h2;

public interface SetupCallback {
    void onSetupFinished(com.android.billingclient.api.c_2 result);
}
