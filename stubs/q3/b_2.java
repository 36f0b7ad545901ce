// Stand-in for Google Mobile Ads (not served here): InterstitialAdLoadCallback (h failed, j loaded).
package q3;

public abstract class b_2 {
    public void h(g3.j_2 error) {
    }

    public void j(Object ad) {
    }
}
