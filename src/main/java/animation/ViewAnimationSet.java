/*
 * Runs several view animations as one set. start2 pushes the shared delay and interpolator onto
 * each item and starts it, and listenerAdapter folds the items' callbacks into a single start and
 * end for the listener. started, cleared by cancel or by that final end, blocks a second start2.
 */
package animation;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

import compat.AnimatorListener;
import compat.AnimatorListenerAdapter;
import compat.ViewAnimatorItem;

public final class ViewAnimationSet {

    public final ArrayList<ViewAnimatorItem> animators
            = new ArrayList<>();
    public AnimatorListener listener;
    public Interpolator interpolator;
    /**
     * A negative value means each item keeps its own delay.
     */
    public long startDelay = -1;
    public boolean started;

    public final AnimatorListenerAdapter listenerAdapter
            = new AnimatorListenerAdapter() {
        // Despite its name, this marks that the start was already forwarded, and it is reset only
        // when the whole set ends.
        public boolean ended = false;
        public int endCount = 0;

        // Forwards only the first start of the set to the listener
        @Override
        public final void onAnimationStart() {
            if (ended) return;
            ended = true;
            if (listener != null)
                listener.onAnimationStart();
        }

        // Forwards the end once every animation of the set has ended
        @Override
        public final void onAnimationEnd() {
            endCount += 1;
            // With 3 animators the listener hears the end on the third call, then the counters
            // reset for the next run.
            if (endCount == animators.size()) {
                if (listener != null) listener.onAnimationEnd();
                endCount = 0;
                ended = false;
                started = false;
            }
        }
    };

    public final void start2() {
        if (started) return;
        for (ViewAnimatorItem a : animators) {
            if (startDelay >= 0) a.setStartDelay(startDelay);
            if (interpolator != null) {
                View vTemp = a.viewRef.get();
                if (vTemp != null)
                    vTemp.animate().setInterpolator(interpolator);
            }
            // With no listener the adapter is not attached, so started stays true until cancel.
            if (listener != null) a.setListener(listenerAdapter);
            View v = a.viewRef.get();
            if (v != null)
                v.animate().start();
        }
        started = true;
    }

    public final void cancel() {
        if (!started) return;
        for (ViewAnimatorItem a : animators) {
            a.cancel();
        }
        started = false;
    }
}
