/*
 * Abstract activity base that puts a banner matched to the screen width into banner_container,
 * keeping up to five loaders in a static cache shared by every subclass. onResume either removes
 * all cached banners or posts a layout check. The handler waits until root_view has a size, picks
 * or creates a loader whose dp width matches, and routes that loader's state to adListener.
 * adListener puts the banner view into the container's second child slot, then posts a message
 * that polls until the banner is measured before it compares heights. onStop detaches the current
 * banner, leaving it with no parent and no listener.
 */
package com.midador.carltune;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.h0_2;

import g3.g_2;

import app.callback.BannerReloadTask;
import app.callback.BaseTimedActivity;

import app.tuner.AppPrefs;

import java.util.ArrayList;

public abstract class BannerActivity extends BaseTimedActivity {

    private static final int MESSAGE_LAYOUT_CHECK = 100000;
    private static final int MESSAGE_BANNER_INFLATION_DELAY = 100001;

    /**
     * Static, so every BannerActivity instance shares it; the handler keeps at most five entries
     * by dropping the oldest before adding a sixth.
     */
    public static final ArrayList<BannerAdLoader> cachedBanners = new ArrayList<>();
    /**
     * Static, so it reflects whichever BannerActivity last resumed or paused; the handler does
     * nothing while it is false.
     */
    public static boolean isResumed;
    /**
     * Index in cachedBanners of the loader currently shown, or -1 when onStop has released it.
     */
    public static int cachedIndex = -1;

    public float density;
    public boolean isTablet;

