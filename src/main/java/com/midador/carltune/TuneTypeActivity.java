/*
 * Lists the tuning types defined in the tune_type string array, each as a row with a name, a
 * description and its notes written out, and lets the user pick exactly one. TypeAdapter parses
 * the array once, builds each row's note label and any underline spans, and keeps the chosen
 * position. Row taps go from TypeViewHolder to that adapter, and the done menu item returns the
 * chosen type id to the caller with the incoming RequestCode echoed back.
 */
package com.midador.carltune;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import font.FontLoader;
import app.tuner.AppPrefs;
import app.tuner.NoteNames;
import app.tuner.TuneType;

import java.util.ArrayList;

public class TuneTypeActivity extends BannerActivity {

    public RecyclerView recyclerView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tune_type);

        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        AppPrefs.getInstance(getApplicationContext());
        int tuneType = AppPrefs.getTuneType();
        TypeAdapter adapter = new TypeAdapter(tuneType);
        recyclerView.setAdapter(adapter);
        // scroll so that the selected row is shown
        layoutManager.scrollToPositionWithOffset(adapter.selectedIndex, 1);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_a4, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            TypeAdapter adapter = (TypeAdapter) recyclerView.getAdapter();
            //noinspection ConstantConditions
            int tuneType = adapter.items.get(adapter.selectedIndex).typeId;
            Intent intent = new Intent();
            intent.putExtra("tune_type", tuneType);
            // The caller's request code is echoed back, or -1 if it was not sent.
            intent.putExtra("RequestCode", getIntent().getIntExtra("RequestCode", -1));
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds no methods; TypeViewHolder casts it back to TypeAdapter.
     */
    public interface RowSelectListener {
    }

    public static final class TypeViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView instrumentText;
        public TextView typeNameText;
        public TextView keysText;
        public RadioButton selectRadio;

        public RowSelectListener listener;

        public TypeViewHolder(View view, RowSelectListener listener) {
            super(view);
            instrumentText = view.findViewById(R.id.tv_instrument);
            typeNameText = view.findViewById(R.id.tv_type_name);
            keysText = view.findViewById(R.id.tv_keys);
            selectRadio = view.findViewById(R.id.rb_select);
            selectRadio.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public final void onClick(View v) {
            RowSelectListener selectListener = listener;
            int position = getBindingAdapterPosition();
            TypeAdapter adapter = (TypeAdapter) selectListener;
            if (adapter.selectedIndex != position) {
                adapter.selectedIndex = position;
                // redraw the rows so that only the new choice stays checked
                adapter.notifyDataSetChanged();
            }
        }
    }

    public final class TypeAdapter extends
            RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements RowSelectListener {

        public ArrayList<TuneType> items;
        public int selectedIndex;

        public Typeface typeface = FontLoader.load(getBaseContext(), 0);
        public boolean systemFont;
        public boolean largeText;
        public float textScale;

        /**
         * Each array entry is split on ':' into a type id, name, description and a space-separated
         * list of key numbers. The keys are turned into a label such as "name - name - name" using
         * the note-name table chosen by the key name and the sharp/flat setting. If tuneType
         * matches no entry, selectedIndex keeps its default of 0, so the first row is checked.
         */
        public TypeAdapter(int tuneType) {
            AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
            systemFont = NoteNames.isFourthOrTritone(appPrefs.getKeyName());
            largeText = appPrefs.getKeyName() == 3 || appPrefs.getKeyName() == 5;
            int instrument = appPrefs.getKeyName();
            int refOffset = appPrefs.getSharpFlat();
            ArrayList<TuneType> list = new ArrayList<>();
            String[] pairs = getResources().getStringArray(R.array.tune_type);
            for (String pairStr : pairs) {
                // "id:name:description:keys"
                String[] tokens = pairStr.split(":");
                TuneType item = new TuneType();
                item.typeId = Integer.parseInt(tokens[0]);
                item.name = tokens[1];
                item.description = tokens[2];
                String[] notes = tokens[3].split("\\s+");
                // Type ids 1 and 32 are labelled without octave numbers.
                boolean octaveOn = item.typeId != 1 && item.typeId != 32;
                StringBuilder label = new StringBuilder();
                NoteNames.NoteGroup group = new NoteNames.NoteGroup();
                boolean extraParsing = NoteNames.isFourthOrTritone(instrument);
                if (extraParsing) {
                    // items stays null unless underlines are needed; onBindViewHolder then falls
                    // back to plain text.
                    group.items = new ArrayList<>();
                }
                int instr = instrument % 8;
                int offset = refOffset % 2;
                // Tracks the character position in label so that the underline spans line up: each
                // separator adds 3 and each octave digit adds 1.
                int col = 0;
                int i = 0;
                for (String token : notes) {
                    if (i > 0) {
                        label.append(" - ");
                        col += 3;
                    }
                    int key = Integer.parseInt(token);
                    String noteSymbol;
                    if (instr == 1) {
                        if (octaveOn) {
                            // For this naming table, a black key's accidental is moved after the
                            // octave: the name loses its last character, then the octave (key/12 -
                            // 1) and then "#" or "♭" are added. For example, key 61 gets octave 4
                            // followed by the accidental.
                            noteSymbol = NoteNames.noteNames[instr][offset][key % 12];
                            if (NoteNames.isBlackKey(key)) {
                                noteSymbol = noteSymbol.substring(0, noteSymbol.length() - 1);
                            }
                            label.append(noteSymbol);
                            int oct = key / 12 - 1;
                            label.append(oct);
                            if (NoteNames.isBlackKey(key)) {
                                noteSymbol = offset == 0 ? "#" : "♭";
                                label.append(noteSymbol);
                            }
                        } else {
                            noteSymbol = NoteNames.noteNames[instr][offset][key % 12];
                            label.append(noteSymbol);
                        }
                    } else {
                        noteSymbol = NoteNames.noteNames[instr][offset][key % 12];
                        if (extraParsing && NoteNames.isSharpOnly(key)) {
                            // For example, for the label's second note, col is the length of the
                            // first name plus its one octave digit plus 3 for " - "; the span
                            // covers exactly this name.
                            NoteNames.IntPair pair = new NoteNames.IntPair(col, col + noteSymbol.length());
                            group.items.add(pair);
                        }
                        label.append(noteSymbol);
                        col += noteSymbol.length();
                        if (octaveOn) {
                            // Here the octave is key/12 with no minus one, so key 61 shows 5.
                            // Counting it as one character assumes a key below 120.
                            label.append(key / 12);
                            ++col;
                        }
                    }
                    ++i;
                }
                group.label = label.toString();
                item.notes = group;
                list.add(item);
            }
            items = list;
            int index = 0;
            for (TuneType item : items) {
                if (item.typeId == tuneType) {
                    selectedIndex = index;
                    break;
                }
                ++index;
            }
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder,
                            int position) {
            TypeViewHolder vh = (TypeViewHolder) holder;
            TuneType item = items.get(position);
            vh.instrumentText.setText(item.name);
            vh.typeNameText.setText(item.description);
            Typeface typeface;
            if (systemFont) {
                typeface = Typeface.DEFAULT;
            } else {
                typeface = this.typeface;
            }
            vh.keysText.setTypeface(typeface);
            // The scale is measured once, from the first row bound: the pixel size is divided by
            // density and multiplied by 1.3. It is reused for every later row, so recycled rows
            // that already have the larger size do not grow again.
            if (largeText && textScale == 0.0f) {
                textScale = 1.3f * vh.keysText.getTextSize() / getResources().getDisplayMetrics().density;
            }
            if (textScale > 0) {
                vh.keysText.setTextSize(textScale);
            }
            ArrayList<NoteNames.IntPair> spans = item.notes.items;
            if (spans != null && spans.size() > 0) {
                SpannableString composed = new SpannableString(item.notes.label);
                for (NoteNames.IntPair pair : spans) {
                    composed.setSpan(new UnderlineSpan(), pair.low, pair.high, 0);
                }
                vh.keysText.setText(composed);
            } else {
                vh.keysText.setText(item.notes.label);
            }
            // Set on every bind, because recycled rows would otherwise keep the checked state of
            // the row they last showed.
            vh.selectRadio.setChecked(position == selectedIndex);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.row_tunetype, parent, false);
            return new TypeViewHolder(view, this);
        }
    }
}
