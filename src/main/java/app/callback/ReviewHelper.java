package app.callback;

import android.content.Context;

public final class ReviewHelper {

    public static ReviewHelper instance;
    public final i6.f_2 manager;

    // 리뷰 요청이 성공하면 채워지는 정보 (없으면 null)
    public i6.b_2 reviewInfo = null;

    public ReviewHelper(Context context) {
        // Prefers the application context, falling back to the given one when that returns null.
        Context ctx = context.getApplicationContext();
        if( ctx== null) ctx= context;
        this.manager = new i6.f_2(new i6.i_2(ctx));
    }

}
