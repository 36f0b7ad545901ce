/*
 * Renders a five-line staff with one note from the shared state, drawing each line and note twice:
 * a black copy shifted by offset, then the visible copy on top. prepare sizes everything from the
 * view's width and height, computes vertical metrics in half-line units and pre-renders two glyph
 * bitmaps. onDraw then draws the staff followed by the note, so ledger lines and the note cover
 * the staff lines. drawNote maps octave*12+semitone through a sharp or a flat table to one of 17
 * staff positions. It adds ledger lines, an accidental and an 8va/15ma mark as needed, and picks
 * one of the two glyphs by pitch.
 */
package com.midador.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.midador.music.AccidentalRules;

/**
 * Draws a staff with the current note on it.
 */
public class BTStaffView extends ScoreBaseView {

    // Staff position of each note when accidentals are written as sharps
    static private final int[] naturalLineIndex = {
            0, 0, 1, 1, 2, 3, 3, 4, 4, 5, 5, 6,
            0, 0, 1, 1, 2, 3, 3, 4, 4, 5, 5, 6,
            0, 0, 1, 1, 2, 3, 3, 4, 4, 5, 5, 6,
            7, 7, 8, 8, 9, 10, 10, 11, 11, 0, 0, 1,
            2, 2, 3, 3, 4, 5, 5, 6, 6, 7, 7, 8,
            9, 9, 10, 10, 11, 12, 12, 13, 13, 14, 14, 15,
            9, 9, 10, 10, 11, 12, 12, 13, 13, 14, 14, 15,
            9, 9, 10, 10, 11, 12, 12, 13, 13, 14, 14, 15,
            16
    };

    // Staff position of each note when accidentals are written as flats
    static private int[] flatLineIndex = {
            0, 1, 1, 2, 2, 3, 4, 4, 5, 5, 6, 6,
            0, 1, 1, 2, 2, 3, 4, 4, 5, 5, 6, 6,
            0, 1, 1, 2, 2, 3, 4, 4, 5, 5, 6, 6,
            7, 8, 8, 9, 9, 10, 11, 11, 0, 0, 1, 1,
            2, 3, 3, 4, 4, 5, 6, 6, 7, 7, 8, 8,
            9, 10, 10, 11, 11, 12, 13, 13, 14, 14, 15, 15,
            9, 10, 10, 11, 11, 12, 13, 13, 14, 14, 15, 15,
            9, 10, 10, 11, 11, 12, 13, 13, 14, 14, 15, 15,
            16
    };

    /**
     * Y coordinates of the ledger lines: topLineY and secondLineY are the outer and inner ledgers
     * above the staff, and fourthLineY and bottomLineY are the inner and outer ones below; with
     * height 180 they are 10, 30, 150 and 170.
     */
    private float topLineY;
    private float secondLineY;
    private float fourthLineY;
    private float bottomLineY;
    /**
     * Offsets from the note centre down to the accidental's baseline, and X positions of the sharp
     * and flat relative to marginX, all set in computeMetrics.
     */
    private float sharpBaselineOffset;
    private float flatBaselineOffset;
    private float sharpX;
    private float flatX;

    /**
     * hidden suppresses the note, ledgers and marks but still draws a glyph, and nothing in this
     * class clears it once set; fullWidth makes the staff width follow the height instead of the
     * width.
     */
    private boolean hidden, fullWidth;

    private Bitmap upperGlyphBitmap, lowerGlyphBitmap;

    private float staffWidth;
    /**
     * unit is half of lineSpacing and is the distance between adjacent staff positions.
     */
    private float marginX, lineSpacing, unit;
    private float noteRadius, noteOffsetX, accidentalOffsetX;
    private float ledgerLength;
    private float accidentalTextSize;
    private float ottavaTextSize;

    public BTStaffView(Context context) {
        super(context);
    }

    public BTStaffView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BTStaffView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only this constructor sets fullWidth; the others leave the staff at 60% of the view width.
     */
    public BTStaffView(Context context, boolean bigView) {
        super(context);
        fullWidth = bigView;
    }

