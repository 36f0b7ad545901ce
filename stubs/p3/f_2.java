// Stand-in for the UMP consent SDK (not served here): the privacy options form error "Privacy options are not required.".
package p3;

public final class f_2 implements Runnable {
    private final l6.b_2.a_2 listener;

    public f_2(int kind, l6.b_2.a_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(new l6.g_2(2, "Privacy options are not required."));
    }
}
