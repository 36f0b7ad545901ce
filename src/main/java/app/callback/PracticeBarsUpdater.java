/*
 * A MetronomeAction carrying one bar-count pair from the practice dialog. PracticeBarsListener
 * creates it and passes it to runWhenStopped, and run writes both counts into current and into
 * their labels.
 */
package app.callback;

import com.midador.carltune.MetronomeActivity;

public final class PracticeBarsUpdater implements MetronomeActivity.MetronomeAction {
    /**
     * These are final, so one instance always applies the pair that was picked when it was made.
     */
    public final int xBar, oBar;
    public final MetronomeActivity activity;
    public PracticeBarsUpdater(MetronomeActivity activity, int xBar, int oBar) {
        this.activity = activity;
        this.xBar = xBar;
        this.oBar = oBar;
    }
    @Override
    public void run() {
        // Each label is written together with its field so the display matches the stored counts:
        // hiddenBarText with xBar, normalBarText with oBar.
        activity.hiddenBarText.setText(String.valueOf(this.xBar));
        activity.current.xBar= this.xBar;
        activity.normalBarText.setText(String.valueOf(this.oBar));
        activity.current.oBar= this.oBar;
    }
}
