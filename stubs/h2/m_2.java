// Stand-in for the UMP consent SDK (not served here): the form-loaded callback, which shows the form.
package h2;

import android.app.Activity;

public final class m_2 {
    private final Activity activity;
    private final l6.b_2.a_2 listener;

    public m_2(Activity activity, int kind, l6.b_2.a_2 listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void a(l6.b_2 form) {
        form.a(activity, listener);
    }
}
