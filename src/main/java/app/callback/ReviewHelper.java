/*
 * Holds a Play review manager built from the application context, along with the ReviewInfo that
 * AppStartCallback fills in when a review request succeeds.
 */
package app.callback;

import android.content.Context;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public final class ReviewHelper {

    public static ReviewHelper instance;
    public final ReviewManager manager;

    // 리뷰 요청이 성공하면 채워지는 정보 (없으면 null)
    public ReviewInfo reviewInfo = null;

    public ReviewHelper(Context context) {
        Context ctx = context.getApplicationContext();
        // Falls back to the given context when no application context is returned.
        if( ctx== null) ctx= context;
        this.manager = ReviewManagerFactory.create(ctx);
    }

}
