// Stand-in for the UMP consent SDK (not served here): the holder of the form's view.
package t4;

public final class r_2 {
    public r_2(z0_2 base, w_2 view) {
    }
}