    public final Handler handler2 = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MESSAGE_LAYOUT_CHECK: {
                    if (!isResumed) {
                        break;
                    }
                    final View rootView = findViewById(R.id.root_view);
                    int rootViewWidth = rootView.getWidth();
                    int rootViewHeight = rootView.getHeight();
                    // A zero size means layout has not happened yet, so the same message is sent
                    // again, unless one is already queued, and the check repeats on later loops
                    // until the view has been measured.
                    if (rootViewWidth == 0 || rootViewHeight == 0) {
                        if (!handler2.hasMessages(MESSAGE_LAYOUT_CHECK)) {
                            handler2.sendEmptyMessage(MESSAGE_LAYOUT_CHECK);
                        }
                        break;
                    }
                    if (!isResumed)
                        break;
                    // Width in dp, e.g. a 1080 px root at density 2.625 gives 411; loaders are
                    // matched on this value, so each distinct width gets its own banner.
                    int adWidth = (int) (rootViewWidth / density);
                    boolean updated = false;
                    // foundIndex counts the entries before the match, so when updated is true it
                    // ends up as the match's index.
                    int foundIndex = 0;
                    if (cachedBanners.size() > 0) {
                        for (BannerAdLoader ad : cachedBanners) {
                            if (ad.adWidth == adWidth) {
                                updated = true;
                                break;
                            }
                            foundIndex++;
                        }
                    }
                    if (updated) {
                        cachedIndex = foundIndex;
                    } else {
                        BannerAdLoader adLoader = new BannerAdLoader(getApplicationContext(), (int) (rootViewWidth / density));
                        // With five entries the oldest is removed first, so the list never goes
                        // above five and the new loader is always at size - 1.
                        if (cachedBanners.size() > 4)
                            cachedBanners.remove(0);
                        cachedBanners.add(adLoader);
                        cachedIndex = cachedBanners.size() - 1;
                    }

                    BannerAdLoader ad = cachedBanners.get(cachedIndex);
                    BannerAdLoader.BannerAdListener listener = adListener;
                    // Skip showing after more than two recent ad clicks within 30 seconds
                    boolean tooManyClicks;
                    // h0_2.o is the last click time written by BannerLoadListener.onAdClicked;
                    // once 30 s have passed, the counter p is zeroed here, otherwise three or more
                    // counted clicks block showing.
                    if (System.currentTimeMillis() - h0_2.o >= 30000L) {
                        h0_2.p = 0;
                        tooManyClicks = false;
                    } else {
                        tooManyClicks = h0_2.p > 2;
                    }
                    boolean adShown;
                    if (tooManyClicks) {
                        adShown = false;
                    } else {
                        // Attaching the listener and replaying the loader's current loadState lets
                        // a cached banner appear at once, without waiting for a new load callback.
                        ad.listener = listener;
                        listener.onAdStateChanged(ad.adView, ad.loadState);
                        adShown = true;
                    }

                    // Only a freshly created loader triggers BannerReloadTask, and only when the
                    // canAd preference is true or AppPrefs.isConsentNotGiven() returns true; a
                    // reused loader is left as it is.
                    if (adShown && !updated) {
                        if (ad.listener != null) {
                            BannerActivity activity = BannerActivity.this;
                            AppPrefs.getInstance(activity.getApplicationContext());
                            if (AppPrefs.prefs.getBoolean("canAd", false) || AppPrefs.isConsentNotGiven())
                                activity.runOnUiThread(new BannerReloadTask());
                        }
                    }
                    break;
                }
                case MESSAGE_BANNER_INFLATION_DELAY: {
                    // arg1 holds the container height captured before the banner was added, and
                    // obj holds the banner view.
                    int availableHeight = message.arg1;
                    g_2 banner = (g_2) message.obj;
                    if (banner != null) {
                        // The banner is not measured yet, so any queued copies are dropped and the
                        // same data is re-sent; this repeats until the banner has a height.
                        if (banner.getHeight() == 0) {
                            if (handler2.hasMessages(MESSAGE_BANNER_INFLATION_DELAY))
                                handler2.removeMessages(MESSAGE_BANNER_INFLATION_DELAY);
                            Message msg = new Message();
                            msg.what = MESSAGE_BANNER_INFLATION_DELAY;
                            msg.arg1 = availableHeight;
                            msg.obj = banner;
                            handler2.sendMessage(msg);
                        } else {
                            // The hook runs only when the container's height after insertion
                            // differs from the height captured before it, e.g. 0 before and a
                            // positive height after.
                            if (availableHeight != findViewById(R.id.banner_container).getHeight()) {
                                onBannerHeightChanged();
                            }
                        }
                    }
                    break;
                }
            }
            // Returning true marks every message as handled, including codes not listed above.
            return true;
        }
    });

    public BannerAdLoader.BannerAdListener adListener;

    {
        adListener = new BannerAdLoader.BannerAdListener() {
            @Override
            public void onAdStateChanged(g_2 adView, int ready) {
                FrameLayout bannerContainer = findViewById(R.id.banner_container);

                // A visible container is hidden and onBannerHidden is called once; an already
                // hidden container is left alone and no callback runs.
                if (ready == 2) {
                    if (bannerContainer.getVisibility() == View.VISIBLE) {
                        bannerContainer.setVisibility(View.GONE);
                        onBannerHidden();
                    }
                } else {
                    boolean adInserted = false;
                    // The container is expected to hold a fixed child at index 0 and the banner at
                    // index 1; a different banner in that slot is removed, so at most one is
                    // present.
                    if (bannerContainer.getChildCount() == 2) {
                        adInserted = bannerContainer.getChildAt(1) == adView;
                        if (!adInserted) {
                            bannerContainer.removeViewAt(1);
                        }
                    }
                    // A loader that may not show ads has no view, and nothing is inserted.
                    if (!adInserted && adView != null) {
                        // A view can have only one parent, so it is detached from any earlier
                        // container, such as another activity's, before addView.
                        if (adView.getParent() != null) {
                            ((ViewGroup) adView.getParent()).removeView(adView);
                        }
                        // Captured before addView so that the handler can compare it with the
                        // height after the banner is laid out.
                        int heightBefore = bannerContainer.getHeight();
                        bannerContainer.addView(adView);
                        // Once the banner is measured, the handler compares the container height.
                        handler2.sendMessage(handler2.obtainMessage(MESSAGE_BANNER_INFLATION_DELAY, heightBefore, 0, adView));
                    }
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used by the handler to turn the root's pixel width into the dp width that loaders are
        // matched on.
        density = getResources().getDisplayMetrics().density;
        isTablet = getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the layout check is posted, because the handler ignores the check while this
        // is false.
        isResumed = true;

        View bannerContainer = findViewById(R.id.banner_container);

        AppPrefs.getInstance(
                getApplicationContext());

        // When this flag is set, banners are removed entirely: each cached view is detached and
        // its listener cleared, then the cache is emptied, and onCacheCleared runs only if there
        // was something to clear.
        if (AppPrefs.isGmjbEvenStamp()) {
            bannerContainer.setVisibility(View.GONE);
            if (cachedBanners.size() > 0) {
                for (BannerAdLoader ad : cachedBanners) {
                    if (ad.adView != null && ad.adView.getParent() != null)
                        ((ViewGroup) ad.adView.getParent()).removeView(ad.adView);
                    ad.listener = null;
                }
                cachedBanners.clear();
                onCacheCleared();
            }
        } else {
            bannerContainer.setVisibility(View.VISIBLE);

            // Prevents duplicate layout checks from piling up if onResume runs again before the
            // earlier check is handled.
            if (!handler2.hasMessages(MESSAGE_LAYOUT_CHECK)) {
                handler2.sendEmptyMessage(MESSAGE_LAYOUT_CHECK);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Because isResumed is static, this runs only if no BannerActivity has resumed since this
        // one paused; when activity A opens B, B's onResume comes before A's onStop, so B keeps
        // the banner.
        if (!isResumed && cachedBanners.size() > 0 && cachedIndex >= 0) {
            BannerAdLoader adLoader = cachedBanners.get(cachedIndex);
            // Clearing the listener stops later load callbacks from reaching this activity's
            // views.
            adLoader.listener = null;
            if (adLoader.adView != null && adLoader.adView.getParent() != null)
                ((ViewGroup) adLoader.adView.getParent()).removeView(adLoader.adView);
            BannerActivity.cachedIndex = -1;
        }
    }

    /**
     * Hook for subclasses, empty here; the inflation check calls it when adding a banner changed
     * the container's height.
     */
    public void onBannerHeightChanged() {
    }

    /**
     * Hook for subclasses, called when state 2 hides a visible container.
     */
    public void onBannerHidden() {
    }

    /**
     * Hook for subclasses, called after onResume empties a non-empty cache.
     */
    public void onCacheCleared() {
    }

}
