package app.callback;

import android.view.View;

/**
 * Click handler whose only action is to dismiss the dialog it was built with.
 */
public final class DialogDismissListener implements View.OnClickListener {

    private final androidx.appcompat.app.b_2 dialog;

    public DialogDismissListener(androidx.appcompat.app.b_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        androidx.appcompat.app.b_2 dlg = this.dialog;
        dlg.dismiss();
    }
}
