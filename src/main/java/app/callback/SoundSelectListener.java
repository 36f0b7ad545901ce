/*
 * Stores the chosen sound index on the metronome's current settings and shows that sound's name in
 * the sound label.
 */
package app.callback;

import android.widget.TextView;

import com.midador.carltune.MetronomeActivity;
import com.midador.carltune.R;

public final class SoundSelectListener implements SoundSelectCallback {
    public final MetronomeActivity activity;

    public SoundSelectListener(MetronomeActivity activity) {
        this.activity = activity;
    }
    @Override
     public final void onSoundSelected(int position, long id) {
        // The label reads soundNames[position + 1], so position 0 shows the second name in the
        // array.
        activity.current.audio= position;
        ((TextView) activity.findViewById(R.id.tv_sound_num)).setText(MetronomeActivity.soundNames[activity.current.audio+ 1]);
    }
}
