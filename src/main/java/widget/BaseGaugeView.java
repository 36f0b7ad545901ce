/*
 * A common base for the gauge views. Each instance captures the display density once at
 * construction, while the drawing tools are static and shared, so any setting one view leaves on
 * them carries over to the next view that draws.
 */
package widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** Base of the tuner's gauge views. */
public class BaseGaugeView extends View {

    /** One paint and one path for every gauge; each view sets what it needs before drawing. */
    public static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Path path = new Path();

    /** pixels per dp; unit is the same scale under the name the ruler and staff use */
    public final float density;
    public final float unit;

    /** horizontal offsets that centre the drawing */
    public int offsetX;
    public int originX;

    /** 1 lays the view out for portrait */
    public int layoutType;

    public BaseGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 3, a 10 dp length is 30 px, whether the subclass reads density or unit.
        density = unit = context.getResources().getDisplayMetrics().density;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
        requestLayout();
    }
}
