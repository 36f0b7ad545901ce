// Stand-in for Google Mobile Ads (not served here): the request as sent to the ads service.
package n3;

public final class k2_2 {
}
