// Stand-in for Google Mobile Ads (not served here): the app-open ad size of a remote load.
package n3;

public final class b4_2 {
    public static b4_2 b() {
        return new b4_2();
    }
}
