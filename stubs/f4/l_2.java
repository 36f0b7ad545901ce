// Stand-in for the UMP consent SDK (not served here): the form builder: its configuration (i) and component (h).
package f4;

public final class l_2 {
    public t4.o_2 i;
    public final t4.e_2 h;

    public l_2(t4.e_2 component) {
        h = component;
    }
}
