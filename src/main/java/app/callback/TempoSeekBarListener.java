/*
 * Links a SeekBar to MetronomeActivity's tempo, and pauses playback while the thumb is dragged.
 * Starting a drag stops a playing ticker and sets running; ending it restarts playback only if
 * running is set, then clears the flag.
 */
package app.callback;

import android.widget.SeekBar;

import com.midador.carltune.MetronomeActivity;

public final class TempoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final MetronomeActivity activity;

    public TempoSeekBarListener(MetronomeActivity activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made from code are ignored. For a user move, progress 80 gives 120 BPM.
        if (fromUser) {
            // Seek bar progress starts at 40 BPM
            activity.setBpm(progress + 40);
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
        if (activity.isPlaying()) {
            activity.stopTicker();
            activity.running = true;
        }
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.running) {
            activity.running = false;
            activity.startPlaying();
        }
    }
}
