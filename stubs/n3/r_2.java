// Stand-in for Google Mobile Ads (not served here): its flag reader (every flag is on here).
package n3;

public final class r_2 {
    public static final r_2 d = new r_2();
    public final Flags c = new Flags();

    public static final class Flags {
        public Object a(Object key) {
            return Boolean.TRUE;
        }
    }
}
