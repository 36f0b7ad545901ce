/*
 * Draws a 20-bar level meter across the view's width. computeBarSizes, run from prepare, splits
 * the width into equal slots, and drawBars paints every bar dim, then overdraws a leading run of
 * bars. In normal mode the run follows state.level, with the first model.getActiveBars() bars in a
 * highlight colour. After showAll, the run is instead the activeCount bars set by setNoiseLevel.
 * The model's colour scheme picks the dim and plain bar colours.
 */
package com.midador.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class BTdBView extends ScoreBaseView {

    /**
     * When true, drawBars highlights activeCount bars from the left and ignores state.level; only
     * showAll sets it.
     */
    private boolean allActive = false;


    /**
     * number of bars highlighted while all bars are shown
     **/
    private int activeCount;
    private float barGap, barWidth;

    protected int dimColor = 1090519039;
    protected int brightColor = Color.WHITE;

    public BTdBView(Context context) {
        super(context);
    }

    public BTdBView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BTdBView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void prepare() {
        computeBarSizes();
    }

    @Override
    protected void drawBars(Canvas canvas) {
        final int barColor;
        final int habituatedColor;
        // Scheme 0 uses white bars; any other value uses the alternate colours.
        if (model.getColorScheme() == 0) {
            barColor = Color.WHITE;
            habituatedColor = 1090519039;
        } else {
            barColor = -8355712;
            habituatedColor = 1084268704;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(habituatedColor);
        for (int i = 0; i < 20; i++) {
            float cursor = (barGap + barWidth) * i;
            canvas.drawRect(cursor, 0f, cursor + barWidth, height, paint);
        }


        if (allActive) {
            paint.setColor(-38476);

            for (int i = 0; i < activeCount; i++) {
                float cursor = (barGap + barWidth) * i;
                canvas.drawRect(cursor, 0f, cursor + barWidth, height, paint);
            }
        } else {

            // The level is capped at 20 bars; zero or a negative level leaves only the dim bars.
            int bars = state.level > 20 ? 20 : state.level;
            if (bars > 0) {
                int active = model.getActiveBars();
                if (active > 0) {

                    paint.setColor(-38476);

                    for (int i = 0; i < active; i++) {
                        float cursor = (barGap + barWidth) * i;
                        canvas.drawRect(cursor, 0f, cursor + barWidth, height, paint);
                    }
                }
                paint.setColor(barColor);

                // Highlighted bars are not repainted, so if getActiveBars exceeds the level, more
                // bars stay highlighted than the level shows. Example: level 12 with 4 active
                // highlights bars 0 to 3, paints bars 4 to 11 plain and leaves bars 12 to 19 dim.
                for (int i = active > 0 ? active : 0; i < bars; i++) {
                    float cursor = (barGap + barWidth) * i;
                    canvas.drawRect(cursor, 0f, cursor + barWidth, height, paint);
                }
            }
        }
    }

    public void setNoiseLevel(final int level) {
        activeCount = level;
    }

    public void showAll() {
        allActive = true;
        activeCount = 0;
    }


    @Override
    protected void computeBarSizes() {
        // Each bar gets a width/20 slot, a quarter of it as gap and three quarters as bar, and
        // both values are cut to one decimal: width 333 gives gap 4.1 and bar 12.4.
        barGap = (width / 20f) * 0.25f;
        barWidth = barGap * 3;
        barGap = (int) (barGap * 10) / 10f;
        barWidth = (int) (barWidth * 10) / 10f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBars(canvas);
    }
}
