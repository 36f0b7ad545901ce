// Stand-in for Google Mobile Ads (not served here): the holder of the remote ads service client.
package n3;

public final class p_2 {
    public static final p_2 f = new p_2();
    public final n b = new n();
}
