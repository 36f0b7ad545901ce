package app.callback;

import com.midador.carltune.MetronomeActivity;

public final class BeatCountUpdater implements MetronomeActivity.MetronomeAction {
    public final int beats, subdivisions;
    public final MetronomeActivity activity;
    public BeatCountUpdater(MetronomeActivity activity, int beats, int subdivisions) {
        this.activity = activity;
        this.beats = beats;
        this.subdivisions = subdivisions;
    }
    @Override
    public void run() {
        // Each label is written together with its field so the display matches the stored counts:
        // hiddenBarText with xBar, normalBarText with oBar.
        activity.hiddenBarText.setText(String.valueOf(this.beats));
        activity.current.xBar= this.beats;
        activity.normalBarText.setText(String.valueOf(this.subdivisions));
        activity.current.oBar= this.subdivisions;
    }
}
