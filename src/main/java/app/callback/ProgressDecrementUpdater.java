/*
 * Steps the metronome tempo down by one. The seek bar goes to value - 1 and setBpm gets that
 * progress plus 40, so value 60 gives progress 59 and tempo 99.
 */
package app.callback;

import android.widget.SeekBar;

import com.midador.carltune.MetronomeActivity;

public final class ProgressDecrementUpdater implements MetronomeActivity.MetronomeAction {
    public final SeekBar progressBar;
    public final int value;
    public final MetronomeActivity activity;

    public ProgressDecrementUpdater(MetronomeActivity activity, SeekBar progressBar, int value) {
        this.activity= activity;
        this.progressBar = progressBar;
        this.value = value;
    }

    @Override
    public final void run() {

        progressBar.setProgress(value- 1);
        this.activity.setBpm(value+ 40- 1);
    }
}
