package app.callback;

import com.midador.carltune.MetronomeActivity;
import com.midador.carltune.SettingsApplyListener;

public final class BeatUpdater implements MetronomeActivity.MetronomeAction {
    public final SettingsApplyListener holder;
    public final int beat;

    public BeatUpdater(SettingsApplyListener holder, int beat) {
        this.holder = holder;
        this.beat = beat;
    }

    /**
     * Stores the value as the current timer first, because the label below reads it back from
     * current.timer.
     */
    @Override
    public final void run() {
        SettingsApplyListener holder = this.holder;
        int beat = this.beat;
        MetronomeActivity activity = holder.activity;
        activity.current.timer = beat;
        activity.updateTimerIcon(beat);
        holder.activity.timerText
                .setText(MetronomeActivity.formatTimer(holder.activity.current.timer));
    }
}
