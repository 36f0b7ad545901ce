package app.callback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Clears the review info once the review flow has completed.
 */
public final class CursorMapCollector implements OnCompleteListener {

    private final Object map;

    public CursorMapCollector(Object map) {
        this.map = map;
    }

    @Override
    public void onComplete(Task err) {
        ((ReviewHelper) this.map).reviewInfo = null;
    }
}
