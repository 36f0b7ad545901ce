// Stand-in for Google Mobile Ads (not served here): AdRequest and its builder.
package g3;

public final class e_2 {
    public final n3.k2_2 a = new n3.k2_2();

    public e_2(a_2 builder) {
    }

    public static final class a_2 {
    }
}
