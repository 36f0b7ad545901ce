// Stand-in for Google Mobile Ads (not served here): the remote app-open load callback wrapper.
package o4;

public final class ig {
    public final i3.a_2.a_3 callback;

    public ig(i3.a_2.a_3 callback, String adUnitId) {
        this.callback = callback;
    }
}
