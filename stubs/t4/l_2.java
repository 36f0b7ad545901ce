// Stand-in for the UMP consent SDK (not served here): the form loader; a loaded form goes to the success callback on the main thread.
package t4;

public final class l_2 {
    private final e1_2 info;

    l_2(e1_2 info) {
        this.info = info;
    }

    public void b(h2.m_2 success, o3.j_2 failure) {
        h0_2.a.post(() -> success.a(new l6.b_2(info)));
    }
}
