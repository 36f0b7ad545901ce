/*
 * Applies the outcome of a metronome-entry dialog to both the database and the RecyclerView list.
 * When adding, it timestamps the entry and writes it to row 1. Then it either inserts a new row
 * and puts a new entry at the top of savedItems when the radio button is checked, or rewrites the
 * entry's own row and copies it onto the matching list item. Otherwise it deletes the entry's row
 * and removes the list item at the given position.
 */
package app.callback;

import android.content.DialogInterface;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import app.tuner.MetronomeEntry;

import com.midador.carltune.MetronomeActivity;
import com.midador.carltune.R;

public final class MetronomeEntryDialogListener implements DialogInterface.OnClickListener {
    public final MetronomeActivity activity;
    public final boolean isAdding;
    public final MetronomeEntry item;
    public final RadioButton radio;

    public final int position;
    public MetronomeEntryDialogListener(MetronomeActivity activity, boolean isAdding, MetronomeEntry item, RadioButton radio, int position) {
        this.activity= activity;
        this.isAdding = isAdding;
        this.item = item;
        this.radio = radio;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        final RecyclerView view= activity.findViewById(R.id.rv_list);
        if( isAdding) {
            item.ts= System.currentTimeMillis();
            // Row 1 is rewritten on every save, whichever branch follows.
            activity.dao.replaceRow(item, 1L);
            if (radio.isChecked()) {
                long rowId= activity.dao.insert(item);
                if( rowId> 0) {
                    item.rowId= rowId;
                    MetronomeEntry copyEntry= new MetronomeEntry(item);
                    activity.savedItems.add(0, copyEntry);
                    if(view.getAdapter()!= null && view.getLayoutManager()!= null) {
                        view.getAdapter().notifyItemInserted(0);
                        view.getLayoutManager().scrollToPosition(0);
                    }
                }
            }
            else if (activity.dao.replaceRow(item, item.rowId)> 0)
                for( int i = 0; i< activity.savedItems.size(); ++i) {
                    final MetronomeEntry entry = activity.savedItems.get(i);
                    if( entry.rowId== item.rowId){
                        entry.copyFrom(item);
                        if(view.getAdapter()!= null)
                            view.getAdapter().notifyItemChanged(i);
                        break;
                    }
                }
        }
        else {
            String[] args= {String.valueOf(item.rowId)};
            if( activity.dao.database.delete("metronome", "rowid = ?", args)> 0)   {
                // position must still point at this entry in savedItems, because removal goes by
                // index, not by rowId.
                activity.savedItems.remove(position);
                if(view.getAdapter()!= null)
                    view.getAdapter().notifyItemRemoved(position);
            }
        }
    }
}
