// Stand-in for the UMP consent SDK (not served here): the privacy options form error "No privacy options form is available.".
package p3;

public final class g_2 implements Runnable {
    private final l6.b_2.a_2 listener;

    public g_2(int kind, l6.b_2.a_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(new l6.g_2(3, "No privacy options form is available."));
    }
}
