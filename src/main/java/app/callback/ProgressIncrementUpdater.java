/*
 * Steps the metronome tempo up by one, keeping the tempo equal to seek-bar progress plus 40: value
 * 60 sets progress 61 and passes 101 to setBpm.
 */
package app.callback;

import android.widget.SeekBar;

import com.midador.carltune.MetronomeActivity;

public final class ProgressIncrementUpdater implements MetronomeActivity.MetronomeAction {
    public final int value;
    public final MetronomeActivity activity;
    public final SeekBar progressBar;
    public ProgressIncrementUpdater(MetronomeActivity activity, SeekBar progressBar, int value) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.value = value;
    }
    @Override
    public void run() {
        progressBar.setProgress(value+ 1);
        this.activity.setBpm(value+ 40+ 1);
    }
}
