/*
 * Dismiss listener that does nothing when the popup closes.
 */
package app.callback;

import android.widget.PopupWindow;

public final class NoOpPopupDismissListener implements PopupWindow.OnDismissListener {
    @Override
    public final void onDismiss() {

    }
}
