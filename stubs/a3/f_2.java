// Stand-in for the UMP consent SDK (not served here): a provider of a fixed part; built on the consent information it is also the
// failure listener of a retried update, which ends the retry.
package a3;

public final class f_2 implements t4.z0_2, l6.c_2 {
    private final Object value;

    public f_2(Object value) {
        this.value = value;
    }

    @Override
    public Object b() {
        return value;
    }

    @Override
    public void c(l6.g_2 error) {
        t4.e1_2 info = (t4.e1_2) value;
        synchronized (info.e) {
            info.g = false;
        }
    }
}
