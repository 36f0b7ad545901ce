/*
 * Routes a click by kind: 0 treats the target as an A4Activity and passes it the clicked view, and
 * any other kind calls handleClick on a ClickHandler target.
 */
package app.callback;

import android.view.View;

import com.midador.carltune.A4Activity;

import widget.ClickHandler;

public final class UpDownClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public UpDownClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // The target's type must match kind, or the cast throws ClassCastException.
        switch (kind) {
            case 0:
                A4Activity activity = (A4Activity) target;
                activity.onClickUpDown(v);
                return;
            default:
                ((ClickHandler) target).handleClick();
                return;
        }
    }
}
