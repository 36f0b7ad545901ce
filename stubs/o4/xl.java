// Stand-in for Google Mobile Ads (not served here): its flag that sends app-open loads to the background executor (always on here).
package o4;

public final class xl {
    public static final xl d = new xl();

    public Object d() {
        return Boolean.TRUE;
    }
}
