// Stand-in for Google Mobile Ads (not served here): LoadAdError.
package g3;

public final class j_2 {
    public final int code;
    public final String message;

    public j_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
