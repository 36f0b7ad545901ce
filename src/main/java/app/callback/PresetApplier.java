package app.callback;

import android.graphics.Color;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.tuner.MetronomeEntry;

import com.midador.carltune.MetronomeActivity;
import com.midador.carltune.R;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.Locale;

import commands.ViewTouchListener;
import compat.ViewHelper;
import sheet.SheetStateRunnable;
import strings.StringJoiner;

/**
 * Serves two roles: with an activity holder, index picks a saved preset; with a SideSheetBehavior
 * holder, index is a sheet state.
 */
public final class PresetApplier implements MetronomeActivity.MetronomeAction, ViewTouchListener {
    public final Object holder;
    public final int index;

    public PresetApplier(int index, Object holder) {
        this.holder = holder;
        this.index = index;
    }

    @Override
    public final void run() {
        MetronomeActivity.MetronomeActivityHolder holder = (MetronomeActivity.MetronomeActivityHolder) this.holder;
        int index = this.index;
        MetronomeActivity activity = holder.activity;
        MetronomeEntry selected = (MetronomeEntry) activity.savedItems.get(index);
        // The preset is copied into the current entry and saved, and every view below is refreshed
        // from it.
        activity.current.copyFrom(selected);
        // The seek bar below is offset by 40, so a preset of 120 BPM sets progress 80.
        activity.dao.save(selected, 1L);
        ((ImageButton) activity.findViewById(R.id.bt_bpm_unit))
                .setImageResource(MetronomeActivity.getBeatUnitIcon(selected.bpmUnit, true));
        ((TextView) activity.findViewById(R.id.tv_bpm))
                .setText(String.valueOf(selected.bpm));
        ((SeekBar) activity.findViewById(R.id.seek_bpm))
                .setProgress(selected.bpm - 40);
        activity.normalBarText.setText(String.valueOf(selected.oBar));
        activity.hiddenBarText.setText(String.valueOf(selected.xBar));
        // Both bar counts return to black text.
        activity.normalBarText.setTextColor(Color.BLACK);
        activity.hiddenBarText.setTextColor(Color.BLACK);
        activity.updateTimerIcon(selected.timer);
        activity.timerText.setText(MetronomeActivity.formatTimer(selected.timer));
        // The sound label below indexes soundNames with audio + 1, read from current after the
        // copy.
        String t = String.format(Locale.US, "%d/%d", selected.tUpper, selected.tLower);
        ((Button) activity.findViewById(R.id.bt_timesig)).setText(t);
        ((TextView) activity.findViewById(R.id.tv_sound_num))
                .setText(MetronomeActivity.soundNames[activity.current.audio + 1]);
        int columns = selected.tUpper;
        activity.beatGrid.setColumns(columns);
        activity.beatGrid.invalidate();
        activity.refreshViews();
    }

    @Override
    public final boolean perform(View v) {
        SideSheetBehavior behavior = (SideSheetBehavior) holder;
        int state = index;
        behavior.getClass();
        if (state == 1 || state == 2) {
            // States 1 and 2, dragging and settling, are rejected; callers may not set them.
            throw new IllegalArgumentException(StringJoiner.join(androidx.activity.result.a_2.b("STATE_"), state == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
        }
        Reference viewRef = behavior.o;
        if (viewRef == null || viewRef.get() == null) {
            behavior.s(state);
        } else {
            View sheetView = (View) behavior.o.get();
            SheetStateRunnable stateRunnable = new SheetStateRunnable(behavior, state);
            // With no parent or no pending layout, the state is applied immediately.
            ViewParent parent = sheetView.getParent();
            // Wait for the pending layout before applying the state
            boolean postLater = parent != null && parent.isLayoutRequested()
                    && ViewHelper.Layout.isLaidOut(sheetView);
            if (postLater) sheetView.post(stateRunnable);
            else stateRunnable.run();
        }
        // Always reports the action as handled.
        return true;
    }
}
