/*
 * Drives MetronomeActivity through its tempo, time signature, sound, practice, timer and preset
 * controls. It checks the screen, the SoundPool shadow's playbacks and the metronome table. Row 1
 * of that table holds the screen's working settings: opening reads it, and applying a preset or
 * leaving writes it; the other rows are presets, listed newest first. Playback runs on a ticker
 * thread, so tests wait with waitFor and end it with stopPlaying or the play button. The seek-bar
 * drags here fit bpm = progress + 40, so 80 gives 120 and 200 gives 240, a beat every 250 ms.
 */
package com.midador.carltune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.tuner.CarlTuneDbHelper;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowSoundPool;

public class MetronomeActivityTest extends AppTestBase {

    private MetronomeActivity open() {
        // RequestCode 110 matches the code the main menu's metronome row sends.
        Intent intent = new Intent(app, MetronomeActivity.class).putExtra("RequestCode", 110);
        MetronomeActivity activity = Robolectric.buildActivity(MetronomeActivity.class, intent).setup().get();
        idle(50);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(MetronomeActivity activity, int id) {
        // Returns the resource id the button's drawable was created from, so icons can be
        // compared.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String row(MetronomeActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Scrolling first makes sure the holder is bound; for an unbound position the lookup would
        // return null.
        list.scrollToPosition(position);
        idle(10);
        return text(list.findViewHolderForAdapterPosition(position).itemView, R.id.tv_bpm_row);
    }

    private static int bpmOfRow1() {
        // Reads row 1, the working settings, straight from the table.
        Cursor cursor = CarlTuneDbHelper.database.rawQuery("SELECT bpm FROM metronome WHERE rowid = ?", new String[]{"1"});
        cursor.moveToFirst();
        int bpm = cursor.getInt(0);
        cursor.close();
        return bpm;
    }

    private static void drag(MetronomeActivity activity, int progress) {
        SeekBar seek = activity.findViewById(R.id.seek_bpm);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seek).getOnSeekBarChangeListener();
        // Replays a full touch drag: start, the new progress reported as coming from the user,
        // then stop.
        listener.onStartTrackingTouch(seek);
        seek.setProgress(progress);
        listener.onProgressChanged(seek, progress, true);
        listener.onStopTrackingTouch(seek);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(10);
    }

    private static ShadowSoundPool sounds(MetronomeActivity activity) {
        return shadowOf(activity.soundPool);
    }

    @Test
    public void opensWithTheSeededSettingsAndPresetsNewestFirst() {
        MetronomeActivity activity = open();
        // The seeded working settings are 60 bpm in 4/4, and the four presets list in the order
        // asserted below.
        assertEquals("60", text(activity.getWindow().getDecorView(), R.id.tv_bpm));
        assertEquals("4/4", text(activity.getWindow().getDecorView(), R.id.bt_timesig));
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        assertEquals(" =60, 4/4", row(activity, 0));
        assertEquals(" =60, 3/4", row(activity, 1));
        assertEquals(" =60, 3/8", row(activity, 2));
        assertEquals(" =60, 6/8", row(activity, 3));

        // A change to row 1 in the table shows on the next open, so the screen loads its settings
        // from there.
        CarlTuneDbHelper.database.execSQL("UPDATE metronome SET bpm = ?, t_upper = ? WHERE rowid = ?", new Object[]{90, 5, 1});
        MetronomeActivity later = open();
        assertEquals("90", text(later.getWindow().getDecorView(), R.id.tv_bpm));
        assertEquals("5/4", text(later.getWindow().getDecorView(), R.id.bt_timesig));
    }

    @Test
    public void aDatabaseThatCannotBeOpenedClosesTheScreen() {
        // A directory where the database file belongs cannot be opened as one.
        assertTrue(app.getDatabasePath("carltune.db").mkdirs());
        assertTrue(Robolectric.buildActivity(MetronomeActivity.class).setup().get().isFinishing());
    }

    @Test
    public void playCountsTheBeatsOfTheBarAndStopRestoresTheIdleDisplay() throws InterruptedException {
        MetronomeActivity activity = open();
        // Progress 200 sets a fast tempo, so a whole bar passes well inside waitFor's limit.
        drag(activity, 200);
        activity.findViewById(R.id.bt_play).performClick();
        assertEquals(R.drawable.ic_baseline_pause_24, icon(activity, R.id.bt_play));
        Set<String> beats = new HashSet<>();
        // Collects every beat count seen while waiting for 4, so the bar's counts 2 and 3 can be
        // checked afterwards.
        assertTrue(waitFor(() -> {
            beats.add(activity.beatCountText.getText().toString());
            return beats.contains("4");
        }));
        assertTrue(beats.contains("2") && beats.contains("3"));
        // The default click is the a1 sound.
        assertTrue(sounds(activity).wasResourcePlayed(R.raw.a1));

        activity.findViewById(R.id.bt_play).performClick();
        // Stopping resets the counter to 0 and restores the play icon.
        assertFalse(activity.isPlaying());
        assertEquals("0", activity.beatCountText.getText().toString());
        assertEquals(R.drawable.ic_baseline_play_arrow_24, icon(activity, R.id.bt_play));
    }

