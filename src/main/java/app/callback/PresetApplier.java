/*
 * Loads a saved metronome preset into the metronome screen. run copies the chosen entry into
 * activity.current and writes it back through the dao. It then refreshes the controls from it:
 * beat unit icon, bpm text, the bpm seek bar (offset by 40, so 120 bpm sets progress 80), bar
 * counts, timer, time signature, sound name and the grid's column count.
 */
package app.callback;

import android.graphics.Color;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.tuner.MetronomeEntry;

import com.midador.carltune.MetronomeActivity;
import com.midador.carltune.R;

import java.util.Locale;

/**
 * Applies the saved preset at index, with the list adapter as holder.
 */
public final class PresetApplier implements MetronomeActivity.MetronomeAction {
    public final Object holder;
    public final int index;

    public PresetApplier(int index, Object holder) {
        this.holder = holder;
        this.index = index;
    }

    @Override
    public final void run() {
        // Throws ClassCastException unless the holder is a MetronomeActivity.RowAdapter.
        MetronomeActivity.RowAdapter holder = (MetronomeActivity.RowAdapter) this.holder;
        MetronomeActivity activity = holder.activity;
        MetronomeEntry selected = (MetronomeEntry) activity.savedItems.get(index);
        // current is filled first, because the sound name below reads current.audio rather than
        // selected.
        activity.current.copyFrom(selected);
        activity.dao.replaceRow(selected, 1L);
        ((ImageButton) activity.findViewById(R.id.bt_bpm_unit))
                .setImageResource(MetronomeActivity.getBeatUnitIcon(selected.bpmUnit, true));
        ((TextView) activity.findViewById(R.id.tv_bpm))
                .setText(String.valueOf(selected.bpm));
        ((SeekBar) activity.findViewById(R.id.seek_bpm))
                .setProgress(selected.bpm - 40);
        activity.normalBarText.setText(String.valueOf(selected.oBar));
        activity.hiddenBarText.setText(String.valueOf(selected.xBar));
        activity.normalBarText.setTextColor(Color.BLACK);
        activity.hiddenBarText.setTextColor(Color.BLACK);
        activity.updateTimerIcon(selected.timer);
        activity.timerText.setText(MetronomeActivity.formatTimer(selected.timer));
        // Locale.US keeps ASCII digits, so 6 over 8 shows as 6/8.
        String t = String.format(Locale.US, "%d/%d", selected.tUpper, selected.tLower);
        ((Button) activity.findViewById(R.id.bt_timesig)).setText(t);
        ((TextView) activity.findViewById(R.id.tv_sound_num))
                .setText(MetronomeActivity.soundNames[activity.current.audio + 1]);
        // The column count follows tUpper, so 3/4 gives 3 columns.
        int columns = selected.tUpper;
        activity.metroView.setColumns(columns);
        activity.metroView.invalidate();
        activity.refreshViews();
    }
}
