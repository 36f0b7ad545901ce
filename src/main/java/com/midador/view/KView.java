/*
 * Draws a 52-key piano keyboard along the longer side of the view, horizontal when the view is at
 * least as wide as it is tall and vertical otherwise, and marks the key of Tuner.state.freqIdx.
 * onLayout fixes the key sizes and fills keyIndex, which maps a note index to a white key number.
 * onDraw and both highlight methods read those values, so nothing is drawn until onLayout sets
 * ready. Black keys are drawn as thick lines on white key borders, and a fixed dark red dot sits
 * at the centre of white key 23.
 */
package com.midador.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.tuner.NoteNames;
import app.tuner.Tuner;

import widget.BaseGaugeView;

public class KView extends BaseGaugeView {
    public KView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public float blackKeyStroke;
    public float blackKeyHeight;
    public float keyWidth;
    public int longSide;
    public int shortSide;
    public float circleX, circleOffset;
    public float circleRadius;
    public boolean horizontal;
    public boolean ready;

    // 흰건반 경계마다 검은건반이 있는지 여부 (1: 있음)
    public final static int keyPattern[] = { 1, 1, 1, 0, 1, 1, 0 };
    // 음번호별 건반 위치 (흰건반 번호 기준)
    public final int[] keyIndex = new int[97];

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(ready == false)
            return;
        boolean bh = Tuner.inTune;
        // In tune gives cyan; otherwise the colour is orange when rangeIdx is positive and blue
        // when it is zero or negative.
        int color = bh ? 0xff00ffff : Tuner.rangeIdx > 0 ? 0xffff7f00 : 0xff304ffe;

