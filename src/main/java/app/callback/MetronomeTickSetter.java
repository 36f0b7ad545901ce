package app.callback;

import android.view.View;
import android.widget.ImageButton;

import com.midador.carltune.MetronomeActivity;

/**
 * Records the chosen beat as the current BPM unit and shows the matching icon on the tapped
 * button.
 */
public final class MetronomeTickSetter implements MetronomeActivity.MetronomeAction {
    public final MetronomeActivity.MetronomeClickHolder holder;
    public final int beat;
    public final View view;
    public final long resource;

    public MetronomeTickSetter(MetronomeActivity.MetronomeClickHolder holder, int beat, View view, long resource) {
        this.holder = holder;
        this.beat = beat;
        this.view = view;
        this.resource = resource;
    }

    @Override
    public final void run() {
        MetronomeActivity.MetronomeClickHolder holder = this.holder;
        int beat = this.beat;
        View dotView = this.view;
        // The resource id is carried as a long and narrowed to int below; the view must be an
        // ImageButton or the cast throws.
        long resId = this.resource;
        MetronomeActivity activity = holder.activity;
        activity.current.bpmUnit = beat;
        ((ImageButton) dotView).setImageResource((int) resId);
    }
}
