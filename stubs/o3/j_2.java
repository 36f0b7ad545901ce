// Stand-in for the UMP consent SDK (not served here): the form-load failure callback.
package o3;

public final class j_2 {
    private final l6.b_2.a_2 listener;

    public j_2(l6.b_2.a_2 listener) {
        this.listener = listener;
    }

    public void e(l6.g_2 error) {
        listener.a(error);
    }
}
