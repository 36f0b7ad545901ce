/*
 * A MetronomeAction that applies one bpm-unit choice. The holder, unit, target view and icon id
 * are fixed when it is built, and run writes the unit into the activity's current entry and swaps
 * the button image. Both effects happen in the same run, so the stored unit and the shown icon
 * change together.
 */
package app.callback;

import android.view.View;
import android.widget.ImageButton;

import com.midador.carltune.MetronomeActivity;

/**
 * Records the chosen note value as the current BPM unit and shows the matching icon on the tapped
 * button.
 */
public final class BpmUnitSetter implements MetronomeActivity.MetronomeAction {
    public final MetronomeActivity.MetronomeClickHolder holder;
    public final int unit;
    public final View view;
    public final long resource;
    public BpmUnitSetter(MetronomeActivity.MetronomeClickHolder holder, int unit, View view, long resource) {
        this.holder = holder;
        this.unit = unit;
        this.view = view;
        this.resource = resource;
    }
    @Override
    public final void run() {
        // The resource id is carried as a long and narrowed to int below; the view must be an
        // ImageButton or the cast throws.
        holder.activity.current.bpmUnit = unit;
        ((ImageButton) view).setImageResource((int) resource);
    }
}
