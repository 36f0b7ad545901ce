// Stand-in for the UMP consent SDK (not served here): a consent form configuration.
package t4;

public final class o_2 {
}
