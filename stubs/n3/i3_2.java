// Stand-in for the UMP consent SDK (not served here): the privacy options form error "No privacy options form yet; the consent information is requested again.".
package n3;

public final class i3_2 implements Runnable {
    private final l6.b_2.a_2 listener;

    public i3_2(int kind, l6.b_2.a_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(new l6.g_2(3, "No privacy options form yet; the consent information is requested again."));
    }
}
