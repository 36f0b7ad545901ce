/*
 * A completion listener for a review Task. OnCompleteListener fires on success and on failure
 * alike, and the task's result is never read.
 */
package app.callback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Clears the review info once the review flow has completed.
 */
public final class ReviewFlowCompleteListener implements OnCompleteListener {

    private final ReviewHelper helper;

    public ReviewFlowCompleteListener(ReviewHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onComplete(Task task) {
        helper.reviewInfo = null;
    }
}
