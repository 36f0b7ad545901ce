/*
 * Closes the popup list, then passes the tapped row's position and id to the sound-selection
 * callback.
 */
package app.callback;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.midador.carltune.MetronomeActivity;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final ListPopupWindow window;
    public final SoundSelectCallback listener;
    /**
     * The holder is stored as a SoundSelectCallback, so MetronomeClickHolder must implement that
     * interface.
     */
    public ListItemClickListener(ListPopupWindow window, MetronomeActivity.MetronomeClickHolder listener) {
        this.window = window;
        this.listener = listener;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.window.dismiss();
        this.listener.onSoundSelected(position, id);
    }
}
