/*
 * Draws a square, circular tuner gauge with these parts: a dial face of rings, note or string
 * labels, a frequency readout, a signed deviation count, a rotating needle and a row of dots.
 * onLayout works out all geometry from the square's side and rebuilds faceBitmap offscreen when
 * that side changes. It then calls buildDial, which renders each label into its own bitmap and
 * computes where it goes; setTuneType also calls buildDial. onDraw reads live values from the
 * static Tuner fields each frame and draws only after a layout has set needsDraw. All drawing
 * shares the inherited static paint and path, so temporary paint settings are reset after use.
 */
package com.midador.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.midador.carltune.R;

import font.FontLoader;

import java.util.ArrayList;
import java.util.Locale;

import app.tuner.NoteNames;
import app.tuner.Tuner;
import app.tuner.TuneType;

import widget.BaseGaugeView;

public class OView extends BaseGaugeView {

	/**
	 * Side of the square drawing area in pixels; it stays 0 until a layout passes the size checks,
	 * and onLayout treats that 0 as a reason to build the face.
	 */
	public int sizePx;
    /**
     * dim / 320, the unit for stroke widths, shadow offsets and text sizes; a 480 px square gives
     * 1.5.
     */
    public float scale;
    /**
     * dim / 16, the radius of the small indicator circle and the base for the larger rings: 30 for
     * a 480 px square. ringInnerRadius is 3 * ringRadius - 2 * scale, so 87 for 480.
     */
    public float ringRadius;
    public float ringInnerRadius;

	/**
	 * Top-left corner of the square in view coordinates; adding it turns positions computed inside
	 * the square (faceBitmap, markers, indicator offsets) into view coordinates.
	 */
	public float originX;
	public float originY;
	public float halfSize;
	public float centerX;
	public float centerY;

	/**
	 * Text sizes chosen by tuneIndex 0 to 7 in buildDial, all set in onLayout as fractions of dim
	 * * 0.075.
	 */
	public float stringSize0;
	public float stringSize1;
	public float stringSize2;
	public float stringSize3;
	public float stringSize4;
	public float stringSize5;
	public float stringSize6;
	public float stringSize7;

	/**
	 * Position seen at the last changed layout; the same size at the same position lets onLayout
	 * skip all recomputation.
	 */
	public int lastLeft;
	public int lastTop;

	/**
	 * First index into NoteNames.noteNames and the dial point tables, and selector of stringSize0
	 * to stringSize7; the tables here hold eight entries.
	 */
	public int tuneIndex;
	/**
	 * Second index into the name table and noteDialPoints; 0 selects "#" as the accidental, any
	 * other value the flat sign.
	 */
	public int sharpFlag;

	public final RectF ringRect = new RectF();

