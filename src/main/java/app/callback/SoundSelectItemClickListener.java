/*
 * Follows the same flow as ListItemClickListener but is built around a SoundSelectListener. It
 * dismisses the popup before forwarding the tapped position and id, so the list closes even if the
 * callback throws.
 */
package app.callback;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

public final class SoundSelectItemClickListener implements AdapterView.OnItemClickListener {
    public final SoundSelectCallback listener;
    public final ListPopupWindow window;

    public SoundSelectItemClickListener(ListPopupWindow window, SoundSelectListener listener) {
        this.window = window;
        this.listener = listener;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.window.dismiss();
        this.listener.onSoundSelected(position, id);
    }
}
