package app.callback;

import android.database.Cursor;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Groups cursor rows into the given map, keyed by column 0. Each bucket is a set of column 1 and
 * column 2 pairs.
 */
public final class CursorMapCollector implements a5.c_2, c3.u_2.a_2 {

    private final Object map;

    public CursorMapCollector(Object map) {
        this.map = map;
    }

    @Override
    public Object apply(Object rowObject) {
        Map<Long, Set<c3.u_2.b_2>> buckets = (Map<Long, Set<c3.u_2.b_2>>) this.map;
        Cursor row = (Cursor) rowObject;
        s2.b_2 log = c3.u_2.l;

        // Reads from the cursor's current position to its end.
        while (row.moveToNext()) {
            long key = row.getLong(0);

            // Get existing or create new set for this key
            Set<c3.u_2.b_2> bucket = buckets.get(key);

            if (bucket == null) {
                bucket = new HashSet<>();
                buckets.put(key, bucket);
            }

            bucket.add(new c3.u_2.b_2(
                    row.getString(1),
                    row.getString(2)
            ));
        }

        // Always returns null. The only result is what is added to the passed map.
        return null;
    }

    /**
     * Here the same field is cast to ReviewHelper. An instance used for both apply and g would
     * need an object that is both a Map and a ReviewHelper.
     */
    @Override
    public void g(a5.g_2 err) {
        ((ReviewHelper) this.map).reviewInfo = null;
    }
}