    @Test
    public void tempoFollowsTheSeekBarAndTheButtonsEvenWhilePlaying() {
        MetronomeActivity activity = open();
        drag(activity, 80);
        // 80 + 40 = 120 bpm.
        assertEquals(120, activity.current.bpm);
        activity.findViewById(R.id.bt_play).performClick();
        activity.findViewById(R.id.bt_plus).performClick();
        idle(10);
        // Plus and minus step the tempo by 1 and update the label while playback continues; two
        // minuses from 121 give 119.
        assertEquals(121, activity.current.bpm);
        assertEquals("121", text(activity.getWindow().getDecorView(), R.id.tv_bpm));
        assertTrue(activity.isPlaying());
        activity.findViewById(R.id.bt_minus).performClick();
        idle(10);
        activity.findViewById(R.id.bt_minus).performClick();
        idle(10);
        assertEquals(119, activity.current.bpm);
        // Ends the ticker thread before the test finishes.
        activity.stopPlaying();
    }

    @Test
    public void beatUnitAndClickSoundAreChosenFromTheirPopups() throws InterruptedException {
        MetronomeActivity activity = open();
        activity.findViewById(R.id.bt_bpm_unit).performClick();
        // Item 1 selects bpmUnit 1, shown with the ic_n8 icon.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        assertEquals(1, activity.current.bpmUnit);
        assertEquals(R.drawable.ic_n8, icon(activity, R.id.bt_bpm_unit));

        activity.findViewById(R.id.bt_sound_clip).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(2);
        assertEquals(2, activity.current.audio);
        // Item 2 sets audio 2, which is labelled 3 and plays a3.
        assertEquals("3", text(activity.getWindow().getDecorView(), R.id.tv_sound_num));
        drag(activity, 200);
        activity.findViewById(R.id.bt_play).performClick();
        assertTrue(waitFor(() -> sounds(activity).wasResourcePlayed(R.raw.a3)));
        activity.stopPlaying();
    }

    @Test
    public void timeSignatureAndSubdivisionComeFromTheirDialog() throws Exception {
        MetronomeActivity activity = open();
        activity.findViewById(R.id.bt_timesig).performClick();
        AlertDialog timesig = dialog();
        // Upper 3 with the eighth subdivision gives 3/4, subDiv 8 and three columns.
        pick(timesig.findViewById(R.id.np_upper), 3);
        ((RadioButton) timesig.findViewById(R.id.rb_n8)).setChecked(true);
        press(timesig, AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, activity.current.tUpper);
        assertEquals(8, activity.current.subDiv);
        assertEquals("3/4", text(activity.getWindow().getDecorView(), R.id.bt_timesig));
        assertEquals(3, activity.metroView.columns);

        activity.findViewById(R.id.bt_timesig).performClick();
        AlertDialog eighths = dialog();
        // Lower picker value 2 gives tLower 8; that disables rb_n8 and drops subDiv to 0.
        pick(eighths.findViewById(R.id.np_lower), 2);
        assertFalse(eighths.findViewById(R.id.rb_n8).isEnabled());
        press(eighths, AlertDialog.BUTTON_POSITIVE);
        assertEquals(8, activity.current.tLower);
        assertEquals(0, activity.current.subDiv);
    }

    @Test
    public void aSilentMetronomePlaysItsTicksAtNoVolume() throws InterruptedException {
        MetronomeActivity activity = open();
        // Muting keeps the ticks playing at zero volume, which every a1 playback below must show.
        activity.findViewById(R.id.bt_audible).performClick();
        assertEquals(R.drawable.ic_baseline_volume_off_24, icon(activity, R.id.bt_audible));
        drag(activity, 200);
        activity.findViewById(R.id.bt_play).performClick();
        assertTrue(waitFor(() -> sounds(activity).getResourcePlaybacks(R.raw.a1).size() > 2));
        activity.stopPlaying();
        for (ShadowSoundPool.Playback playback : sounds(activity).getResourcePlaybacks(R.raw.a1)) {
            assertEquals(0f, playback.leftVolume, 0f);
        }
    }

