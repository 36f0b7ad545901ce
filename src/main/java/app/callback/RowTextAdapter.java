/*
 * SimpleAdapter that always inflates the row_text layout, binding each map's from keys to the to
 * view ids.
 */
package app.callback;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.midador.carltune.R;

import java.util.ArrayList;

public final class RowTextAdapter extends SimpleAdapter {
    public RowTextAdapter(Context context, ArrayList data, String[] from, int[] to) {
        super(context, data, R.layout.row_text, from, to);
    }
}