    private void drawNote(Canvas canvas) {
        // Notation 0 selects the sharp table and sharp sign; any other value selects the flat
        // ones.
        int useFlat = model.getNotation();
        // A hidden note uses index 59, which only affects the glyph choice at the end.
        int note = hidden ? 59 : state.octave * 12 + state.semitone;

        // Only the top end is clamped: octave 8, semitone 5 gives 101 and is looked up at index
        // 96, position 16.
        if (note >= naturalLineIndex.length) {
            note = naturalLineIndex.length - 1;
        }

        int lineIndex = useFlat == 0 ? naturalLineIndex[note] : flatLineIndex[note];

        // Ledger lines start one lineSpacing left of the note centre and run 2*lineSpacing, so
        // they reach one lineSpacing past the centre on each side.
        float x = marginX + accidentalOffsetX;

        if (!hidden) {
            // Positions 3 to 13 lie on or next to the staff and get no ledger line; positions 1
            // and 2 share the inner ledger below, because 2 sits on it and 1 hangs just under it.
            switch (lineIndex) {
                case 0: {
                    // Two ledger lines below the staff
                    paint.setColor(Color.BLACK);
                    canvas.drawLine(x + offset, bottomLineY + offset, x + offset + ledgerLength, bottomLineY + offset, paint);
                    canvas.drawLine(x + offset, fourthLineY + offset, x + offset + ledgerLength, fourthLineY + offset, paint);

                    paint.setColor(Color.WHITE);
                    canvas.drawLine(x, bottomLineY, x + ledgerLength, bottomLineY, paint);
                    canvas.drawLine(x, fourthLineY, x + ledgerLength, fourthLineY, paint);
                    break;
                }
                case 1:
                case 2: {
                    // One ledger line below the staff
                    paint.setColor(Color.BLACK);
                    canvas.drawLine(x + offset, fourthLineY + offset, x + offset + ledgerLength, fourthLineY + offset, paint);
                    paint.setColor(Color.WHITE);
                    canvas.drawLine(x, fourthLineY, x + ledgerLength, fourthLineY, paint);
                    break;
                }
                case 14:
                case 15: {
                    // One ledger line above the staff
                    paint.setColor(Color.BLACK);
                    canvas.drawLine(x + offset, secondLineY + offset, x + offset + ledgerLength, secondLineY + offset, paint);
                    paint.setColor(Color.WHITE);
                    canvas.drawLine(x, secondLineY, x + ledgerLength, secondLineY, paint);
                    break;
                }
                case 16: {
                    // Two ledger lines above the staff
                    paint.setColor(Color.BLACK);
                    canvas.drawLine(x + offset, secondLineY + offset, x + offset + ledgerLength, secondLineY + offset, paint);
                    canvas.drawLine(x + offset, topLineY + offset, x + offset + ledgerLength, topLineY + offset, paint);

                    paint.setColor(Color.WHITE);
                    canvas.drawLine(x, secondLineY, x + ledgerLength, secondLineY, paint);
                    canvas.drawLine(x, topLineY, x + ledgerLength, topLineY, paint);
                    break;
                }
            }

            // Each position step moves half a line: position 16 lands at y = unit on the outer
            // ledger above, position 0 lands at 17 units on the outer ledger below, and position 8
            // lands at 9 units on the middle staff line.
            int half = 16 - lineIndex;
            float y = unit + half * unit;

            // Note shadow
            paint.setColor(Color.BLACK);
            canvas.drawCircle(marginX + noteOffsetX + offset, y + offset, noteRadius, paint);

            // Note fill
            paint.setColor(state.highlighted ? Color.CYAN : Color.WHITE);
            canvas.drawCircle(marginX + noteOffsetX, y, noteRadius, paint);

            // Accidental
            paint.setColor(Color.WHITE);
            // The shadow layer applies to the accidental and octave text and is cleared again
            // after the marks.
            paint.setShadowLayer(1, 1, 1, Color.BLACK);

            if (AccidentalRules.hasAccidental(state.semitone)) {
                paint.setTextSize(accidentalTextSize);
                if (useFlat == 0) {
                    canvas.drawText("\u0023", marginX + sharpX, y + sharpBaselineOffset, paint);
                } else {
                    canvas.drawText("\u266D", marginX + flatX, y + flatBaselineOffset, paint);
                }
            }

            // Ottava (octave) marking
            if (state.octave <= 1 || state.octave >= 6) {
                paint.setTextSize(ottavaTextSize);
                // Octaves 0 and 1 put their mark under the lower ledgers, at a baseline one unit
                // below fourthLineY. Octave 6, and 7 or above, put theirs at the inner ledger
                // above. Octaves 2 to 5 get no mark.
                switch (state.octave) {
                    case 0:
                        canvas.drawText("15ma", marginX, fourthLineY + unit, paint);
                        break;
                    case 1:
                        canvas.drawText("8va", marginX, fourthLineY + unit, paint);
                        break;
                    case 6:
                        canvas.drawText("8va", marginX, secondLineY, paint);
                        break;
                    default:
                        if (state.octave >= 7) {
                            canvas.drawText("15ma", marginX, secondLineY, paint);
                        }
                        break;
                }
            }
            // Cleared here so that the glyph bitmap and the next frame's lines, drawn with the
            // same paint, carry no shadow layer.
            paint.setShadowLayer(0, 0, 0, 0);
        }

        // The threshold is the first index where each table wraps back to position 0 (45 for
        // sharps, 44 for flats), so lower notes get the lower glyph; the hidden index 59 selects
        // the upper one.
        boolean belowLine = (note < (0 == useFlat ? 45 : 44));
        if (belowLine) {
            // The lower glyph's top sits at 5 units, on the top staff line; the upper glyph starts
            // at the top of the view.
            canvas.drawBitmap(lowerGlyphBitmap, marginX, unit + lineSpacing * 2, paint);
        } else {
            canvas.drawBitmap(upperGlyphBitmap, marginX, 0, paint);
        }
    }


