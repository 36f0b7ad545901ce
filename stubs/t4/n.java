// Stand-in for the UMP consent SDK (not served here): the consent form cache: form builders (a), its executor (b), the form
// configuration (c) and a loaded form (d).
package t4;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class n {
    public final e1_2 info;
    public final z0_2 a;
    public final Executor b = h0_2.a::post;
    public final AtomicReference<o_2> c = new AtomicReference<>();
    public final AtomicReference<l6.b_2> d = new AtomicReference<>();

    n(e1_2 info) {
        this.info = info;
        this.a = () -> new f4.l_2(new e_2(info));
    }
}
