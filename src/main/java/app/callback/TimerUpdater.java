/*
 * A MetronomeAction that applies a packed timer value. TimerApplyListener and TimerResetListener
 * queue it through runWhenStopped, and run stores the value, updates the icon and relabels the
 * timer through formatTimer.
 */
package app.callback;

import com.midador.carltune.MetronomeActivity;

public final class TimerUpdater implements MetronomeActivity.MetronomeAction {
    public final MetronomeActivity activity;
    public final int timer;

    public TimerUpdater(MetronomeActivity activity, int timer) {
        this.activity = activity;
        this.timer = timer;
    }

    /**
     * Stores the value as the current timer first, because the label below reads it back from
     * current.timer.
     */
    @Override
    public final void run() {
        activity.current.timer = timer;
        activity.updateTimerIcon(timer);
        activity.timerText
                .setText(MetronomeActivity.formatTimer(activity.current.timer));
    }
}