	public Bitmap faceBitmap;
	/**
	 * One x, y pair per label bitmap, in the same order as labelBitmaps. buildDial first stores
	 * centres inside the square, then turns them into top-left corners in view coordinates. Twelve
	 * rows cap the label count.
	 */
	public final float[][] markerPositions = new float[12][2];
	/**
	 * Indexed [tuneIndex][0..6] for semitones 0, 2, 4, 5, 7, 9 and 11 in the typeId 1 and 32
	 * layout; coordinates lie in a 480-unit square scaled by sizePx / 480.
	 */
	public final float[][][] tuneDialPoints = new float[][][]
			{
					{
							{240, 32},
							{420, 134},
							{417, 342},
							{345, 420},
							{135, 420},
							{33, 240},
							{138, 64}
					},
					{
							{240, 30},
							{417, 136},
							{415, 340},
							{343, 417},
							{138, 415},
							{36, 240},
							{133, 62}
					},
					{
							{240, 32},
							{417, 137},
							{417, 342},
							{343, 417},
							{137, 417},
							{31, 240},
							{135, 60}
					},
					{
							{240, 28},
							{420, 134},
							{417, 342},
							{342, 417},
							{136, 419},
							{29, 240},
							{135, 61}
					},
					{
							{240, 32},
							{419, 135},
							{417, 342},
							{345, 419},
							{137, 417},
							{30, 240},
							{136, 62}
					},
					{
							{240, 29},
							{420, 134},
							{419, 344},
							{343, 418},
							{132, 422},
							{28, 238},
							{134, 67}
					},
					{
							{240, 28},
							{418, 134},
							{414, 338},
							{341, 413},
							{135, 415},
							{42, 236},
							{134, 63}
					},
					{
							{240, 32},
							{420, 134},
							{418, 343},
							{344, 410},
							{137, 417},
							{33, 240},
							{138, 64}
					}
			};
	/**
	 * Indexed [tuneIndex][sharpFlag][0..4] for semitones 1, 3, 6, 8 and 10, in the same 480-unit
	 * space.
	 */
	public final float[][][][] noteDialPoints = new float[][][][]
			{
					{
							{
									{347, 60},
									{443, 240},
									{246, 448},
									{65, 344},
									{64, 133}
							},
							{
									{350, 60},
									{446, 240},
									{246, 448},
									{67, 339},
									{68, 138}
							},
					},
					{
							{
									{343, 63},
									{440, 240},
									{246, 451},
									{73, 340},
									{72, 138}
							},
							{
									{347, 62},
									{442, 240},
									{244, 450},
									{68, 339},
									{67, 138}
							},
					},
					{
							{
									{345, 62},
									{441, 240},
									{246, 448},
									{66, 342},
									{68, 138}
							},
							{
									{348, 61},
									{443, 240},
									{246, 448},
									{64, 342},
									{62, 138}
							},
					},
					{
							{
									{347, 60},
									{445, 240},
									{246, 448},
									{66, 344},
									{66, 134}
							},
							{
									{350, 60},
									{446, 240},
									{246, 448},
									{64, 341},
									{67, 137}
							},
					},
					{
							{
									{344, 60},
									{440, 240},
									{246, 448},
									{66, 344},
									{69, 135}
							},
							{
									{350, 60},
									{442, 240},
									{246, 448},
									{64, 342},
									{67, 137}
							},
					},
					{
							{
									{344, 62},
									{450, 235},
									{246, 446},
									{62, 338},
									{66, 134}
							},
							{
									{344, 62},
									{450, 235},
									{246, 446},
									{62, 338},
									{66, 134}
							},
					},
					{
							{
									{344, 56},
									{443, 236},
									{246, 450},
									{74, 337},
									{66, 132}
							},
							{
									{344, 56},
									{443, 236},
									{246, 450},
									{74, 337},
									{66, 132}
							},
					},
					{
							{
									{347, 56},
									{451, 242},
									{240, 447},
									{60, 346},
									{62, 132}
							},
							{
									{347, 56},
									{451, 242},
									{240, 447},
									{60, 346},
									{62, 132}
							},
					},
			};
	/**
	 * Centres of the string-number labels for four offsets, in the 480-unit space; these fill
	 * markerPositions rows 0 to 3.
	 */
	public final float[][] outerPointsFour =
			{
					{452, 240},
					{344, 61},
					{136, 61},
					{28, 240}
			};
	/**
	 * Centres of the note-name labels for four offsets, stored at markerPositions rows 4 to 7.
	 */
	public final float[][] innerPointsFour =
			{
					{88, 240},
					{164, 109},
					{316, 109},
					{392, 240}
			};
	/**
	 * Six-offset counterpart of outerPointsFour, filling rows 0 to 5.
	 */
	public final float[][] outerPointsSix =
			{
					{452, 240},
					{408, 116},
					{303, 43},
					{174, 42},
					{72, 118},
					{26, 240}
			};
	/**
	 * Six-offset note-name centres, stored at rows 6 to 11.
	 */
	public final float[][] innerPointsSix =
			{
					{88, 240},
					{117, 151},
					{192, 95},
					{286, 95},
					{362, 151},
					{392, 240}
			};
	/**
	 * Rotates srcPnt about the centre by Tuner.needleAngle into dstPnt, and also places the tuning
	 * dots.
	 */
	public final Matrix rotationMatrix = new Matrix();
	/**
	 * Six x, y pairs of the needle polygon at angle 0, pointing straight up, filled in onLayout;
	 * dstPnt receives the rotated copy each frame.
	 */
	public final float[] srcPnt = new float[12];
	public final float[] dstPnt = new float[12];
	/**
	 * leftRect bounds the inner ring. rightRect is the same square moved 2 * scale right and down,
	 * and it carries the shadow of the arc drawn at the needle.
	 */
	public final RectF rightRect = new RectF();
	public final RectF leftRect = new RectF();

	/**
	 * Label images built by buildDial; onDraw draws each at the markerPositions row with the same
	 * index.
	 */
	public final ArrayList<Bitmap> labelBitmaps = new ArrayList<Bitmap>();

    /**
     * labelOffsetX/Y are the centre, inside the square, of the small circle right of centre where
     * onDraw prints the lower index label.
     */
    public float labelOffsetX;
    public float labelOffsetY;
    /**
     * indicatorX/Y are the centre, inside the square, of the circle left of centre where onDraw
     * prints the sign and the deviation count.
     */
    public float indicatorX;
    public float indicatorY;
	/**
	 * max(density, 1), used as the radius and offset of text shadows.
	 */
	public float shadowRadius;
	/**
	 * Gate for onDraw. Each changed layout clears it first and sets it again only when it finishes
	 * or finds nothing to change; a view that is too small leaves it false.
	 */
	public boolean needsDraw;
	/**
	 * buildDial picks its label layout from typeId and the number of offsets, and reads this field
	 * once faceBitmap exists, so it must be set before that layout.
	 */
	public TuneType tuneType;

