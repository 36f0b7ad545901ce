package app.callback;

import com.midador.carltune.MetronomeActivity;
import com.midador.carltune.TimerApplyListener;

public final class TimerUpdater implements MetronomeActivity.MetronomeAction {
    public final TimerApplyListener holder;
    public final int timer;

    public TimerUpdater(TimerApplyListener holder, int timer) {
        this.holder = holder;
        this.timer = timer;
    }

    /**
     * Stores the value as the current timer first, because the label below reads it back from
     * current.timer.
     */
    @Override
    public final void run() {
        MetronomeActivity activity = holder.activity;
        activity.current.timer = timer;
        activity.updateTimerIcon(timer);
        holder.activity.timerText
                .setText(MetronomeActivity.formatTimer(holder.activity.current.timer));
    }
}
