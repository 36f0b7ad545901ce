/*
 * A Runnable with no state of its own. Each run reads BannerActivity's static cachedBanners and
 * cachedIndex at that moment, so their values when the task executes decide which cached item gets
 * the call.
 */
package app.callback;

import com.midador.carltune.BannerActivity;
import com.midador.carltune.BannerAdLoader;

import java.util.ArrayList;

public final class BannerReloadTask implements Runnable {

    @Override
    public void run() {
        ArrayList<BannerAdLoader> cache = BannerActivity.cachedBanners;
        // Reloads the banner at cachedIndex with a fresh request. Nothing happens when the cache
        // is empty or the index is negative.
        if (cache.size() > 0) {
            int idx = BannerActivity.cachedIndex;
            if (idx >= 0) {
                // cachedIndex must also be below the cache size, because the check above rules out
                // only negative values.
                BannerAdLoader item = cache.get(idx);
                g3.e_2.a_2 requestBuilder = new g3.e_2.a_2();
                item.adView.a(new g3.e_2(requestBuilder));
            }
        }
    }
}
