// Stand-in for Google Mobile Ads (not served here): the remote ads service client.
package n3;

public final class n {
}