	/**
	 * Rebuilds labelBitmaps and markerPositions for the given name-table index and accidental
	 * side. typeId 1 and 32 get twelve note labels around the dial. Any other typeId gets one
	 * number label and one note label per offset, at fixed outer and inner points.
	 */
	public final void buildDial(int type, int side)
	{
		// Positions depend on sizePx, so nothing is built before the first layout; onLayout calls
		// this again once the face exists.
		if(null == faceBitmap) {
			return;
		}

		// Kept so that onLayout and setTuneType can rebuild with the same arguments.
		tuneIndex = type;
		sharpFlag = side;

		paint.setStyle(Paint.Style.FILL);

		switch(tuneType.typeId) {
			default: {
				labelBitmaps.clear();

				String label;

				int textWidth;
				int textHeight;
				int fillY;
				boolean labelFourth;
				boolean labelMidRange;

				// Two NoteNames flags that switch fonts, baselines, bitmap height and
				// strike-through below.
				labelMidRange = NoteNames.isMidRange(type);
				labelFourth = NoteNames.isFourthOrTritone(type);

				// Number labels use FontLoader font 1, white and left-aligned, so x = 0 is the
				// bitmap's left edge.
				this.paint.setTypeface(FontLoader.load(getContext(), 1));
				this.paint.setColor(Color.WHITE);
				this.paint.setTextAlign(Paint.Align.LEFT);

				// Decoded once per build and scaled for each label; MULTIPLY blends it over the
				// drawn text.
				Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.img_bg_label);
				PorterDuffXfermode porterMode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);

				// draw & create texts ========================================
				this.paint.setTextSize(stringSize0);

				int toneIndex;
                int[] printIndex = new int[]{1, 4, 2, 3};
                boolean didChange = false;
                // type 25 numbers its strings in the order 1, 4, 2, 3
                if(tuneType.typeId == 25) {
                    didChange = true;
                }

				// One number label per offset, counting from 1; when didChange is set, the k-th
				// label shows printIndex[k-1] instead of k.
				for(toneIndex = 1; toneIndex <= tuneType.offsets.length; toneIndex++) {
                    if(didChange) {
                        label = String.valueOf(printIndex[toneIndex-1]);
                    }
					else {
                        label = String.valueOf(toneIndex);
                    }

					// Width is measureText rounded up. The baseline sits ceil(ceil(-ascent) +
					// descent) below the top, and the bitmap height is stringSize0 truncated.
					textWidth = (int)Math.ceil(this.paint.measureText(label));
					fillY = (int)Math.ceil(-paint.ascent()); // baseY
					textHeight = (int)Math.ceil(fillY+paint.descent());

					Bitmap tempBitmap = Bitmap.createBitmap(textWidth, (int)stringSize0, Bitmap.Config.ARGB_8888);
					Canvas tempCanvas = new Canvas(tempBitmap);

					// Shadow is on only for this text and cleared right after, because paint is
					// shared.
					this.paint.setShadowLayer(1, 1, 1, Color.BLACK);
					tempCanvas.drawText(label, 0, textHeight, this.paint);
					this.paint.setShadowLayer(0, 0, 0, 0);

					// Scaled to the label's exact size so the multiply covers the whole bitmap;
					// the xfermode is cleared afterwards so later draws paint normally.
					Bitmap labelBackBitmap = Bitmap.createScaledBitmap(bg, textWidth, (int)stringSize0, true);
					this.paint.setXfermode(porterMode);
					tempCanvas.drawBitmap(labelBackBitmap, 0, 0, this.paint);
					this.paint.setXfermode(null);

					labelBitmaps.add(tempBitmap);
				}
                // =======================================================
				this.paint.setTypeface(!labelFourth ? FontLoader.load(getContext(), 0) : Typeface.DEFAULT);
				final float labelSize = stringSize2 * 0.8f;
				this.paint.setTextSize(labelSize);

				float labelFill;
				float receiveSize;
				int currentOct;
				int offsetSemi;

				// One note label per offset; these follow the number labels in labelBitmaps, so
				// the list holds two groups of offsets.length each.
				for(toneIndex = 0; toneIndex < tuneType.offsets.length; toneIndex++)
				{
					// Splits the offset into octave and semitone. For example, 40 gives octave 3
					// and semitone 4, labelled noteNames[type][side][4] followed by 3.
					offsetSemi = tuneType.offsets[toneIndex];
					currentOct = offsetSemi / 12;
					offsetSemi %= 12;

					// Index 1 shows octaves one lower, as onDraw does with lowerIdx - 1. For
					// semitones isBlackKey reports, the name loses its last character, then gets
					// the octave and the accidental, so offset 37 on side 0 gives the stem, 2,
					// then "#".
					if(type == 1) {
						currentOct--;

						if(NoteNames.isBlackKey(offsetSemi)) {
							label = String.format(Locale.US, "%s", NoteNames.noteNames[type][side][offsetSemi]);
							label = String.format(Locale.US, "%s%d", label.substring(0, label.length() - 1), currentOct);
							label += side == 0 ? "#" : "\u266d";
						}
						else {
							label = String.format(Locale.US, "%s%d", NoteNames.noteNames[type][side][offsetSemi], currentOct);
						}
					}
					else {
						label = String.format(Locale.US, "%s%d", NoteNames.noteNames[type][side][offsetSemi], currentOct);
					}

					textWidth = (int) Math.ceil(this.paint.measureText(label));
					fillY = (int) Math.ceil(-paint.ascent()); // baseY
					textHeight = (int)Math.ceil(fillY+paint.descent());

					// The bitmap is 20% taller when labelFourth is set, leaving room for the lower
					// baseline chosen below.
					receiveSize = labelSize * (labelFourth ? 1.2f : 1f);

					Bitmap tempBitmap = Bitmap.createBitmap(textWidth, (int) receiveSize, Bitmap.Config.ARGB_8888);
					Canvas tempCanvas = new Canvas(tempBitmap);

					// Strike-through is set only for this label and cleared after drawing, since
					// the flag would otherwise stay on the shared paint.
					if(labelFourth && NoteNames.isSharpOnly(offsetSemi)) {
						paint.setFlags(this.paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					}

					// The baseline defaults to the text height. In mid-range tables it moves to
					// labelSize when labelFourth is set, or to 80% for semitone 3.
					labelFill = textHeight;

					if(labelMidRange) {
						if(labelFourth) {
							labelFill = labelSize;
						}
						else if(offsetSemi == 3) {
							labelFill *= 0.8f;
						}
					}

					this.paint.setShadowLayer(1, 1, 1, Color.BLACK);
					tempCanvas.drawText(label, 0, labelFill, this.paint);
					this.paint.setShadowLayer(0, 0, 0, 0);

					paint.setFlags(this.paint.getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

					labelBitmaps.add(tempBitmap);
				}
                // ===================
				final float dialSize = sizePx / 480f;
				final int numPoints = tuneType.offsets.length;
				float[] pointToUse;

				for(toneIndex = 0; toneIndex < numPoints; toneIndex++) {
					// Six offsets select the six-point tables; any other count uses the four-point
					// tables.
					if(numPoints == 6) {
						pointToUse = this.outerPointsSix[toneIndex];
					}
					else {
						pointToUse = this.outerPointsFour[toneIndex];
					}
					markerPositions[toneIndex][0] = pointToUse[0] * dialSize;
					markerPositions[toneIndex][1] = pointToUse[1] * dialSize;
				}

				// Inner points go after the outer ones, at rows 6 to 11 or 4 to 7, the same order
				// as the note labels in labelBitmaps.
				for(toneIndex = 0; toneIndex < numPoints; toneIndex++) {
					if(numPoints == 6) {
						pointToUse = this.innerPointsSix[toneIndex];
						markerPositions[toneIndex + 6][0] = pointToUse[0] * dialSize;
						markerPositions[toneIndex + 6][1] = pointToUse[1] * dialSize;
					}
					else {
						pointToUse = this.innerPointsFour[toneIndex];
						markerPositions[toneIndex + 4][0] = pointToUse[0] * dialSize;
						markerPositions[toneIndex + 4][1] = pointToUse[1] * dialSize;
					}
				}
			} break;

			// Twelve labels, one for each semitone 0 to 11 of the name table, each at its own dial
			// point.
			case 1:
            case 32: {
				labelBitmaps.clear();

				String label;

				int textWidth;
				int textHeight;
				int fillY;
				boolean labelFourth;
				boolean labelMidRange;

				labelMidRange = NoteNames.isMidRange(type);
				labelFourth = NoteNames.isFourthOrTritone(type);

				// The accidental is drawn at 66% of stringSize0, separate from the name's size
				// receiveSize.
				float mainSize = stringSize0 * 0.66f;

				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.WHITE);
				paint.setTextAlign(Paint.Align.LEFT);
				// Set here and again in each iteration, because each iteration ends by clearing
				// the shadow.
				paint.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
				paint.setTypeface(labelFourth ? Typeface.SANS_SERIF : FontLoader.load(getContext(), 1));
				paint.setTextSize(mainSize);

				final String sign = side == 0 ? "#" : "\u266d";
				// Sign width is measured once at mainSize, before the loop changes the text size.
				final int signW = (int) Math.ceil(paint.measureText(sign));

				int toneIndex;

				Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.img_bg_label);
				PorterDuffXfermode porterMode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);

