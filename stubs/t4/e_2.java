// Stand-in for the UMP consent SDK (not served here): the form's component: the consent information (c) and the other parts.
package t4;

public final class e_2 {
    public final a3.f_2 c;
    public final z0_2 d;
    public final z0_2 g;
    public final z0_2 e_3;
    public final g_2 h = new g_2();

    e_2(e1_2 info) {
        c = new a3.f_2(info);
        d = new a3.f_2(null);
        g = new a3.f_2(null);
        e_3 = new a3.f_2(null);
    }
}
