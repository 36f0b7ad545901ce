/*
 * Draws a tuner readout inside a square area: the note name, an octave number with an optional
 * sharp or flat sign above it, a gauge bitmap, a deviation bar and tick dots. onLayout derives all
 * geometry from the square's diameter, scales the background bitmap and sets ready; onDraw returns
 * early until ready is true. The drawn values come from the static Tuner state and the NoteNames
 * tables, indexed by mode and accidental, so those fields must stay within the tables' ranges.
 */
package com.midador.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.midador.carltune.R;

import font.FontLoader;

import app.tuner.NoteNames;
import app.tuner.Tuner;

import widget.BaseGaugeView;

public class CView extends BaseGaugeView {
    public int mode = 0;
    /**
     * 0 selects the "#" sign and shifts black-key indices down by one; any other value selects the
     * flat sign and shifts them up.
     */
    public int accidental = 0;

    public float centerX;
    public float gaugeWidth;
    public float barHeight;
    public float bitmapX;
    public float baseY;
    public Bitmap background;
    public int diameter;
    public int lastDiameter; // 포커스용 직경
    public float textSize; // 포커스용 문자크기

    public float textY;// 포커스용 글발의 기준선위치
    public float circleY;// 작은 동그라미의 중심점
    public float stepWidth; // 계기 눈금 간격
    public boolean ready;