				float receiveSize;

				// Name size follows tuneIndex; an index outside 0 to 7 gives size 0.
				switch(type) {

					case 0:
						receiveSize = stringSize0;
						break;
					case 1:
						receiveSize = stringSize1;
						break;
					case 2:
						receiveSize = stringSize2;
						break;
					case 3:
						receiveSize = stringSize3;
						break;
					case 4:
						receiveSize = stringSize4;
						break;
					case 5:
						receiveSize = stringSize5;
						break;
					case 6:
						receiveSize = stringSize6;
						break;
					case 7:
						receiveSize = stringSize7;
						break;
					default:
						receiveSize = 0f;
						break;
				}

				for(toneIndex = 0; toneIndex < 12; toneIndex++) {
					// draw & create texts ========================================
					label = NoteNames.noteNames[type][side][toneIndex];
					// For semitones isBlackKey reports, outside mid-range tables, the name loses
					// its last character and the sign is drawn separately at mainSize.
					boolean hadSign;

					if(NoteNames.isBlackKey(toneIndex) && !labelMidRange) {
						label = label.substring(0, label.length() - 1);
						hadSign = true;
					}
					else {
						hadSign = false;
					}

					// Reset each iteration, because drawing the sign switches the text size to
					// mainSize.
					this.paint.setTextSize(receiveSize);
					this.paint.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
					textWidth = (int) Math.ceil(this.paint.measureText(label));
					fillY = (int) Math.ceil(-paint.ascent()); // baseY
					textHeight = (int) Math.ceil(fillY + paint.descent());

					int labelWidth = (hadSign ? signW : 0) + textWidth;

					// Width is the text plus signW when the sign was split off; height is
					// receiveSize, or 1.2 times it rounded up when labelFourth is set.
					Bitmap tempBitmap = Bitmap.createBitmap(labelWidth, (int) Math.ceil(labelFourth ? receiveSize * 1.2f : receiveSize), Bitmap.Config.ARGB_8888);
					Canvas tempCanvas = new Canvas(tempBitmap);

					if(labelFourth && NoteNames.isSharpOnly(toneIndex)) {
						paint.setFlags(this.paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					}

					// Baseline rules match the other layout: receiveSize when mid-range with
					// labelFourth, 80% of the text height for semitone 3.
					float base = textHeight;

					if(labelMidRange) {
						if(labelFourth) {
							base = receiveSize;
						}
						else if(toneIndex == 3) {
							base *= 0.8f;
						}
					}

					tempCanvas.drawText(label, 0, base, this.paint);
					paint.setFlags(this.paint.getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

					// The sign follows the text on the same baseline; with labelFourth it is not
					// drawn, though signW stays reserved in the width.
					if(hadSign && !labelFourth) {
						paint.setTextSize(mainSize);
						tempCanvas.drawText(sign, textWidth * 1f, textHeight, this.paint);
					}

					this.paint.setShadowLayer(0, 0, 0, 0);

					// The background is receiveSize high, so with labelFourth the extra bottom
					// rows get no multiply.
					Bitmap labelBackBitmap = Bitmap.createScaledBitmap(bg, labelWidth, (int) receiveSize, true);
					this.paint.setXfermode(porterMode);
					tempCanvas.drawBitmap(labelBackBitmap, 0, 0, this.paint);
					this.paint.setXfermode(null);
					labelBitmaps.add(tempBitmap);
				}
				// ===================
				final float dialSize = sizePx / 480f;
				float[] pointToUse;
				// Semitones 1, 3, 6, 8 and 10 map to noteDialPoints[type][side][0..4]. The other
				// seven map in order 0, 2, 4, 5, 7, 9, 11 to tuneDialPoints[type][0..6]; semitone
				// 5, for example, takes tuneDialPoints[type][3].
				for(toneIndex = 0; toneIndex < 12; toneIndex++) {
					final int type1 = -1;
					final int type2;
					final int user_dig;

					switch(toneIndex) {
						case 1:
							user_dig = 0;
							type2 = type1;
							break;
						case 3:
							user_dig = 1;
							type2 = type1;
							break;
						case 6:
							user_dig = 2;
							type2 = type1;
							break;
						case 8:
							user_dig = 3;
							type2 = type1;
							break;
						case 10:
							user_dig = 4;
							type2 = type1;
							break;
						default:
							// input : 0, 2, 4, 5, 7, 9, 11
							switch(toneIndex) {
								case 0:
									type2 = 0;
									break;
								case 2:
									type2 = 1;
									break;
								case 7:
									type2 = 4;
									break;
								case 9:
									type2 = 5;
									break;
								case 4:
									type2 = 2;
									break;
								case 5:
									type2 = 3;
									break;
								case 11:
									type2 = 6;
									break;
								default:
									type2 = type1;
							}
							user_dig = type1;
							break;
					}

					// user_dig stays -1 for the seven semitones mapped through type2, so its sign
					// picks the table.
					if(user_dig > -1) {
						pointToUse = this.noteDialPoints[type][side][user_dig];
						markerPositions[toneIndex][0] = pointToUse[0] * dialSize;
						markerPositions[toneIndex][1] = pointToUse[1] * dialSize;
					}
					else {
						pointToUse = this.tuneDialPoints[type][type2];
						markerPositions[toneIndex][0] = pointToUse[0] * dialSize;
						markerPositions[toneIndex][1] = pointToUse[1] * dialSize;
					}
				}
			} break;
		}

