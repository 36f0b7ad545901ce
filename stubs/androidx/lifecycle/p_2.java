// Stand-in for the UMP consent SDK (not served here): the success listener of a retried update, which ends the retry.
package androidx.lifecycle;

public final class p_2 implements l6.d_2 {
    private final t4.e1_2 info;

    public p_2(t4.e1_2 info) {
        this.info = info;
    }

    @Override
    public void b() {
        synchronized (info.e) {
            info.g = false;
        }
    }
}
