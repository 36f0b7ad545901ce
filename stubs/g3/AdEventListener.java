// Stand-in for Google Mobile Ads (not served here): AdListener.
package g3;

public abstract class AdEventListener {
    public void onAdClicked() {
    }

    public void onAdFailedToLoad(j_2 error) {
    }

    public void onAdLoaded() {
    }
}