		// Turns each stored centre into a top-left corner in view coordinates. A 40 by 30 bitmap
		// centred at (100, 60) with origin (20, 0) lands at (100, 45).
		int labelNumber = 0;

		for(Bitmap bmp : labelBitmaps) {
			markerPositions[labelNumber][0] = originX + markerPositions[labelNumber][0] - bmp.getWidth() / 2f;
			markerPositions[labelNumber][1] = originY + markerPositions[labelNumber][1] - bmp.getHeight() / 2f;
			labelNumber++;
		}
	}

	public OView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void onMeasure(int wSpec, int hSpec) {
		final int dim = Math.min(MeasureSpec.getSize(wSpec), MeasureSpec.getSize(hSpec));
		setMeasuredDimension(dim, dim);
	}

	@Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only a changed layout recomputes; otherwise needsDraw keeps its value.
		if(changed) {
			needsDraw = false;
			final int width = right - left;
            final int height = bottom - top;
			// Empty bounds return with needsDraw still false.
			if(width <= 0 || height <= 0) {
				return;
			}
			final int dim = Math.min(width, height);
			boolean sizeChanged;
			// Same size and same left/top as last time means nothing to rebuild, so drawing is
			// simply allowed. A move at the same size recomputes positions but keeps faceBitmap.
			if(sizePx != 0) {
				boolean isSize = sizePx == dim;
				if(isSize && lastLeft == getLeft() && lastTop == getTop()) {
					needsDraw = true;
					return;
				}
				sizeChanged = !isSize;
			}
			else {
				sizeChanged = true;
			}
			// The position is recorded before the minimum-size check, so a layout that is too
			// small is still remembered.
			lastLeft = getLeft();
            lastTop = getTop();

            // Bounds under 100 after dividing by density leave needsDraw false and keep the old
            // geometry.
            if((float) width / density < 100f || (float) height / density < 100f) {
				return;
			}

			sizePx = dim;
			halfSize = dim * 0.5f;
			// For dim 480 this gives halfSize 240, scale 1.5 and ringRadius 30; the origin centres
			// the square in the view.
			scale = dim / 320f;
			ringRadius = dim / 16f;
			centerX = width * 0.5f;
			centerY = height * 0.5f;
			originX = centerX - halfSize;
			originY = centerY - halfSize;

            // Each text size is a fraction of 7.5% of dim: 36 for 480, so stringSize1 is 27 and
            // stringSize2 is 30.6.
            float multSize = dim * 0.075f;
            stringSize0 = multSize;
            stringSize1 = multSize * 0.75f;
            stringSize2 = multSize * 0.85f;
            stringSize3 = multSize;
            stringSize4 = multSize * 0.85f;
            stringSize5 = multSize;
            stringSize6 = multSize * 0.75f;
            stringSize7 = multSize;

            // inner line
            ringInnerRadius = ringRadius * 3f - 2 * scale;

			shadowRadius = density < 1f ? 1f : density;
            // The needle's base row sits on top of the inner ring. With k = dim / 480, the tip is
            // 118k above it, the side corners 24k to either side, and a notch 54k above the base.
            float yPos = centerY - ringInnerRadius;

			srcPnt[0] = centerX;
            srcPnt[1] = yPos - 118f * dim / 480f;
			srcPnt[2] = 48f * dim / 480f / 2f + centerX;
			srcPnt[3] = yPos;
			srcPnt[4] = 10f * dim / 480f + centerX;
            srcPnt[5] = yPos - dim * 2f / 480f;
			srcPnt[6] = centerX;
            srcPnt[7] = yPos - dim * 54f / 480f;
			srcPnt[8] = centerX - 10f * dim / 480f;
            srcPnt[9] = yPos - dim * 2f / 480f;
			srcPnt[10] = centerX - 48f * dim / 480f / 2f;
            srcPnt[11] = yPos;

			// yPos equals centerY - ringInnerRadius, so this is the inner ring's bounding square.
			leftRect.set(centerX - ringInnerRadius, yPos, centerX + ringInnerRadius, centerY + ringInnerRadius);
			rightRect.set(leftRect);
            float adjust = scale * 2;
            rightRect.bottom += adjust;
            rightRect.top += adjust;
            rightRect.left += adjust;
            rightRect.right += adjust;

			// The face depends only on dim, so a move at equal size reuses it.
			if(sizeChanged) {
                // Circles are centred at halfSize inside the offscreen square. Each is drawn first
                // in half-transparent black, offset down-right by about scale, then in white,
                // giving a shadow.
                int indicatorSize = (int)halfSize;
                Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.img_bg_circle_frame0);
                PorterDuffXfermode porterMode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
                Bitmap offscreen = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
                Canvas offCanvas = new Canvas(offscreen);
                float scaledVal = 8f * scale;
                float scaledWidth = scaledVal;
                // The shared static paint; the stroke settings changed here are left in place, and
                // onDraw sets style and width before it draws.
                Paint paint = BaseGaugeView.paint;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(scaledWidth);
                paint.setColor(0x80000000);
                float mult = scale * 2f;
                // The outer ring lies 2 * scale inside the edge with a stroke of 8 * scale, so its
                // radius is 231 for 480.
                float padding = (float)indicatorSize - mult;
                float radius = padding - scaledWidth / 2f;
                offCanvas.drawCircle(scale * 1f + (float)indicatorSize, scale * 2f + (float)indicatorSize, radius, paint);
                paint.setColor(Color.WHITE);
                offCanvas.drawCircle((float)indicatorSize, (float)indicatorSize, radius, paint);
                paint.setStrokeWidth((float)(scale * 4.0));
                paint.setColor(0x80000000);

                offCanvas.drawCircle(scale + (float)indicatorSize, scale + (float)indicatorSize, ringInnerRadius, paint);
                paint.setColor(Color.WHITE);
                offCanvas.drawCircle((float)indicatorSize, (float)indicatorSize, ringInnerRadius, paint);

                scaledWidth = (float)(scale * 2.0);
                paint.setStrokeWidth(scaledWidth);

				// The indicator circle is centred 2/3 ringRadius left of and ringRadius above the
				// centre. The label circle sits 1.3 ringRadius right and 2/3 ringRadius above,
				// with radius 0.75 ringRadius.
				float indicatorVal = ringRadius * 2f / 3f;
                indicatorX = (float)indicatorSize - indicatorVal;
                indicatorY = (float)indicatorSize - ringRadius;

				float usePaddingX = indicatorX;
				float usePaddingY = indicatorY;
                paint.setColor(0x80000000);
                offCanvas.drawCircle(usePaddingX + scale, scale + usePaddingY, ringRadius, paint);
                paint.setColor(Color.WHITE);
                offCanvas.drawCircle(usePaddingX, usePaddingY, ringRadius, paint);

                float optVal = 1.3f * ringRadius;
                labelOffsetX = optVal + (float)indicatorSize;
                labelOffsetY = (float)indicatorSize - ringRadius * 2f / 3f;

				float labelX = labelOffsetX;
				float labelY = labelOffsetY;
                paint.setColor(0x80000000);
                offCanvas.drawCircle(labelX + scale, scale + labelY, ringRadius * 0.75f, paint);
                paint.setColor(Color.WHITE);
                offCanvas.drawCircle(labelX, labelY, ringRadius * 0.75f, paint);

				// The frame image is multiplied over everything drawn so far, then a 1 px white
				// circle at padding - 0.5 outlines the edge.
				Bitmap labelBackBitmap = Bitmap.createScaledBitmap(temp, sizePx, sizePx, true);
                paint.setXfermode(porterMode);
                offCanvas.drawBitmap(labelBackBitmap, 0, 0, paint);
                paint.setXfermode(null);
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(1f);
                offCanvas.drawCircle((float)indicatorSize, (float)indicatorSize, padding - 0.5f, paint);
                faceBitmap = offscreen;
				// Labels depend on sizePx, so they are rebuilt with the stored indexes now that
				// faceBitmap exists.
				buildDial(tuneIndex, sharpFlag);
			}
			needsDraw = true;
		}
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(!needsDraw) {
			return;
		}

		this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(scale * 20f);
        this.paint.setColor(0x40000000);

        // The background ring has radius 3.5 ringRadius (105 for 480), a stroke of 20 * scale, and
        // is 25% black.
        float outerRadius = ringRadius * 3.5f;
		float radius = (outerRadius);

        canvas.drawCircle(centerX, centerY, radius, paint);

        this.ringRect.left = centerX - radius;
        this.ringRect.right = centerX + radius;
        this.ringRect.bottom = centerY + radius;
        this.ringRect.top = centerY - radius;

        paint.setColor(0x40FFFFFF);
        paint.setStrokeWidth(scale * 20f / 3f);
		// Arc length follows Tuner.offset. At -60 it is (20 * 4.5) = 90, so the arcs sweep -45 to
		// 45 and 135 to 225 degrees, mirrored about the horizontal; at -80 or below nothing is
		// drawn.
		int strokeSteps = (int)((Tuner.offset - -80f) * 4.5);

		if(strokeSteps > 0) {
			float startDeg = strokeSteps * 0.5f;
            canvas.drawArc(ringRect, -startDeg, strokeSteps, false, paint);
            canvas.drawArc(ringRect, 180-startDeg, strokeSteps, false, paint);
		}

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

		int labelNumber = 0;

		// Labels are drawn before faceBitmap, which is drawn next at the square's origin.
		for(Bitmap labelBmp : labelBitmaps) {
            canvas.drawBitmap(labelBmp, markerPositions[labelNumber][0], markerPositions[labelNumber][1], paint);
			labelNumber++;
		}

		canvas.drawBitmap(faceBitmap, originX, originY, paint);
		paint.setTypeface(FontLoader.load(getContext(), 0));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);

		// hz =======================================
		float fillSize = scale * 22f;
        paint.setTextSize(fillSize);
        paint.setColor(0xfff0f0f0);
		// Frequency with two decimals just below centre, and "Hz" one text size lower.
		String hzText = String.format(Locale.US, "%.2f", Tuner.frequency);
		canvas.drawText(hzText, centerX, centerY+fillSize, paint);
        paint.setColor(0xffc0c0c0);
		canvas.drawText("Hz", centerX, fillSize*2 + centerY, paint);

        paint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		paint.setTextAlign(Paint.Align.LEFT);

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
		fillSize = scale * 18f;
        paint.setTextSize(fillSize);
        paint.setColor(0xfff0f0f0);

		// Index 1 shows one lower, matching buildDial's octave; a negative result prints "-1"
		// instead of indexing NoteNames.digits.
		int labelIndex = tuneIndex == 1 ? Tuner.lowerIdx - 1 : Tuner.lowerIdx;
        hzText = labelIndex < 0 ? "-1" : NoteNames.digits[labelIndex];

        canvas.drawText(hzText, originX + labelOffsetX, fillSize / 3f + (originY + labelOffsetY), paint);
        paint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		paint.setTextAlign(Paint.Align.LEFT);

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
		fillSize = scale * 18f;
        paint.setTextSize(fillSize);
        paint.setColor(0xfff0f0f0);
		String indicatorDirLabel = null;
		int offSteps;
		// Fixed-step mode shows rangeIdx, otherwise centsOff. The sign goes above the indicator
		// centre and the magnitude below it; zero shows no sign.
		if(Tuner.usesFixedStep()) {
			offSteps = Tuner.rangeIdx;

			if(offSteps > 0) {
                indicatorDirLabel = "+";
            }
			else if(offSteps < 0) {
                indicatorDirLabel = "-";
            }

		} else {
			offSteps = Tuner.centsOff;

			if(offSteps > 0) {
                indicatorDirLabel = "+";
            }
			else if(offSteps < 0) {
                indicatorDirLabel = "-";
            }
		}

		offSteps = Math.abs(offSteps);

		if(indicatorDirLabel != null) {
            canvas.drawText(indicatorDirLabel, originX + indicatorX, originY + indicatorY - fillSize / 3f, paint);
        }

		// Four or more digits shrink the text to 75%, so -1234 draws "-" and "1234" at 13.5 *
		// scale.
		if(offSteps / 1000 > 0) {
            fillSize = fillSize * 0.75f;
            paint.setTextSize(fillSize);
        }

		String stepLabel = String.valueOf(offSteps);
        canvas.drawText(stepLabel, originX + indicatorX, fillSize / 2f + (originY + indicatorY), paint);
        paint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		paint.setTextAlign(Paint.Align.LEFT);
		// Rotating srcPnt about the centre by needleAngle gives the needle's current corners.
		rotationMatrix.setRotate(Tuner.needleAngle, centerX, centerY);
        rotationMatrix.mapPoints(dstPnt, srcPnt);

        // The shadow pass draws the same polygon shifted 2 * scale down-right in 25% black, then
        // the shadow arc on rightRect.
        float shadowOffset = scale * 2f;

        Path needle = BaseGaugeView.path;
		needle.reset();

		needle.moveTo(dstPnt[0] + shadowOffset, dstPnt[1] + shadowOffset);
		needle.lineTo(dstPnt[2] + shadowOffset, dstPnt[3] + shadowOffset);
		needle.lineTo(dstPnt[4] + shadowOffset, dstPnt[5] + shadowOffset);
		needle.lineTo(dstPnt[6] + shadowOffset, dstPnt[7] + shadowOffset);
		needle.lineTo(dstPnt[8] + shadowOffset, dstPnt[9] + shadowOffset);
		needle.lineTo(dstPnt[10] + shadowOffset, dstPnt[11] + shadowOffset);
		needle.close();

		paint.setColor(0x40000000);
        canvas.drawPath(needle, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(scale * 8.2f);
        // drawArc counts 0 at three o'clock, clockwise, while the needle points up at angle 0.
        // Starting at needleAngle - 110 with a sweep of 40 therefore centres the arc on the
        // needle.
        canvas.drawArc(rightRect, Tuner.needleAngle - 110f, 40f, false, paint);

		paint.setStyle(Paint.Style.FILL);

		boolean isInTune;
		// The in-tune flag depends on the mode; when set, the needle and its arc turn cyan,
		// otherwise near-white.
		isInTune = Tuner.usesFixedStep() ? Tuner.inTune : Tuner.withinTolerance;

		rotationMatrix.setRotate(Tuner.needleAngle, centerX, centerY);
        rotationMatrix.mapPoints(dstPnt, srcPnt);
        needle.reset();

		needle.moveTo(dstPnt[0], dstPnt[1]);
		needle.lineTo(dstPnt[2], dstPnt[3]);
		needle.lineTo(dstPnt[4], dstPnt[5]);
		needle.lineTo(dstPnt[6], dstPnt[7]);
		needle.lineTo(dstPnt[8], dstPnt[9]);
		needle.lineTo(dstPnt[10], dstPnt[11]);
		needle.close();

		paint.setColor(isInTune ? 0xff00ffff : 0xffeeeeee);
        canvas.drawPath(needle, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(scale * 8.2f);
        canvas.drawArc(leftRect, Tuner.needleAngle - 110f, 40f, false, paint);
		paint.setStyle(Paint.Style.FILL);

		// One dot per offset of Tuner.tuneType, the first right of centre at 0.37 sizePx, or 0.33
		// when there are 12 or more.
		final int numPoints = Tuner.tuneType.offsets.length;
		float dotRadius = (this.sizePx * (numPoints < 12 ? 0.37f : 0.33f)) + centerX;
        float dotsX = dotRadius;
        float dotsY = centerY;
		float[] dotPoint = new float[]{dotsX, dotsY};
		float[] dotPointSrc = new float[] {dotsX, dotsY};

		float dotBg = 2f * this.scale;
		float dotDark = this.scale * 2.8f;

		offSteps = 0;

		// Each further dot is the first one rotated by -k * needleSpan, so they run
		// counter-clockwise on screen. The loop draws at least one dot even with no offsets, each
		// a 2 * scale grey circle over a 2.8 * scale black one.
		do {
            paint.setColor(0xff000000);
            canvas.drawCircle(dotPoint[0], dotPoint[1], dotDark, paint);
            paint.setColor(0xffcdcdcd);
            canvas.drawCircle(dotPoint[0], dotPoint[1], dotBg, paint);

			if(++offSteps >= numPoints) {
				break;
			}

			rotationMatrix.setRotate(-offSteps * Tuner.needleSpan, centerX, centerY);
            rotationMatrix.mapPoints(dotPoint, dotPointSrc);

		} while(offSteps < numPoints);
	}

	/**
	 * Returns 0 at angle 0. For angles in (0, 180] it returns the angle capped at 2, and for angles
	 * in [-180, 0) the angle capped at -2.
	 */
	public float getMoveDegreeForNeedle() {
		float needleAngle = Tuner.needleAngle;
		float usePosition = 0;
		float scale = 2f;
		float move;

		// Angles above 180 or below -180 are returned unchanged: 200 gives 200 and -200 gives
		// -200.
		if(0f != needleAngle) {
			if(needleAngle >= 0) {
                move = 180f >= needleAngle ? 1f : 0f;
            }
			else {
                move = -180f <= needleAngle ? 0f : 1f;
            }

			if(move == 1) {
                move = scale <= needleAngle ? scale : needleAngle - usePosition;
            }
			else {
                move = -scale >= needleAngle ? -scale : needleAngle - usePosition;
            }

			usePosition += move;
		}
		return usePosition;
	}

	/**
	 * Stores type and rebuilds labels with the current indexes; before the first layout buildDial
	 * returns at once, and onLayout builds them later.
	 */
	public void setTuneType(TuneType type) {
		int startIndex = tuneIndex;
		int endIndex = sharpFlag;

		tuneType = type;
		tuneIndex = startIndex;
		sharpFlag = endIndex;

		buildDial(startIndex, endIndex);
	}
}
