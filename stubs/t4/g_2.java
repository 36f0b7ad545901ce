// Stand-in for the UMP consent SDK (not served here): the form's web view handler.
package t4;

public final class g_2 {
}
