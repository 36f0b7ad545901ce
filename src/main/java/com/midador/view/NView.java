/*
 * Draws a numbered ruler with a triangular pointer at the clamped value of Tuner.rangeIdx, tinted
 * by Tuner.inTune. onLayout derives orientation, label size and the ruler's offset from the view
 * size, and onDraw reads the tuner's static fields on every pass to lay ruler, labels and pointer
 * along the longer side. Nothing is drawn until a layout with a nonzero width and height has run,
 * and each size-changing layout sets bottomLine back to true.
 */
package com.midador.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import app.tuner.Tuner;

import widget.BaseGaugeView;

public class NView extends BaseGaugeView {

	public boolean laidOut;
	public boolean horizontal;
	public float textSize;
	public float rulerY;
	public boolean bottomLine;

	/**
	 * Label size is 20% of the shorter side; rulerY pushes the ruler past the label band plus five
	 * units.
	 */
	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b){
		if (changed){
			laidOut = false;
			int w = r - l;
			int h = b - t;
			if (w > 0 && h > 0){
				horizontal = w >= h;
				textSize = (horizontal ? h : w) * 0.2f;
				rulerY = textSize + 5 * unit;
				bottomLine = true;
				laidOut = true;
			}
		}
	}

	public NView(Context context, AttributeSet attr){ super(context, attr); }
	@Override
	public final void onDraw(Canvas canvas){
		super.onDraw(canvas);
		if (!laidOut) return;

		int w = getWidth();
		int h = getHeight();

		// Values beyond ±49 are pinned to the ends, so the pointer stays within the drawn range.
		int rangeIdx = Math.min(Math.max(Tuner.rangeIdx, -49), 49);
		boolean inTune = Tuner.inTune;

		float step;
		int numDiv;
		int center;
		// Tries 108 divisions first; if one would be narrower than two units it falls back to 60.
		// center is the largest magnitude shown without shifting the scale.
		if ((step = (float)(horizontal ? w : h) / (numDiv = 108)) < 2f * unit){
			step = (float)(horizontal ? w : h) / (numDiv = 60);
			center = 25;
		}else{
			center = 49;
		}

		// ofs is positive only when the value lies outside that window, e.g. 60 divisions and
		// rangeIdx 40 give ofs 15.
		int ofs = Math.abs(rangeIdx) - center;

		paint.setTypeface(Typeface.DEFAULT);
		paint.setShadowLayer(0,0,0,0);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(unit);

		float lenUnit = (horizontal ? h : w) - rulerY;
		float length[] = {lenUnit * 0.8f, lenUnit * 0.4f, lenUnit * 0.25f};
		// d is the label of the first tick: -54 or -30 at the left edge when horizontal, +54 or
		// +30 at the top when vertical. Shifting by ofs keeps the value on screen: in the example
		// above d becomes -15, so the ticks read -15 to 45.
		int d = (int)(numDiv * 0.5f) * (horizontal ? -1 : 1);
		if (ofs > 0) d = rangeIdx < 0 ? d - ofs : d + ofs;
		int barColor = inTune ? Color.CYAN : (rangeIdx < 0 ? 0 : Color.LTGRAY);
		int numberColor = !inTune && rangeIdx < 0 ? Color.WHITE : Color.BLACK;
		float top = rulerY;
		if (horizontal){
			// k is the distance to the zero tick; the negative side of the label band stays
			// transparent and the rest is light gray.
			float k = Math.abs(d) * step;
			paint.setColor(0);
			canvas.drawRect(0, 0, k, top, paint);
			paint.setColor(Color.LTGRAY);
			canvas.drawRect(k, 0, w, top, paint);
			paint.setColor(Color.WHITE);
			int j = d;
			for (float x = 0; x <= w; x += step){
				// Ticks are longest at zero, medium every fifth step and short otherwise; labels
				// appear every tenth.
				float len = j == 0 ? length[0] : j % 5 == 0 ? length[1] : length[2];
				canvas.drawLine(x, top, x, top + len, paint);
				j ++;
			}
			canvas.drawLine(0, top, w, top, paint);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(Color.WHITE);
			paint.setTextSize(textSize);
			for (float x = 0; x <= w; x += step){
				if (d % 10 == 0){
					String txt = String.valueOf(d);
					// Negative labels are white over the clear part and positive ones black over
					// gray; zero is drawn in black, then again in white two units to the left.
					paint.setColor(d < 0 ? Color.WHITE : Color.BLACK);
					canvas.drawText(txt, x, textSize, paint);
					if (d == 0){
						paint.setColor(Color.WHITE);
						canvas.drawText(txt, x - 2 * unit, textSize, paint);
					}
				}
				d ++;
			}

			paint.setColor(barColor);
			// Inside the window the pointer sits at index half + rangeIdx, whose label equals
			// rangeIdx; when shifted it is pinned five ticks from an end, e.g. index 55, whose
			// label is -15 + 55 = 40.
			float x = (ofs >= 0)
					? rangeIdx > 0 ? step * (numDiv - 5) : step * 5
					: step * (numDiv * 0.5f + rangeIdx);
			float y = top + unit, size = (h - y) * 0.5f;
			// An out-of-tune negative value gets a white outlined triangle instead of a filled
			// one.
			if (!inTune && rangeIdx < 0){
				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.STROKE);
			}else{
				paint.setStyle(Paint.Style.FILL);
			}
			path.reset();
			path.moveTo(x, y);
			path.lineTo(x - size, h);
			path.lineTo(x + size, h);
			path.close();
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(numberColor);
			paint.setTextSize(textSize * 1.5f);
			canvas.drawText(String.valueOf(rangeIdx), x, h - 4 * unit, paint);

			if (bottomLine){
				paint.setColor(Color.WHITE);
				canvas.drawLine(0, h, w, h, paint);
			}

		}else{
			// not horizontal
			float k = Math.abs(d) * step;
			paint.setColor(0);
			canvas.drawRect(0, k, top, h, paint);
			paint.setColor(Color.LTGRAY);
			canvas.drawRect(0, 0, top, k, paint);
			paint.setColor(Color.WHITE);
			int j = d;
			// Labels fall as y grows, so positive values sit above zero.
			for (float y = 0; y <= h; y += step){                   // draw ruler
				float len = j == 0 ? length[0] : j % 5 == 0 ? length[1] : length[2];
				canvas.drawLine(top, y, top + len, y, paint);
				j --;
			}
			canvas.drawLine(top, 0, top, h, paint);
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setTextSize(textSize);
			float x = top - unit;
			for (float y = 0; y <= h; y += step){                   // draw number
				// Shifting the baseline by 0.4 of the text size centres each number on its tick.
				float v = y + textSize * 0.4f;
				if (d % 10 == 0){
					String txt = String.valueOf(d);
					paint.setColor(d < 0 ? Color.WHITE : Color.BLACK);
					canvas.drawText(txt, x, v, paint);
					if (d == 0){
						paint.setColor(Color.WHITE);
						canvas.drawText(txt, x - 2 * unit, v, paint);
					}
				}
				d --;
			}

			paint.setColor(barColor);
			// Mirrors the horizontal case: index half - rangeIdx, or five ticks from an end, e.g.
			// label 45 - 5 = 40 at index 5.
			float y = (ofs >= 0)
					? rangeIdx > 0 ? step * 5 : step * (numDiv - 5)
					: step * ((int)(numDiv * 0.5f) - rangeIdx);
			x = top + unit;
			float size = (w - x) * 0.5f;
			if (!inTune && rangeIdx < 0){
				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.STROKE);
			}else{
				paint.setStyle(Paint.Style.FILL);
			}
			path.reset();
			path.moveTo(x, y);
			path.lineTo(w, y - size);
			path.lineTo(w, y + size);
			path.close();
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(numberColor);
			paint.setTextSize(textSize * 1.5f);
			canvas.drawText(String.valueOf(rangeIdx), w - 2 * unit, y + textSize * 0.5f, paint);

		}
		// Restores alignment and style so later drawing with this paint starts from left-aligned
		// fill.
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStyle(Paint.Style.FILL);
	}
	/**
	 * Holds only until the next size-changing layout, which sets the flag back to true.
	 */
	public void setEnableBottomLine(boolean bottomLine) {
		this.bottomLine = bottomLine;
	}

}
