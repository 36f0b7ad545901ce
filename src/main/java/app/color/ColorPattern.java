/*
 * Builds a full-size background whose shader is recreated at every size change. The factory turns
 * the view's width and height into a radial gradient centred in the view, spreads the chosen
 * colours evenly from the centre out to the radius, and mirrors them beyond it.
 */
package app.color;

import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

import java.util.List;

/** The pattern background: rings of the eight palette colours in the given order. */
public final class ColorPattern {

    /** red, orange, yellow, green, cyan, blue, indigo, violet */
    public static final int[] palette = {
            0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF00ACC1, 0xFF1E88E5, 0xFF3949AB, 0xFF8E24AA
    };

    /**
     * @param scale the rings' radius as a share of the larger side, 0.2 to 1.1
     * @param order palette indices, one per ring from the centre outwards
     */
    public static Drawable createBackground(final float scale, List<Integer> order) {
        // order must hold at least two indices from 0 to 7: RadialGradient needs two colours, and
        // any other index overruns palette.
        final int[] colors = new int[order.size()];
        for (int i = 0; i < colors.length; i++) colors[i] = palette[order.get(i)];
        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        drawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // The floor of 1 keeps the radius above zero on a zero-sized view. A 1080 by 1920
                // view at scale 0.5 gets radius 960.
                float radius = Math.max(1f, Math.max(width, height) * scale);
                return new RadialGradient(width / 2f, height / 2f, radius, colors, null, Shader.TileMode.MIRROR);
            }
        });
        return drawable;
    }
}
