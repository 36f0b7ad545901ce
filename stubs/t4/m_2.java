// Stand-in for the UMP consent SDK (not served here): the provider of the form loader.
package t4;

public final class m_2 implements z0_2 {
    private final a3.f_2 context;

    public m_2(a3.f_2 context, z0_2 extra, z0_2 base, z0_2 second, a3.f_2 config, r_2 holder) {
        this.context = context;
    }

    @Override
    public Object b() {
        return new l_2((e1_2) context.b());
    }
}