    private void drawStaff(Canvas canvas) {
        // The five lines start at 5 units and are lineSpacing apart, so with height 180 they fall
        // at 50, 70, 90, 110 and 130; all shadow copies are drawn before the white lines so no
        // shadow covers a line.
        final int notes = 5;
        float y = notes * unit;
        paint.setColor(Color.BLACK);

        for (int i = 0; i < notes; i++) {
            canvas.drawLine(marginX + offset, y + i * lineSpacing + offset, marginX + offset + staffWidth,
                    y + i * lineSpacing + offset, paint);
        }

        paint.setColor(Color.WHITE);
        for (int i = 0; i < notes; i++) {
            canvas.drawLine(marginX, y + i * lineSpacing, marginX + staffWidth,
                    y + i * lineSpacing, paint);
        }
    }

    private void computeMetrics() {
        // All vertical positions are in units of height/18, giving 17 note positions from unit to
        // 17*unit plus a one-unit margin below; staffWidth must already be set because the
        // horizontal offsets depend on it.
        unit = height / 18f;
        lineSpacing = unit * 2;
        noteRadius = unit;
        // The note sits three quarters of the way along the staff, and the accidental column sits
        // one lineSpacing to its left.
        noteOffsetX = (staffWidth * 3) / 4;
        accidentalOffsetX = noteOffsetX - lineSpacing;
        ledgerLength = lineSpacing * 2;
        topLineY = unit * 1;
        secondLineY = topLineY + lineSpacing;
        fourthLineY = unit + lineSpacing * 7;
        bottomLineY = fourthLineY + lineSpacing;
        sharpBaselineOffset = lineSpacing * 0.7f;
        flatBaselineOffset = lineSpacing * 0.45f;
        sharpX = accidentalOffsetX - lineSpacing;
        flatX = accidentalOffsetX - lineSpacing * 0.5f;
    }

    private void createGlyphBitmaps() {
        // Both glyphs are sized at 6.3 line spacings in the typeface set by prepare. The upper
        // bitmap is 1.5 times the glyph height, with the baseline at the glyph height, which
        // leaves room below it. The lower bitmap is exactly the glyph height, with its baseline at
        // the bottom.
        paint.setTextSize(lineSpacing * 6.3f);

        Rect bounds = new Rect();
        paint.getTextBounds("\u00FF", 0, 1, bounds);

        int cx = bounds.width();
        int upperHeight = bounds.height();
        upperGlyphBitmap = Bitmap.createBitmap(cx, (int) (upperHeight * 1.5f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(upperGlyphBitmap);
        // The shadow is baked into the bitmap, so drawing it later needs no shadow layer.
        paint.setShadowLayer(1, 1, 1, Color.BLACK);
        canvas.drawText("\u00FF", 0f, upperHeight, paint);

        paint.setShadowLayer(0, 0, 0, 0);

        paint.setTextSize(lineSpacing * 6.3f);
        paint.getTextBounds("\u00fe", 0, 1, bounds);

        cx = bounds.width();
        int lowerHeight = bounds.height();
        lowerGlyphBitmap = Bitmap.createBitmap(cx, lowerHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(lowerGlyphBitmap);
        paint.setShadowLayer(1, 1, 1, Color.BLACK);
        canvas.drawText("\u00fe", 0f, lowerHeight, paint);

        paint.setShadowLayer(0, 0, 0, 0);
    }

    @Override
    protected void prepare() {
        // With width 300 and height 180, a full-width view gets a staff of about 140 pixels and
        // margin 80; otherwise the staff is 180 and the margin 60. A margin under one pixel,
        // including a negative one when the staff is wider than the view, becomes 0.
        staffWidth = fullWidth ? height * 0.7777f : width * 0.6f;
        marginX = (width - staffWidth) / 2f;
        if (marginX < 1f) {
            marginX = 0;
        }

        computeMetrics();

        // Typeface and paint settings must be in place before createGlyphBitmaps, which measures
        // and draws with this paint.
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.WHITE);
        paint.setTypeface(model.getTypeface(0));
        paint.setStyle(Paint.Style.FILL);
        accidentalTextSize = lineSpacing * 2;
        ottavaTextSize = lineSpacing * 1.25f;

        createGlyphBitmaps();
    }

    /**
     * Takes effect at the next onDraw; this method does not request a redraw.
     */
    public void hide() {
        hidden = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The staff is drawn first so that ledger lines and the note are painted over the staff
        // lines.
        drawStaff(canvas);
        drawNote(canvas);
    }
}
