/*
 * Runs deferred work chosen by kind. Only kind 0 is handled; any other kind does nothing.
 */
package app.callback;

import android.content.ContextWrapper;

import com.midador.carltune.MetronomeActivity;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final ContextWrapper context;
    public final Object target;

    public DeferredTask(ContextWrapper context, Object target, int kind) {
        this.kind= kind;
        this.context = context;
        this.target = target;
    }
    @Override
    public void run() {
        // Kind 0 needs a MetronomeActivity context and a MetronomeAction target.
        switch(kind) {
            case 0: {
                // 동작을 적용한 뒤 메트로놈을 다시 시작
                MetronomeActivity activity = (MetronomeActivity) context;
                ((MetronomeActivity.MetronomeAction) target).run();
                activity.startPlaying();
                break;
            }
        }
    }
}
