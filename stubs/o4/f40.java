// Stand-in for the UMP consent SDK (not served here): loading the next form after one is shown.
package o4;

public final class f40 implements Runnable {
    private final t4.n forms;

    public f40(int kind, t4.n forms) {
        this.forms = forms;
    }

    @Override
    public void run() {
        forms.d.set(new l6.b_2(forms.info));
    }
}
