package g1;

import com.midador.carltune.MetronomeActivity;

/** R8-merged app lambda. Kind 1 shows the metronome's running time on its timer label. */
public final class d_2 implements Runnable {
    private final Object owner;
    private final int kind;
    private final Object value;

    public d_2(Object owner, int kind, Object value) {
        this.owner = owner;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ((MetronomeActivity) owner).timerText.setText((String) value);
        }
    }
}
