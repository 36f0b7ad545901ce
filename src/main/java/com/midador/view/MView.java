/*
 * Draws a centred row of equal cells, one per column. The cell at the 1-based selectedIndex is
 * filled in a highlight colour and the rest in grey, and a second pass outlines all of them.
 * onLayout sets visible only for a non-empty size, and onDraw draws nothing before that or when
 * columns is not positive. setColumns and setIndex change the count and the selection.
 */
package com.midador.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import widget.BaseGaugeView;

public class MView extends BaseGaugeView {
    public int columns = 4;
    public int selectedIndex = 0;
    public boolean visible;

    public MView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(visible == false)
            return;

        // 칸의 폭은 최대 가로의 1/4, 전체를 가운데 정렬
        if (columns > 0) {
            int width = getWidth();
            int height = getHeight();
            // 셀간의 간격
            int spacing = (int) (density * 16);
            // The cell width is capped at a quarter of the view, so fewer than four columns stay
            // narrow. Example: width 1080 and density 3 give spacing 48 and rW 222; four columns
            // start at 24, and two columns at 294.
            int rW = Math.min(width / columns, width / 4) - spacing;
            float glidx = (width - ((columns - 1) * spacing + rW * columns)) / 2.0f;
            float gLeft = glidx;
            paint.setStyle(Paint.Style.FILL);
            for(int k = 0; k < columns; k++) {
                // Zero means no selection, because k + 1 is never 0.
                paint.setColor(selectedIndex > 0 && selectedIndex == (k + 1) ? 0xffd81b60 : 0xff444444);
                canvas.drawRect(gLeft, 0, gLeft + rW, height, paint);
                gLeft += (float) (rW + spacing);
            }
            gLeft = glidx;
            paint.setColor(0xffcccccc);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2.0f * density);
            for(int k = 0; k < columns; k++) {
                // Insetting top and bottom by density keeps the 2-density stroke, which is centred
                // on the edge, inside the view.
                canvas.drawRect(gLeft, density, gLeft + rW, height - density, paint);
                gLeft += (float) (rW + spacing);
            }
            // The shared paint is left in fill mode for later drawing.
            paint.setStyle(Paint.Style.FILL);
        }
    }
    
    public void setColumns( int c )
    {
        columns = c;
        // The selection is reset because an old index may not exist among the new columns.
        selectedIndex = 0;
    }

    public void setIndex( int index ) {
        selectedIndex = index;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(changed) {
            visible = false;

            int width = right - left;
            int height = bottom - top;
            if (width > 0 && height > 0) {
                visible = true; 
            }
        }
    }
}
