// Stand-in for the UMP consent SDK (not served here): FormError, its code and message (a).
package l6;

public final class g_2 {
    public final int code;
    public final String a;

    public g_2(int code, String message) {
        this.code = code;
        this.a = message;
    }
}
