/*
 * Sizes itself as a square whose side is the smaller of the two offered sizes, ignoring the
 * measure-spec modes.
 */
package com.midador.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SquareView extends View {


	public SquareView(Context context, AttributeSet attr){ super(context, attr); }
	@Override
	public final void onMeasure(int wSpec, int hSpec){
		int w = MeasureSpec.getSize(wSpec);
		int h = MeasureSpec.getSize(hSpec);
		w = h = Math.min(w, h);
		setMeasuredDimension(w, h);
	}
}
