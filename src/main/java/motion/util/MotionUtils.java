/*
 * Shared interpolator instances and a range-mapping helper for animations.
 */
package motion.util;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.fragment.app.t0_2;

public final class MotionUtils {
    public static final LinearInterpolator LINEAR = new LinearInterpolator();
    public static final x0.b_2 FAST_OUT_SLOW_IN = new x0.b_2();
    public static final x0.a_2 LINEAR_OUT_SLOW_IN = new x0.a_2();
    public static final x0.c_2 FAST_OUT_LINEAR_IN = new x0.c_2();
    public static final DecelerateInterpolator DECELERATE = new DecelerateInterpolator();

    /**
     * Returns f when f5 ≤ f3 and f2 when f5 ≥ f4. Otherwise it passes t0_2.f the fraction
     * (f5−f3)/(f4−f3); for example, f3 = 0, f4 = 10, f5 = 2.5 gives 0.25.
     */
    public static float lerpClamped(float f, float f2, float f3, float f4, float f5) {
        if (f5 <= f3) {
            return f;
        }
        return f5 >= f4 ? f2 : t0_2.f(f2, f, (f5 - f3) / (f4 - f3), f);
    }
}
