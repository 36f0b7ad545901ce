/*
 * A self-drawn picker whose only state is the field color. A touch computes it from the finger's
 * position, setColor redraws the view, and getColor reads the value back, which is 0 until
 * something sets it.
 */
package colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a colour: hue runs left to right and brightness top to bottom; a touch takes the colour
 * under the finger, shown in the swatch at the centre.
 */
public class ColorPickerView extends View {

    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // The hue band spans the width, and a vertical overlay from clear to opaque black is drawn
        // over it, so lower rows are darker.
        paint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(new LinearGradient(0, 0, 0, h, 0x00000000, 0xFF000000, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(null);
        paint.setColor(color);
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 8f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamping keeps drags outside the view in range and keeps x below the width, so hue stays
        // under 360. On a 400-px-wide view, x 100 gives hue 90, and a touch at the top gives
        // brightness 1.
        float x = Math.max(0, Math.min(event.getX(), getWidth() - 1));
        float y = Math.max(0, Math.min(event.getY(), getHeight() - 1));
        setColor(Color.HSVToColor(new float[]{360f * x / getWidth(), 1f, 1f - y / getHeight()}));
        // Returning true claims the gesture, so every later move event keeps updating the colour.
        return true;
    }
}