        if (horizontal) {
            // A white-key highlight is painted before the borders and black keys so they stay
            // visible on top of it; a black-key highlight is painted after them, covering its
            // black line.
            if (!NoteNames.isBlackKey(Tuner.state.freqIdx)) {
                drawHighlight(canvas, Tuner.state.freqIdx, color);
            }
            // draw white key borders
            Paint p = paint;
            p.setStrokeWidth(1.0f);
            p.setAntiAlias(false);
            p.setColor(0xff000000);
            for(int m = 0; m < 52; m++ ) {
                // Border m lies at (m + 1) * keyWidth, the right edge of white key m, so the 52
                // lines include the far edge.
                canvas.drawLine( (m + 1) * keyWidth, 0.0f, (m + 1) * keyWidth, shortSide, paint);
            }
            // draw black key
            p = paint;
            p.setAntiAlias(true);
            p.setColor(0xff000000);
            p.setStrokeWidth(blackKeyStroke);
            int keyIdx = 2;
            for(int m = 0; m < 51; m++, keyIdx++ ) {
                int val = keyPattern[keyIdx % 7];
                if (val > 0) {
                    float x = (m + 1) * keyWidth;
                    canvas.drawLine(x, 0, x, blackKeyHeight, paint);
                }
            }
            if (NoteNames.isBlackKey(Tuner.state.freqIdx)) {
                drawHighlight(canvas, Tuner.state.freqIdx, color);
            }
            p = paint;
            p.setColor(0xff8b0000);
            canvas.drawCircle(circleX, circleOffset, circleRadius, p);
        } else {
            if (!NoteNames.isBlackKey(Tuner.state.freqIdx)) {
                drawHighlightFlipped(canvas, Tuner.state.freqIdx, color);
            }
            // draw white key borders
            Paint p = paint;
            p.setStrokeWidth(1.0f);
            p.setAntiAlias(false);
            p.setColor(0xff000000);
            for(int m = 0; m < 52; m++ ) {
                canvas.drawLine( 0, (m + 1) * keyWidth, shortSide, (m + 1) * keyWidth, paint);
            }
            // draw black key
            p = paint;
            p.setAntiAlias(true);
            p.setColor(0xff000000);
            p.setStrokeWidth(blackKeyStroke);

            // Vertical mode draws black keys from the right edge inward, so they start
            // blackKeyHeight to the left of shortSide.
            float leftStart = shortSide - blackKeyHeight;
            int keyIdx = 2;
            for(int m = 0; m < 51; m++, keyIdx++ ) {
                int val = keyPattern[keyIdx % 7];
                if (val > 0) {
                    float x = (m + 1) * keyWidth;
                    canvas.drawLine(leftStart, x, shortSide, x, paint);
                }
            }
            if (NoteNames.isBlackKey(Tuner.state.freqIdx)) {
                drawHighlightFlipped(canvas, Tuner.state.freqIdx, color);
            }
            p = paint;
            p.setColor(0xff8b0000);
            // The marker is mirrored: its distance from the right edge equals circleOffset, and
            // its position along the keys is circleX.
            canvas.drawCircle(shortSide - circleOffset, circleX, circleRadius, p);
        }
    }

    public final void drawHighlight(Canvas canvas, int index, int color) {
        Paint p = paint;

        // 9 to 96 are exactly the indices whose keyIndex entry is not -1.
        if ((9 <= index) && (index <= 96)) {
            int keyNumber = keyIndex[index];
            if (NoteNames.isBlackKey(index)) {
                p.setColor(color);
                p.setStrokeWidth(blackKeyStroke);
                p.setAntiAlias(true);
                // The line falls on the border after white key keyNumber, where onDraw drew the
                // black key. Example: keyNumber 0 gives x = keyWidth, the border after key 0,
                // where keyPattern places a black key.
                float x1 = (float)(keyNumber + 1) * keyWidth;
                if (x1 < 0) { // to edge
                    x1 = 0;
                }
                canvas.drawLine(x1, 0.0f, x1, blackKeyHeight, p);
            } else { // white key
                p.setColor(color);
                p.setStrokeWidth(1.0f);
                p.setAntiAlias(false);

                float x1 = (float)keyNumber * keyWidth;
                // A white key is filled with 1-pixel lines, one per whole pixel of keyWidth,
                // starting at its left border.
                for(int m = 0; (float) m < keyWidth; m++) {
                    float lx = (x1 + (float)m);
                    canvas.drawLine(lx, 0.0f, lx, shortSide, paint);
                }
            }
        }
    }

    public final void drawHighlightFlipped(Canvas canvas, int index, int color) {
        Paint p = paint;

        if ((9 <= index) && (index <= 96)) {
            int keyNumber = keyIndex[index];
            if (NoteNames.isBlackKey(index)) {
                float x1 = shortSide - blackKeyHeight;
                p.setColor(color);
                p.setStrokeWidth(blackKeyStroke);
                p.setAntiAlias(true);
                float y1 = (float)(keyNumber + 1) * keyWidth;
                if (y1 < 0) { // to edge
                    y1 = 0;
                }
                canvas.drawLine(x1, y1, shortSide, y1, p);
            } else { // white key
                p.setColor(color);
                p.setStrokeWidth(1.0f);
                p.setAntiAlias(false);

                float y1 = (float)keyNumber * keyWidth;
                for(int m = 0; (float) m < keyWidth; m++) {
                    float ly = (y1 + (float)m);
                    canvas.drawLine(0.0f, ly, shortSide, ly, paint);
                }
            }
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(changed) {
            ready = false;

            int w = right - left;
            int h = bottom - top;
            if (w <= 0 || h <= 0)
                return;
            // Example: 1040 by 200 is horizontal, with keyWidth 20, blackKeyHeight 120,
            // blackKeyStroke about 13.3, circleX 470, circleRadius about 6.7 and circleOffset 160.
            if (w >= h) {
                horizontal = true;
                longSide = w;
                shortSide = h;
            } else {
                horizontal = false;
                longSide = h;
                shortSide = w;
            }

            // 흰건반의 넓이 (가로/52)
            keyWidth = (float)longSide / 52;
            // 검은건반의 높이
            blackKeyHeight = (float)shortSide * 3 / 5;
            // 검은건반의 표식선 폭 
            blackKeyStroke = keyWidth * 2 / 3;

            // 흰건반마다 차지하는 음의 개수
            final int kidx[] = { 2, 2, 1, 2, 2, 2, 1 };

            // clear
            for(int m=0; m < 9; m++)
                keyIndex[m] = -1;
            keyIndex[9] = 0;
            keyIndex[10] = 0;
            keyIndex[11] = 1;

            // Each white key claims two indices (itself and the next one) when kidx gives 2, and
            // one when it gives 1. Trace: 12 and 13 map to 2, 14 and 15 to 3, 16 to 4, and 17 and
            // 18 to 5. That is twelve indices per seven keys, ending with index 96 at key 51.
            for(int m=12, curr = 2, nth = 0; m < keyIndex.length; curr++, nth++ ) {
                int test = kidx[nth % 7];
                if (test > 1) {
                    keyIndex[m++] = curr;
                    // The break stops a double entry from writing past index 96.
                    if (m >= keyIndex.length)
                        break;
                    keyIndex[m] = curr; // double hit
                } else
                    keyIndex[m] = curr; // normal hit
                // Keeps nth within the seven-entry pattern.
                nth %= 7;
                m++;
            }
            circleX = 23.5f * keyWidth;
            circleRadius = keyWidth / 3;
            circleOffset = (float) shortSide * 4 / 5;
            ready = true;
        }
    }
}
