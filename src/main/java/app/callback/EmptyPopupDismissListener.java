package app.callback;

import android.widget.PopupWindow;

/**
 * Dismissal triggers no work; the callback body is empty.
 */
public final class EmptyPopupDismissListener implements PopupWindow.OnDismissListener {
    @Override
    public final void onDismiss() {

    }
}
