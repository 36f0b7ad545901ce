// Stand-in for the UMP consent SDK (not served here): a provider set later (g).
package t4;

public final class w0 implements z0_2 {
    public z0_2 g;

    @Override
    public Object b() {
        return g.b();
    }
}
