/*
 * Blends two packed ARGB colours for an animator at fraction f. Alpha is passed to t0_2.f as a
 * plain 0..1 value, while red, green and blue are raised to 2.2 first and back to 1/2.2
 * afterwards.
 */
package motion.util;

import android.animation.TypeEvaluator;

import androidx.fragment.app.t0_2;

public final class GammaArgbEvaluator implements TypeEvaluator {
    public static final GammaArgbEvaluator INSTANCE = new GammaArgbEvaluator();

    public GammaArgbEvaluator() {
    }

    @Override
    public final Object evaluate(float f, Object obj, Object obj2) {
        int intValue = (Integer) obj;
        int intValue2 = (Integer) obj2;
        float startA = ((intValue >> 24) & 255) / 255.0f;
        // colour channels are interpolated in linear space (gamma 2.2)
        float startR = (float) Math.pow(((intValue >> 16) & 255) / 255.0f, 2.2);
        float startG = (float) Math.pow(((intValue >> 8) & 255) / 255.0f, 2.2);
        float startB = (float) Math.pow((intValue & 255) / 255.0f, 2.2);
        float endR = (float) Math.pow(((intValue2 >> 16) & 255) / 255.0f, 2.2);
        float endG = (float) Math.pow(((intValue2 >> 8) & 255) / 255.0f, 2.2);
        float endB = (float) Math.pow((intValue2 & 255) / 255.0f, 2.2);
        float a = t0_2.f(((intValue2 >> 24) & 255) / 255.0f, startA, f, startA);
        float r = t0_2.f(endR, startR, f, startR);
        float g = t0_2.f(endG, startG, f, startG);
        float b = t0_2.f(endB, startB, f, startB);
        double inverseGamma = 1.0d / 2.2d;
        // Blended channels are converted back with the inverse exponent and rescaled to 0..255
        // before rounding.
        float r255 = (float) Math.pow(r, inverseGamma) * 255.0f;
        float g255 = (float) Math.pow(g, inverseGamma) * 255.0f;
        float b255 = (float) Math.pow(b, inverseGamma) * 255.0f;
        // Each rounded channel is shifted into its byte (alpha 24, red 16, green 8, blue 0) and
        // ORed into one int.
        int alpha = Math.round(a * 255.0f) << 24;
        int argb = Math.round(r255) << 16 | alpha | Math.round(g255) << 8;
        return Math.round(b255) | argb;
    }
}
