// Stand-in for Google Mobile Ads (not served here): the mediation adapter holder of a remote load.
package o4;

public final class cu {
}
