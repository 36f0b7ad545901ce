// Stand-in for the UMP consent SDK (not served here): a form error with its code.
package t4;

public final class d1_2 {
    private final String message;
    private final int code;

    public d1_2(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public l6.g_2 a() {
        return new l6.g_2(code, message);
    }
}
