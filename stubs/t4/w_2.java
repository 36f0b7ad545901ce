// Stand-in for the UMP consent SDK (not served here): the form's view.
package t4;

public final class w_2 {
    public w_2(a3.f_2 context, z0_2 base, z0_2 third, g_2 handler, w0 delegate, z0_2 second) {
    }
}
