/*
 * Lets the user pick one of eight note-naming styles and a sharp or flat setting, and returns both
 * to the caller as a result. onCreate preselects the stored style and accidental, fills the list
 * from NotationAdapter and scrolls to the chosen row. A row tap goes through NotationViewHolder
 * into the adapter's selected field, and the Done menu item sends selected, the radio group choice
 * and the caller's RequestCode back before finishing.
 */
package com.midador.carltune;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.tuner.AppPrefs;
import app.tuner.NoteNames;

import font.FontLoader;

import java.util.ArrayList;

public class NotationActivity extends BannerActivity {
    /**
     * The list of styles; its adapter holds the selected row read by the Done handler.
     */
    public RecyclerView recyclerView;
    public NotationAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notation);
        AppPrefs settings = AppPrefs.getInstance(getApplicationContext());
        // The stored style index doubles as the row position and the adapter's initial selection.
        int notationStyle = settings.getKeyName();
        int accidental = settings.getSharpFlat();
        RadioGroup radioGroup = findViewById(R.id.rg_sb);
        // The stored value is used as a child index of the group, so anything other than a valid
        // child position yields null and setChecked throws.
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(accidental);
        radioButton.setChecked(true);
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NotationAdapter(notationStyle);
        recyclerView.setAdapter(adapter);
        // Scroll so that the selected style is the first visible row.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Puts the stored style's row at the top of the list, offset by 1 pixel.
        manager.scrollToPositionWithOffset(notationStyle, 1);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.menu_done) {
            Intent intent = new Intent();
            RadioGroup radioGroup = findViewById(R.id.rg_sb);
            int checkedId = radioGroup.getCheckedRadioButtonId();
            boolean isSharp = (checkedId == R.id.rb_sharp);
            // 0 when the sharp button is checked, otherwise 1, including when no button is
            // checked.
            int i = isSharp ? 0 : 1;
            intent.putExtra("sb", i);
            // The adapter's selected row is returned as the style index.
            int type = adapter.selected;
            intent.putExtra("name_type", type);
            // The caller's RequestCode is passed back unchanged, or -1 if none was given.
            intent.putExtra("RequestCode", getIntent().getIntExtra("RequestCode", -1));
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Marker type with no methods; the holder casts it to NotationAdapter, so only that adapter
     * works as a listener.
     */
    public interface ItemClickListener {
    }

    public static final class NotationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RadioButton radioButton;
        public ItemClickListener listener;

        public NotationViewHolder(View parent, ItemClickListener listener) {
            super(parent);
            radioButton = parent.findViewById(R.id.rb_notation);
            Context context = parent.getContext();
            Typeface face;
            // Every row's button uses the font loaded by FontLoader.load with index 0.
            face = FontLoader.load(context, 0);
            radioButton.setTypeface(face);
            radioButton.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public final void onClick(View v) {
            ItemClickListener clickListener = listener;
            // Can be RecyclerView.NO_POSITION (-1) during a layout change, in which case selected
            // becomes -1 and no row stays checked.
            int position = getBindingAdapterPosition();
            NotationAdapter notationAdapter = (NotationAdapter) clickListener;
            if (notationAdapter.selected != position) {
                notationAdapter.selected = position;
                // All rows are rebound so that the previously checked button is cleared.
                notationAdapter.notifyDataSetChanged();
            }
        }
    }

    public final class NotationAdapter extends RecyclerView.Adapter implements ItemClickListener {
        public ArrayList names;
        public int selected;

        public NotationAdapter(int selected) {
            super();
            names = new ArrayList();
            this.selected = selected;
            StringBuilder sb = new StringBuilder();
            // Picks these seven positions from each style's noteNames[i][0] array.
            int[] indices = new int[]{0, 2, 4, 5, 7, 9, 11};
            // Builds eight rows, each the seven names joined by spaces with a trailing space; the
            // row index equals the style index.
            for (int i = 0; i < 8; i++) {
                sb.setLength(0);
                for (int j = 0; j < 7; j++) {
                    sb.append(NoteNames.noteNames[i][0][indices[j]]);
                    sb.append(" ");
                }
                names.add(sb.toString());
            }
        }

        @Override
        public final int getItemCount() {
            return names.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View item = inflater.inflate(R.layout.row_notation, parent, false);
            NotationViewHolder holder = new NotationViewHolder(item, this);
            return holder;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NotationViewHolder nvh = (NotationViewHolder) holder;
            nvh.radioButton.setText((CharSequence) names.get(position));
            // Only the selected row is checked, so rebinding after a click moves the check mark.
            boolean checked = (selected == position);
            nvh.radioButton.setChecked(checked);
        }
    }
}
