// Stand-in for Google Mobile Ads (not served here): the ads client type.
package o4;

public final class hm1 {
}
