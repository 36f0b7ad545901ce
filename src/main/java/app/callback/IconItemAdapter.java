/*
 * SimpleAdapter bound to the row_icon layout. It reports each row's id as the value stored under
 * "image" in the map at the same position of a separate items list.
 */
package app.callback;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.midador.carltune.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class IconItemAdapter extends SimpleAdapter {
    public final List items;
    public IconItemAdapter(Context context, ArrayList data, String[] from, int[] to, ArrayList items) {
        super(context, data, R.layout.row_icon, from, to);
        this.items= items;
    }
    @Override
    public final long getItemId(int position) {
        Map map= (Map) items.get(position);
        Integer imageId= (Integer) map.get("image");
        // A row without an image value gets id -1.
        return( imageId== null)? -1: imageId;
    }
}
