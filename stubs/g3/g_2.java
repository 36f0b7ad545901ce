// Stand-in for Google Mobile Ads (not served here): AdView, the banner. A loaded banner is a solid-colour placeholder with the
// word "Ad", of the ad size's height; a tap on it is reported as an ad click.
package g3;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class g_2 extends TextView {
    private AdEventListener listener;
    private f_2 size = f_2.k;

    public g_2(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFFFD54F);
        setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
    }

    public void setAdSize(f_2 size) {
        this.size = size;
        setMinHeight((int) (size.height * getResources().getDisplayMetrics().density));
    }

    /**
     * The unit id is ignored here, while the real AdView requires it, with the ad size, before
     * loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    /** loadAd */
    public void a(e_2 request) {
        final j_2 error = androidx.lifecycle.h0_2.loadError();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (error != null) listener.onAdFailedToLoad(error);
            else listener.onAdLoaded();
        });
    }
}
