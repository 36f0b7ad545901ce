// Stand-in for Play Billing (not served here): AcknowledgePurchaseParams.
package h2;

public final class AcknowledgeParams {
    public String purchaseToken;
}
