package app.callback;

import com.midador.carltune.MetronomeActivity;
import com.midador.carltune.TimerResetListener;

/** Clears the practice timer: no timer, its icon off and the label at zero. */
public final class TimerResetTask implements MetronomeActivity.MetronomeAction {
    public final TimerResetListener holder;

    public TimerResetTask(TimerResetListener holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        MetronomeActivity activity = holder.activity;
        activity.current.timer = 0;
        activity.updateTimerIcon(0);
        activity.timerText.setText(MetronomeActivity.formatTimer(0));
    }
}
