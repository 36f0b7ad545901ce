/*
 * Builds a banner ad object for a fixed width, but only when AppPrefs reports that ads may be
 * shown; otherwise adView stays null. The constructor creates the g_2 instance and gives it the
 * size from getAdSize, the unit id and a BannerLoadListener that holds this loader. getAdSize
 * works out the height from the screen height in dp and a table of width bands.
 */
package com.midador.carltune;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import g3.f_2;
import g3.g_2;
import o4.c30;
import o4.hm1;
import app.tuner.AppPrefs;

public final class BannerAdLoader {

    public final int adWidth;
    public int loadState;
    public g_2 adView;
    public BannerAdListener listener;

    public interface BannerAdListener {
        void onAdStateChanged(g_2 adView, int state);

    }

    public BannerAdLoader(Context context, int adWidth) {
        this.adWidth = adWidth;
        // When this check fails no ad object is created, so callers must expect a null adView.
        if(AppPrefs.getInstance(context).canShowAds()) {

            adView = new g_2(context);
            adView.setAdSize(getAdSize(adWidth, context));
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            adView.setAdListener(new BannerLoadListener(this));
        }
    }

    // banner height follows the width, capped at 15% of the screen height (at least 50)
    private f_2 getAdSize(int adWidth, Context context) {

        // touch the ads library's static size state
        f_2 presetSize = f_2.i;
        hm1 clientHolder = c30.b;

        int maxHeight;

        Resources resources = (context.getApplicationContext() != null
                ? context.getApplicationContext() : context).getResources();
        if (resources == null) {
            maxHeight = -1;
        } else {
            DisplayMetrics outMetrics = resources.getDisplayMetrics();
            if (outMetrics != null && resources.getConfiguration() != null) {
                // Dividing the screen height in pixels by density gives dp, the same unit as
                // adWidth and the band limits below.
                maxHeight = Math.round(outMetrics.heightPixels / outMetrics.density);
            } else {
                maxHeight = -1;
            }
        }

        f_2 result;
        // -1 marks that no screen size could be read, so the preset f_2.k is used instead of a
        // computed size.
        if (maxHeight == -1) {
            result = f_2.k;
        } else {
            maxHeight = Math.min(90, Math.round(maxHeight * 0.15f));

            int minHeight;

            // Bands by width: above 655 the height scales at 90 per 728, 633 to 655 gets 81, 527
            // to 632 scales at 60 per 468, 433 to 526 gets 68, and the rest scale at 50 per 320.
            if (adWidth > 655) {
                minHeight = Math.round(adWidth / 728.0f * 90.0f);

            } else if (adWidth > 632) {
                minHeight = 81;

            } else if (adWidth > 526) {
                minHeight = Math.round(adWidth / 468.0f * 60.0f);

            } else if (adWidth > 432) {
                minHeight = 68;

            } else {
                minHeight = Math.round(adWidth / 320.0f * 50.0f);

            }

            // Example: width 360 on an 800 dp tall screen gives a cap of min(90, 120) = 90 and a
            // band height of round(56.25) = 56, so the size is 360 by 56. A band height under 50
            // is raised to 50.
            result = new f_2(adWidth, Math.max(Math.min(minHeight, maxHeight), 50));
        }
        // This is set on both the preset size and the computed size before returning.
        result.d = true;
        return result;
    }
}