    public CView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // With layoutType 1 only the height is limited to the width, so a wide view keeps its
        // width; otherwise the view is made square. Example: 600 by 400 stays 600 by 400 with
        // layoutType 1 and becomes 400 by 400 otherwise.
        if (layoutType == 1) {
            if (width < height) {
                height = width;
            }
        } else {
            width = height = Math.min(width, height);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // changed: 뷰의 크기나 위치가 바뀌었는가
        if (changed) {
            ready = false;
            int stdWidth = right - left;
            int stdHeight = bottom - top;

            // Returning here leaves ready false, so onDraw draws nothing until a later layout
            // succeeds.
            if(stdWidth <= 0 || stdHeight <= 0)
                return;
            // 40dp 보다 작으면 그리지 않는다
            if(stdWidth / density < 40.0f || stdHeight / density < 40.0f)
                return;
            
            // 가로길이가 세로길이보다 더 크면 그 차이의 절반만큼
            // 좌우 이동을 실행해주며 작으면 0
            offsetX = stdWidth > stdHeight ? (int)(0.5f * (stdWidth - stdHeight)) : 0;

            ready = false;
            // Geometry and the scaled bitmap are rebuilt only when the short side has changed; a
            // move without resizing reuses them.
            if (diameter == Math.min(stdWidth, stdHeight) &&
                lastDiameter == Math.min(stdWidth, stdHeight)) {
                    ready = true;
            }
            if (ready == false) {

                ready = true;

                // 직경이 이전과 변화.
                diameter = Math.min(stdWidth, stdHeight);
                lastDiameter = diameter;

                // Example for diameter 400: centerX 200, gaugeWidth 360, barHeight 60, bitmapX 20,
                // baseY 320, textSize 120, textY 290, circleY 350 and stepWidth 36.
                centerX = (float) diameter / 2; // 원의 중심 x좌표값
                gaugeWidth = (float) diameter * 0.9f; // 계기의 전체폭
                barHeight = (float) diameter * 0.15f; // 계기의 세로길이

                bitmapX = centerX - gaugeWidth / 2.0f; // 그리기원점 설정
                baseY = 0.8f * diameter;

                // Adding 0.5 before the int cast rounds the bitmap size to the nearest pixel.
                background = Bitmap.createScaledBitmap( // 배경그림 설정
                    BitmapFactory.decodeResource(getResources(), R.drawable.img_bg_gauge),
                    (int) ( gaugeWidth + 0.5f), (int) (barHeight + 0.5f), true);

                // 포커스용 설정
                textSize = lastDiameter * 0.3f;

                textY = baseY - barHeight * 0.5f;
                circleY = baseY + barHeight * 0.5f;
                stepWidth = gaugeWidth / 10.0f;
            }
            ready = true;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if(ready == false)
            return;

        Paint p = paint;
        p.setStyle(Paint.Style.FILL);
        boolean isDigit = NoteNames.isMidRange(mode);
        boolean isHz = NoteNames.isFourthOrTritone(mode);
        p.setTypeface(isHz ? Typeface.SANS_SERIF : FontLoader.load(getContext(), 1));
        // The pitch class is freqIdx modulo 12. For a black key, unless the mode uses digits, it
        // is moved to the neighbouring entry chosen by accidental before the name lookup.
        int sym = Tuner.state.freqIdx % 12;
        boolean isBlack = NoteNames.isBlackKey(sym);
        if (isBlack && !isDigit)
            sym += 0 == accidental ? -1 : 1;
        // 포커스글발용 글자크기
        float psize = (float)lastDiameter * 0.75f;

        // The name size starts at 0.75 of the diameter and shrinks per mode: diameter 400 gives
        // 300, then 180 for mode 1, 225 for modes 2, 4 and 5, and 150 for mode 6.
        switch (mode) {
        case 1:
            psize *= 0.6f;
            break;
        case 2:
        case 5:
        case 4:
            psize *= 0.75f;
            break;
        case 6:
            psize *= 0.5f;
            break;
        default:
            break;
        }

        String symText = NoteNames.noteNames[mode][accidental][sym];
        p.setTextSize(psize);
        // 음이름의 폭을 구해준다.
        float symWidth = p.measureText(symText);
        p.setTextSize(textSize);
        // Mode 1 uses the number one below lowerIdx; a negative result is drawn as "-1" instead of
        // indexing the digits table.
        int digitIdx = (1 == mode) ? (Tuner.lowerIdx - 1) : Tuner.lowerIdx;
        String digitText = digitIdx < 0 ? "-1" : NoteNames.digits[digitIdx];

        // 숫자의 폭을 구해준다.
        float digitWidth = p.measureText(digitText);
        // 변화표가 붙으면 숫자와 변화표중 넓은 폭을 쓴다
        if (isBlack && !isDigit) {

            p.setTextSize(textSize);
            String acc = (0 == accidental) ? "#" : "\u266d";
            // The sign and the number share one column, so the wider of the two sets the width
            // used for centering. Example: diameter 400, a name 200 wide and a column 60 wide
            // leave a margin of 70 on each side.
            float w = p.measureText(acc);
            if (w > digitWidth)
                digitWidth = w;
        }
        // 음이름과 숫자를 가운데 맞추는 왼쪽 여백
        float relox = (diameter - symWidth - digitWidth) / 2;

        p.setColor(Tuner.inTune ? 0xff00ffff : 0xffeeeeee);// 조율되면 청록색, 아니면 밝은 회색
        p.setTextSize(psize);
        p.setShadowLayer(density, density, density, 0xff000000);
        if (isHz && NoteNames.isSharpOnly(sym)) {
            p.setFlags(p.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        // txtYPos bottom
        float txtYPos = textY - p.getFontMetrics().descent * (float) (isHz ? 0.5f : (isDigit && (sym == 3)) ? 1.0f : 0.0f );
        // txtYPos is raised above textY by half the font descent in isHz modes and by the full
        // descent in digit modes at index 3. The sign sits one textSize higher, stacked over the
        // number in the same column.
        float chrYPos = txtYPos - textSize;// char bottom

        // 음이름을 그려준다.
        canvas.drawText(symText, offsetX + relox, txtYPos, p);
        // The Paint is shared, so the underline flag must be cleared before the number is drawn.
        p.setFlags(p.getFlags() & ~Paint.UNDERLINE_TEXT_FLAG);

        p.setTextSize(textSize);
        p.setShadowLayer(density, density, density, 0xff000000);

        // 숫자를 음이름 오른쪽에 그려준다.
        float rX = symWidth;
        canvas.drawText(digitText, offsetX + (relox + rX), txtYPos, p);

        // 검은건반일때 숫자 위에 변화표를 그려준다.
        if (isBlack && !isDigit) {
            String acc = ((0 == accidental) ? "#" : "\u266d");
            canvas.drawText(acc, offsetX + (relox + rX), chrYPos, p);
        }

        // The shadow is cleared so it is not applied to the bitmap or the bar.
        p.setShadowLayer(0, 0, 0, 0);
        canvas.drawBitmap(background, offsetX + bitmapX, baseY, p);
        p.setStyle(Paint.Style.FILL);

        // -50 ~ 50 범위로 제한
        int rangeIdx = Tuner.rangeIdx;
        if (rangeIdx > 50) {
            rangeIdx = 50;
        }
        if (rangeIdx < -50) {
            rangeIdx = -50;
        }

        // left <= right 보장
        float left = (float) centerX;
        // The bar grows by a tenth of a step per unit, so ±50 reaches five steps, half the gauge
        // width. Example: stepWidth 36 and rangeIdx 25 give 200 to 290; at -25 the swap gives 110
        // to 200.
        float right = (left + (float) (stepWidth * (float) rangeIdx / 10.0f));
        if (rangeIdx <= 0) {
            float tempRight = left;
            left = right;
            right = tempRight;
        }

        // 조율되면 청록색, 아니면 반투명 흰색
        p.setColor(Tuner.inTune ? 0xff00ffff : 0x60ffffff);

        // 치우침 막대
        float ofs = 0.15f * barHeight;
        // The bar is inset by 15% of barHeight at top and bottom, so it fills the middle 70% of
        // the gauge.
        canvas.drawRect(offsetX + left, baseY + ofs, offsetX + right, baseY + barHeight - ofs, p);

        // 눈금 점의 검은 테두리
        p.setColor(0xff000000);
        float cr = 2.0f * density;

        // 좌우 4개씩
        for (int m = 0; m < 4; m++) {
            // Dots sit 1 to 4 steps from the centre on each side, at ±36, 72, 108 and 144 for
            // stepWidth 36. The 1.5 dp white dots drawn later over these 2 dp black ones leave a
            // black ring.
            canvas.drawCircle(centerX - ((float) m * stepWidth + stepWidth ) + offsetX, circleY, cr, p);
            canvas.drawCircle((float) m * stepWidth + (centerX + stepWidth ) + offsetX, circleY, cr, p);
        }

        // 눈금 점의 흰 속
        p.setColor(0xffffffff); // 백색

        float cr2 = 1.5f * density;
        for (int m = 0; m < 4; m++) {
            canvas.drawCircle(centerX - ((float) m * stepWidth + stepWidth )  + offsetX, circleY, cr2, p);
            canvas.drawCircle((float) m * stepWidth + (centerX + stepWidth )  + offsetX, circleY, cr2, p);
        }

        // 가운데 기준선
        p.setColor(Tuner.inTune ? 0xff00ffff : 0xffffffff);
        // The stroke width is set only here, after the filled shapes; the centre line runs the
        // full bar height.
        p.setStrokeWidth(2.0f * density);
        canvas.drawLine(centerX + offsetX, baseY, centerX + offsetX, baseY + barHeight, p);
    }
}
