// Stand-in for Google Mobile Ads (not served here): the holder of the ads client (none here).
package o4;

public final class c30 {
    public static hm1 b;
}
