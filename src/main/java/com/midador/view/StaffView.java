/*
 * Draws one note on a five-line staff: its height comes from a lookup table indexed by note
 * number, with ledger lines, a sharp or flat sign, an octave marker and one of two prerendered
 * clef bitmaps. onLayout turns the view height into 18 vertical steps and precomputes every
 * position and both bitmaps; onDraw reuses them and does nothing until a layout at least 40 units
 * on each side has succeeded. Until initialized is set, each draw pulls the note and sharp/flat
 * choice from Tuner and AppPrefs; afterwards the values given to the setters are used.
 */
package com.midador.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import font.FontLoader;

import app.tuner.AppPrefs;
import app.tuner.NoteNames;
import app.tuner.Tuner;

import widget.BaseGaugeView;

public class StaffView extends BaseGaugeView {

	public int noteNo = 48;
	public int defaultColor = 0xffeeeeee;
	public int shadowColor = Color.BLACK;

	public boolean laidOut;
	public boolean initialized;
	public boolean shadowEnabled = true;
	public float octaveTextSize;
	public float accidentalTextSize;
	public int accidental;
	public int staffWidth;
	public float lineSpacing;
	public float noteRadius;
	public float noteX;
	public float ledgerX;
	public float ledgerLength;
	public float topLedgerY;
	public float upperLedgerY;
	public float lowerLedgerY;
	public float bottomLedgerY;
	public float sharpTextX;
	public float sharpTextY;
	public float flatTextX;
	public float flatTextY;
	public float scale;
	public float stepHeight;

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b){
		if (changed){
			laidOut = false;
			int w = r - l;
			int h = b - t;
			if (w > 0 && h > 0){
				float unitSize = unit;
				// Too small to draw: returns with laidOut still false, so onDraw skips every pass.
				if ((float)w / unitSize < 40f || (float)h / unitSize < 40f) return;

				// In a wide view the staff is 0.7777 of the height wide and centred by originX;
				// otherwise it fills the width.
				if (w >= h){
					staffWidth = (int)(h * 0.7777f);
					originX = (int)((w-staffWidth)*0.5f);
				}else{
					staffWidth = w;
					originX = 0;
				}

				// scale is used as the offset of every hand-drawn shadow copy.
				scale = staffWidth / 320f;

				// One step is half a line spacing. Staff lines fall on steps 5, 7, 9, 11 and 13,
				// with ledger lines on steps 1, 3, 15 and 17.
				stepHeight = (float)h / 18f;
				lineSpacing = stepHeight * 2.0f;
				noteRadius = stepHeight;
				noteX = staffWidth * 0.75f;
				ledgerX = noteX - stepHeight * 2;
				ledgerLength = stepHeight * 4;
				topLedgerY = stepHeight;
				upperLedgerY = stepHeight + stepHeight * 2;
				lowerLedgerY = stepHeight + stepHeight * 2 * 7;
				bottomLedgerY = lowerLedgerY + stepHeight * 2;
				sharpTextY = stepHeight * 2 * 0.7f;
				flatTextY = stepHeight * 2 * 0.45f;
				sharpTextX = ledgerX - stepHeight * 2;
				flatTextX = ledgerX - stepHeight * 2 * 0.5f;

				paint.setStrokeWidth(unitSize);
				paint.setColor(defaultColor);
				paint.setTypeface(FontLoader.load(getContext(), 0));
				paint.setStyle(Paint.Style.FILL);
				accidentalTextSize = lineSpacing * 2.0f;
				octaveTextSize = lineSpacing * 0.9f;

				// Renders font glyph 255 once into a bitmap so onDraw only blits it; its extra
				// half height leaves room below the baseline, which is placed at the glyph's
				// bounds height.
				paint.setTextSize(lineSpacing * 6.3f);
				Rect rect = new Rect();
				paint.getTextBounds(String.valueOf((char)255), 0, 1, rect);
				int tw = rect.width();
				int th = rect.height();
				upperClefBitmap = Bitmap.createBitmap(tw, (int)((float)th * 1.5f), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(upperClefBitmap);
				if (shadowEnabled){
					paint.setShadowLayer(1.0f, 1.0f, 1.0f, shadowColor);
				}
				canvas.drawText(String.valueOf((char)255), 0, th, paint);
				// The shadow is cleared right after each glyph because the same paint draws
				// everything else.
				paint.setShadowLayer(0f, 0f, 0f, 0);

				paint.setTextSize(lineSpacing * 6.3f);
				paint.getTextBounds(String.valueOf((char)254), 0, 1, rect);
				tw = rect.width();
				th = rect.height();
				lowerClefBitmap = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(lowerClefBitmap);
				if (shadowEnabled){
					paint.setShadowLayer(1.0f, 1.0f, 1.0f, shadowColor);
				}
				canvas.drawText(String.valueOf((char)254), 0, th, paint);
				paint.setShadowLayer(0f, 0f, 0f, 0);

				laidOut = true;
			}
		}
	}

	public StaffView(Context context, AttributeSet attr){ super(context, attr); }
	public int getNoteNo() {
		return noteNo;
	}

	@Override
	public final void onMeasure (int wSpec, int hSpec){
		int w = MeasureSpec.getSize(wSpec);
		int h = MeasureSpec.getSize(hSpec);
		// In portrait the height is cut to the width when the width is smaller; otherwise the view
		// becomes a square of the smaller side.
		if (layoutType == Configuration.ORIENTATION_PORTRAIT){
			if (w < h) h = w;
		}else{
			w = h = Math.min(w, h);
		}
		setMeasuredDimension(w, h);
	}

	@Override
	public final void onDraw(Canvas canvas){
		super.onDraw(canvas);
		if (!laidOut) return;

		// Re-read on every draw while uninitialized, so changes in the tuner or the preference
		// show on the next redraw.
		if (!initialized){
			accidental = AppPrefs.getInstance(getContext()).getSharpFlat();
			noteNo = Tuner.state.freqIdx;
		}
		paint.setStrokeWidth(unit);

		// Each staff line is drawn first in the shadow colour offset by scale, then in the default
		// colour on top.
		float y = stepHeight * 5;                           // draw staff line
		if (shadowEnabled){
			paint.setColor(shadowColor);
			for (int i = 0; i < 5; i ++){
				canvas.drawLine(originX + scale, scale + y + i * lineSpacing,
						originX + scale + staffWidth, scale + y + i * lineSpacing, paint);
			}
		}
		paint.setColor(defaultColor);
		for (int i = 0; i < 5; i ++){
			canvas.drawLine(originX, y + i * lineSpacing, originX + staffWidth, y + i * lineSpacing, paint);
		}

		// Note numbers past the end of the table are clamped to its last entry.
		if (noteNo >= sharpStepIndex.length) noteNo = sharpStepIndex.length - 1;
		// accidental 0 selects sharp spelling; any other value selects flat.
		int verticalPos = accidental == 0 ? sharpStepIndex[noteNo] : flatStepIndex[noteNo];
		// Step 16 needs both upper ledgers, 14 and 15 the nearer one, 1 and 2 the nearer lower
		// one, and 0 both lower ledgers; steps 3 to 13 lie on or between staff lines.
		switch (verticalPos){                                   // draw ledger line
			case 16:
				if (shadowEnabled){
					paint.setColor(shadowColor);
					canvas.drawLine(ledgerX + originX + scale, upperLedgerY + scale,
							ledgerX + originX + scale + ledgerLength,
							upperLedgerY + scale, paint);
					canvas.drawLine(ledgerX + originX + scale, topLedgerY + scale,
							ledgerX + originX + scale + ledgerLength,
							topLedgerY + scale, paint);
				}
				paint.setColor(defaultColor);
				canvas.drawLine(ledgerX + originX, upperLedgerY,
					ledgerX + originX + ledgerLength, upperLedgerY, paint);
				canvas.drawLine(ledgerX + originX, topLedgerY,
					ledgerX + originX + ledgerLength, topLedgerY, paint);
				break;

			case 1: case 2:
				if (shadowEnabled){
					paint.setColor(shadowColor);
					canvas.drawLine(ledgerX + originX + scale, lowerLedgerY + scale,
							ledgerX + originX + scale + ledgerLength,
							lowerLedgerY + scale, paint);
				}
				paint.setColor(defaultColor);
				y = lowerLedgerY;
				canvas.drawLine(ledgerX + originX, y,
						ledgerX + originX + ledgerLength, y, paint);
				break;

			case 14: case 15:
				if (shadowEnabled){
					paint.setColor(shadowColor);
					canvas.drawLine(ledgerX + originX + scale, upperLedgerY + scale,
							ledgerX + originX + scale + ledgerLength,
							upperLedgerY + scale, paint);
				}
				paint.setColor(defaultColor);
				canvas.drawLine(ledgerX + originX, upperLedgerY,
						ledgerX + originX + ledgerLength, upperLedgerY, paint);
				break;

			case 0:
				if (shadowEnabled){
					paint.setColor(shadowColor);
					canvas.drawLine(ledgerX + originX + scale, bottomLedgerY + scale,
							ledgerX + originX + scale + ledgerLength,
							bottomLedgerY + scale, paint);
					canvas.drawLine(ledgerX + originX + scale, lowerLedgerY + scale,
							ledgerX + originX + scale + ledgerLength,
							lowerLedgerY + scale, paint);
				}
				paint.setColor(defaultColor);
				canvas.drawLine(ledgerX + originX, bottomLedgerY,
						ledgerX + originX + ledgerLength, bottomLedgerY, paint);
				canvas.drawLine(ledgerX + originX, lowerLedgerY,
						ledgerX + originX + ledgerLength, lowerLedgerY, paint);
				break;
		}
		// Maps table step v to screen step 17 - v, so step 16 lands on the top ledger and 0 on the
		// bottom one; e.g. sharp note 50 has step 3 and is drawn at step 14, between the bottom
		// staff line and the lower ledger.
		y = stepHeight * (16 - verticalPos) + stepHeight;       // draw note
		if (shadowEnabled){
			paint.setColor(shadowColor);
			canvas.drawCircle(noteX + scale + originX, y + scale, noteRadius, paint);
		}

		// Only tuner-driven draws turn the note cyan when in tune.
		int color = (!initialized && Tuner.inTune) ? Color.CYAN : defaultColor;
		paint.setColor(color);
		canvas.drawCircle(noteX + originX, y, noteRadius, paint);
		// The shadow layer set here applies to the accidental and octave text and is cleared
		// before the clef bitmaps, which carry their own.
		if (shadowEnabled) paint.setShadowLayer(1f, 1f, 1f, shadowColor);
		if (NoteNames.isBlackKey(noteNo)){                      // draw accidental
			paint.setTextSize(accidentalTextSize);
			if (accidental == 0){
				canvas.drawText("#", originX + sharpTextX, y + sharpTextY, paint);
			}else{
				canvas.drawText("\u266d", originX + flatTextX, y + flatTextY, paint);
			}
		}
		// Reapplies the loaded font so the octave labels use it whatever typeface the paint last
		// held.
		Typeface tf = FontLoader.load(getContext(), 0);
		paint.setTypeface(tf);
		paint.setColor(defaultColor);
		int oct = noteNo / 12;
		// The table repeats octave 2's steps for octaves 0 and 1 and octave 5's for octaves 6 to
		// 8, so a marker records the shift: 15ma or 8va at the lower ledger for octaves 0 and 1,
		// 8va or 15ma at the upper ledger for octave 6 and above.
		if (oct <= 1 || oct >= 6){                              // rule of when octave number is drawn
			paint.setTextSize(octaveTextSize);
			switch (oct){
				default:
					canvas.drawText("15ma", originX, upperLedgerY, paint);
					break;
				case 6:
					canvas.drawText("8va", originX, upperLedgerY, paint);
					break;
				case 1:
					canvas.drawText("8va", originX, lowerLedgerY, paint);
					break;
				case 0:
					canvas.drawText("15ma", originX, lowerLedgerY, paint);
					break;
			}
		}
		paint.setShadowLayer(0f, 0f, 0f, 0);

		// The clef switches exactly where the table restarts at step 0: index 45 in the sharp
		// table, 44 in the flat one.
		int acc = accidental == 0 ? 45 : 44;
		if (noteNo < acc){
			// The lower clef's top is placed at step 5, the top staff line; the upper clef starts
			// at the top of the view.
			canvas.drawBitmap(lowerClefBitmap, originX, stepHeight + lineSpacing * 2, paint);
		}else{
			canvas.drawBitmap(upperClefBitmap, originX, 0, paint);
		}
	}

	public void setDefaultColor(int color){ defaultColor = color; }
	public void setNoteNo(int no) { noteNo = no; }
	/**
	 * Takes effect only once initialized is set; before that, onDraw overwrites it from the
	 * preference.
	 */
	public void setSb(int accidental){ this.accidental = accidental; }

	/**
	 * Built in onLayout and replaced on each successful size-changing layout; onDraw uses them
	 * only after laidOut is set.
	 */
	public Bitmap upperClefBitmap;
	public Bitmap lowerClefBitmap;

	//                           C   C#  D   D#  E   F   F#  G   G#  A   A#  B
	public static final int[] sharpStepIndex = {0,  0,  1,  1,  2,  3,  3,  4,  4,  5,  5,  6,
	                                             0,  0,  1,  1,  2,  3,  3,  4,  4,  5,  5,  6,
	                                             0,  0,  1,  1,  2,  3,  3,  4,  4,  5,  5,  6,
	                                             7,  7,  8,  8,  9,  10, 10, 11, 11, 0,  0,  1,
	                                             2,  2,  3,  3,  4,  5,  5,  6,  6,  7,  7,  8,
	                                             9,  9,  10, 10, 11, 12, 12, 13, 13, 14, 14, 15,
	                                             9,  9,  10, 10, 11, 12, 12, 13, 13, 14, 14, 15,
	                                             9,  9,  10, 10, 11, 12, 12, 13, 13, 14, 14, 15,
	                                             16};

	//                           C   C#  D   D#  E   F   F#  G   G#  A   A#  B
	public static int[] flatStepIndex = { 0,  1,  1,  2,  2,  3,  4,  4,  5,  5,  6,  6,
	                                      0,  1,  1,  2,  2,  3,  4,  4,  5,  5,  6,  6,
	                                      0,  1,  1,  2,  2,  3,  4,  4,  5,  5,  6,  6,
	                                      7,  8,  8,  9,  9,  10, 11, 11, 0,  0,  1,  1,
	                                      2,  3,  3,  4,  4,  5,  6,  6,  7,  7,  8,  8,
	                                      9,  10, 10, 11, 11, 12, 13, 13, 14, 14, 15, 15,
	                                      9,  10, 10, 11, 11, 12, 13, 13, 14, 14, 15, 15,
	                                      9,  10, 10, 11, 11, 12, 13, 13, 14, 14, 15, 15,
	                                      16};
}