    @Test
    public void practicePlaysBarsThenSilentBarsAndResets() throws Exception {
        MetronomeActivity activity = open();
        activity.findViewById(R.id.practice_container).performClick();
        AlertDialog practice = dialog();
        // Sets one normal bar then one hidden bar. During the hidden bar hideIcon shows and the
        // bar text reads 0/1 in the asserted colour.
        pick(practice.findViewById(R.id.np_normal), 1);
        pick(practice.findViewById(R.id.np_hidden), 1);
        press(practice, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, activity.current.oBar);
        assertEquals(1, activity.current.xBar);

        drag(activity, 200);
        activity.findViewById(R.id.bt_play).performClick();
        assertTrue(waitFor(() -> activity.hideIcon.getVisibility() == View.VISIBLE));
        assertEquals("0/1", activity.hiddenBarText.getText().toString());
        assertEquals(0xFFFF00FF, activity.hiddenBarText.getCurrentTextColor());
        activity.stopPlaying();

        activity.findViewById(R.id.practice_container).performClick();
        // Neutral clears both bar counts and the bar text.
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(0, activity.current.oBar);
        assertEquals(0, activity.current.xBar);
        assertEquals("0", activity.hiddenBarText.getText().toString());
    }

    @Test
    public void timerCountsDownAndEndsTheTicksAndResets() throws Exception {
        MetronomeActivity activity = open();
        activity.findViewById(R.id.bt_timer).performClick();
        AlertDialog timer = dialog();
        ((RadioButton) timer.findViewById(R.id.rb_count_down)).setChecked(true);
        // Count-down with 1 minute stores timer as 1 << 8 | 1 = 257 and shows 00:01:00.
        pick(timer.findViewById(R.id.np_minute), 1);
        press(timer, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1 << 8 | 1, activity.current.timer);
        assertEquals(R.drawable.ic_baseline_timer_24, icon(activity, R.id.bt_timer));
        assertEquals("00:01:00", activity.timerText.getText().toString());

        activity.findViewById(R.id.bt_play).performClick();
        // The display counts down once playing. Moving the scheduler's start back 60 s
        // (60,000,000,000 ns) makes the minute elapse, and the ticker thread ends.
        assertTrue(waitFor(() -> activity.timerText.getText().toString().equals("00:00:59")));
        Thread ticker = activity.ticker;
        activity.beatScheduler.startTime -= 60_000_000_000L;
        assertTrue(waitFor(() -> !ticker.isAlive()));

        activity.stopPlaying();
        activity.findViewById(R.id.bt_timer).performClick();
        // Neutral clears the timer value, its text and its icon.
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(0, activity.current.timer);
        assertEquals("00:00:00", activity.timerText.getText().toString());
        assertEquals(R.drawable.ic_baseline_timer_off_24, icon(activity, R.id.bt_timer));
    }

    @Test
    public void presetsAreSavedAppliedOverwrittenAndDeleted() {
        MetronomeActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // 50 gives 90 bpm. Saving with no preset applied hides the overwrite choice and adds a
        // fifth row at the top, and row 1 also holds 90.
        drag(activity, 50);
        activity.findViewById(R.id.bt_save).performClick();
        AlertDialog save = dialog();
        assertEquals(View.GONE, save.findViewById(R.id.rg_container).getVisibility());
        press(save, AlertDialog.BUTTON_POSITIVE);
        idle(10);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(" =90, 4/4", row(activity, 0));
        assertEquals(90, bpmOfRow1());

        row(activity, 3);
        // Applying the 3/8 preset copies it into the working settings, so row 1 goes back to 60.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(8, activity.current.tLower);
        assertEquals("3/8", text(activity.getWindow().getDecorView(), R.id.bt_timesig));
        assertEquals(60, bpmOfRow1());

        drag(activity, 60);
        activity.findViewById(R.id.bt_save).performClick();
        AlertDialog overwrite = dialog();
        // With a preset applied, the save dialog offers the choice. Its second option overwrites
        // that preset in place, keeping 5 rows and making position 3 read 100 bpm.
        assertEquals(View.VISIBLE, overwrite.findViewById(R.id.rg_container).getVisibility());
        ((RadioButton) ((android.widget.RadioGroup) overwrite.findViewById(R.id.rg_container)).getChildAt(1)).setChecked(true);
        press(overwrite, AlertDialog.BUTTON_POSITIVE);
        idle(10);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(" =100, 3/8", row(activity, 3));

        row(activity, 0);
        // Deleting the top preset leaves 4 list rows, while the table still holds 5 because row 1
        // is not listed as a preset.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        idle(10);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(5, android.database.DatabaseUtils.queryNumEntries(CarlTuneDbHelper.database, "metronome"));
    }

    @Test
    public void leavingSavesTheScreensSettingsInRowOne() {
        MetronomeActivity activity = open();
        drag(activity, 70);
        activity.onBackPressed();
        // Back saves the working settings: 70 gives 110 bpm in row 1.
        assertEquals(110, bpmOfRow1());
    }
}
