// Stand-in for Google Mobile Ads (not served here): FullScreenContentCallback (g dismissed, i failed to show, k shown).
package androidx.activity.result;

public class d_2 {
    public void g() {
    }

    public void i() {
    }

    public void k() {
    }
}
