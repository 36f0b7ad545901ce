// Stand-in for the UMP consent SDK (not served here): the provider of the form's context.
package u3;

public final class e_2 implements t4.z0_2 {
    private final a3.f_2 source;

    public e_2(int kind, a3.f_2 source) {
        this.source = source;
    }

    @Override
    public Object b() {
        return source.b();
    }
}
