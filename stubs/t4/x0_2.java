// Stand-in for the UMP consent SDK (not served here): a provider that builds its part once.
package t4;

public final class x0_2 implements z0_2 {
    private final z0_2 source;
    private Object value;

    private x0_2(z0_2 source) {
        this.source = source;
    }

    public static z0_2 a(z0_2 source) {
        return new x0_2(source);
    }

    @Override
    public synchronized Object b() {
        if (value == null) value = source.b();
        return value;
    }
}
