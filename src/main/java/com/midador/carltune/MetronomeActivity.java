/*
 * Runs a metronome screen that loads five click sounds and opens the shared SQLite database,
 * creating it if needed. It keeps the active settings in row 1 of the metronome table and lists
 * every other row as a saved preset. Button clicks open popups and dialogs whose listeners edit
 * the current entry; tempo steps, beat-unit changes and preset picks go through runWhenStopped so
 * that playback halts before they apply. Playback starts a thread running MetronomeTickRunnable
 * and builds a fresh BeatScheduler from the current entry. The scheduler turns tempo, beat unit,
 * time signature and subdivision into a tick interval and per-tick accent volumes, and counts bars
 * for the play/rest practice cycle. Leaving with back writes the current entry back to row 1 and
 * releases the sound pool.
 */
package com.midador.carltune;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midador.view.MView;

import app.callback.BpmUnitSetter;
import app.callback.DeferredTask;
import app.callback.IconItemAdapter;
import app.callback.ListItemClickListener;
import app.callback.MetronomeEntryDialogListener;
import app.callback.MetronomeTickRunnable;
import app.callback.NoOpPopupDismissListener;
import app.callback.PracticeBarsListener;
import app.callback.PracticeResetListener;
import app.callback.PresetApplier;
import app.callback.ProgressDecrementUpdater;
import app.callback.ProgressIncrementUpdater;
import app.callback.RowTextAdapter;
import app.callback.SoundSelectCallback;
import app.callback.SoundSelectItemClickListener;
import app.callback.SoundSelectListener;
import app.callback.SubdivisionEnableListener;
import app.callback.TempoSeekBarListener;
import app.callback.TwoDigitFormatter;
import app.tuner.CarlTuneDbHelper;
import app.tuner.MetronomeDao;
import app.tuner.MetronomeEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public class MetronomeActivity extends BannerActivity implements View.OnClickListener {
	public MView metroView;
	/**
	 * Sample ids returned by SoundPool.load, filled in onCreate; the array is static, so all
	 * instances share the slots and the latest onCreate overwrites them.
	 */
	public static final int[] soundIds = new int[5];
	public boolean audible;
	public Thread ticker;
	public boolean running;
	public long lastSecondNanos;
	public MetronomeEntry current;
	public MetronomeDao dao;
	/**
	 * Accent volumes for bars whose beat count divides by four; BeatScheduler.fillAccents cycles
	 * through the array, giving the downbeat 1.0 and the middle beat 0.7.
	 */
	public static final float[] quarterAccents = {1.0f, 0.4f, 0.7f, 0.4f};
	public static final float[] tripleAccents = {1.0f, 0.4f, 0.4f};
	public static final float[] dupleAccents = {1.0f, 0.4f};
	public SoundPool soundPool;
	/**
	 * Display labels indexed by audio + 1, so sound 0 shows "1"; index 0 doubles as the idle
	 * beat-count text.
	 */
	public static final String[] soundNames = new String[]{"0","1","2","3","4","5","6","7","8","9","10","11","12", "13", "14", "15", "16"};
	public View hideIcon;
	public TextView timerText;
	public TextView beatCountText;
	public TextView normalBarText;
	public TextView hiddenBarText;
	/**
	 * Stored rows other than row 1, newest timestamp first; positions in this list are the adapter
	 * positions used by RowAdapter, RowHolder and the delete dialog.
	 */
	public ArrayList<MetronomeEntry> savedItems;
	/**
	 * Rebuilt by resetDisplay on each start, so bar counts and beat position begin from zero.
	 */
	public BeatScheduler beatScheduler;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_metronome);

		// @affects Volume Keys
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Five samples are loaded but at most three can sound at once; SoundPool loads
		// asynchronously, so a sample played before its load finishes is not heard.
		soundPool = new SoundPool.Builder().setMaxStreams(3).build();
		soundIds[0] = soundPool.load(this, R.raw.a1, 1);
		soundIds[1] = soundPool.load(this, R.raw.a2, 1);
		soundIds[2] = soundPool.load(this, R.raw.a3, 1);
		soundIds[3] = soundPool.load(this, R.raw.a4, 1);
		soundIds[4] = soundPool.load(this, R.raw.a5, 1);

		Context applicationContext = getApplicationContext();
		// Locking on the helper class stops two callers from both creating the helper and
		// database; the static fields are reused while both are set.
		synchronized (CarlTuneDbHelper.class) {
			if (CarlTuneDbHelper.database == null || CarlTuneDbHelper.instance == null) {
				CarlTuneDbHelper helper = CarlTuneDbHelper.instance = new CarlTuneDbHelper(applicationContext);
				try {
					SQLiteDatabase database = CarlTuneDbHelper.database = helper.getWritableDatabase();
					CarlTuneDbHelper.metronomeDao = new MetronomeDao(database);
				} catch (SQLiteException e) {
					e.printStackTrace();
					// With no database there is nothing to show, so the screen closes.
					finish();
					return;
				}
			}
		}
		dao = CarlTuneDbHelper.metronomeDao;
		// An empty table means a first run: row 1 and four sample presets are seeded from one
		// reused entry object.
		if ((int) DatabaseUtils.queryNumEntries(dao.database, "metronome") <= 0) {
			MetronomeEntry entry = new MetronomeEntry();
			entry.rowId = 1L;
			entry.bpm = 60;
			entry.bpmUnit = 0;
			entry.tUpper = 4;
			entry.tLower = 4;
			entry.audio = 0;
			entry.xBar = 0;
			entry.oBar = 0;
			entry.ts = System.currentTimeMillis();
			// row 1 holds the current settings
			dao.replaceRow(entry, entry.rowId);
			// sample presets
			dao.insert(entry);
			// Each following preset changes only some fields of the same entry, so unchanged
			// fields carry over; ts drops by one each time, so the "ts desc" query lists the
			// presets in the order they were inserted.
			entry.tUpper = 3;
			entry.tLower = 4;
			entry.subDiv = 8;
			entry.xBar = 2;
			entry.oBar = 2;
			entry.audio = 1;
			entry.ts -= 1L;
			dao.insert(entry);
			entry.tUpper = 3;
			entry.tLower = 8;
			entry.bpmUnit = 1;
			// 1024 is 0x400: the minutes byte is 4, the hours byte and the direction byte are 0,
			// which makes a four-minute count-up timer in formatTimer and the timer dialog.
			entry.timer = 1024;
			entry.xBar = 0;
			entry.oBar = 0;
			entry.audio = 2;
			entry.ts -= 1L;
			dao.insert(entry);
			// As with the 3/8 preset, subDiv still holds 8; with a lower number of 8,
			// BeatScheduler takes its default branch and gives one tick per beat.
			entry.tUpper = 6;
			entry.tLower = 8;
			entry.bpmUnit = 2;
			entry.timer = 0;
			entry.audio = 3;
			entry.ts -= 1L;
			dao.insert(entry);
		}
		ArrayList<MetronomeEntry> list = new ArrayList<>();
		// Rows come newest first; column indexes are looked up by name once, before the loop.
		Cursor cursor = dao.database.query("metronome", MetronomeEntry.MetronomeColumns.projection, null, null, null, null, "ts desc");
		if (cursor.moveToFirst()) {
			int rowIdIndex = cursor.getColumnIndex("rowid");
			int bpmIndex = cursor.getColumnIndex("bpm");
			int bpmUnitIndex = cursor.getColumnIndex("bpm_unit");
			int tUpperIndex = cursor.getColumnIndex("t_upper");
			int tLowerIndex = cursor.getColumnIndex("t_lower");
			int subDivIndex = cursor.getColumnIndex("sub_div");
			int audioIndex = cursor.getColumnIndex("audio");
			int xBarIndex = cursor.getColumnIndex("x_bar");
			int oBarIndex = cursor.getColumnIndex("o_bar");
			int timerIndex = cursor.getColumnIndex("timer");
			int tsIndex = cursor.getColumnIndex("ts");
			do {
				MetronomeEntry entry = new MetronomeEntry();
				entry.rowId = cursor.getLong(rowIdIndex);
				entry.bpm = cursor.getInt(bpmIndex);
				entry.bpmUnit = cursor.getInt(bpmUnitIndex);
				entry.tUpper = cursor.getInt(tUpperIndex);
				entry.tLower = cursor.getInt(tLowerIndex);
				entry.subDiv = cursor.getInt(subDivIndex);
				entry.audio = cursor.getInt(audioIndex);
				entry.xBar = cursor.getInt(xBarIndex);
				entry.oBar = cursor.getInt(oBarIndex);
				entry.timer = cursor.getInt(timerIndex);
				entry.ts = cursor.getLong(tsIndex);
				list.add(entry);
			} while (cursor.moveToNext());
		}
		cursor.close();
		savedItems = list;
		// row 1 is the current setting, not a saved preset
		for (MetronomeEntry metronomeEntry : list) {
			if (metronomeEntry.rowId != 1L) {
				continue;
			}
			// current keeps the first row-1 match. The break right after remove keeps the for-each
			// from throwing ConcurrentModificationException, and because savedItems is the same
			// list object, the removal drops row 1 from the preset list.
			if (current == null) {
				current = metronomeEntry;
			}
			savedItems.remove(metronomeEntry);
			break;
		}
		timerText = findViewById(R.id.tv_timer);
		updateTimerIcon(current.timer);
		timerText.setText(formatTimer(current.timer));
		((ImageButton)findViewById(R.id.bt_bpm_unit)).setImageResource(getBeatUnitIcon(current.bpmUnit, true));
		((TextView)findViewById(R.id.tv_sound_num)).setText(soundNames[current.audio + 1]);
		((Button)findViewById(R.id.bt_timesig)).setText(String.format(Locale.US, "%d/%d", current.tUpper, current.tLower));
		normalBarText = findViewById(R.id.tv_normal_bar);
		normalBarText.setText(String.valueOf(current.oBar));
		hiddenBarText = findViewById(R.id.tv_hidden_bar);
		hiddenBarText.setText(String.valueOf(current.xBar));
		hideIcon = findViewById(R.id.iv_visibility_off);
		audible = true;
		metroView = findViewById(R.id.mview);
		metroView.setColumns(current.tUpper);
		beatCountText = findViewById(R.id.tv_beat_count);
		((TextView)findViewById(R.id.tv_bpm)).setText(String.valueOf(current.bpm));
		SeekBar seekBar = findViewById(R.id.seek_bpm);
		// The bar starts at 40 bpm: progress 0 means 40, so bpm 120 sets progress 80.
		seekBar.setProgress(current.bpm - 40);
		seekBar.setOnSeekBarChangeListener(new TempoSeekBarListener(this));
		findViewById(R.id.bt_plus).setOnClickListener(this);
		findViewById(R.id.bt_minus).setOnClickListener(this);
		findViewById(R.id.bt_bpm_unit).setOnClickListener(this);
		findViewById(R.id.bt_play).setOnClickListener(this);
		findViewById(R.id.bt_timesig).setOnClickListener(this);
		findViewById(R.id.bt_sound_clip).setOnClickListener(this);
		findViewById(R.id.bt_save).setOnClickListener(this);
		findViewById(R.id.bt_audible).setOnClickListener(this);
		findViewById(R.id.practice_container).setOnClickListener(this);
		findViewById(R.id.bt_timer).setOnClickListener(this);

		RecyclerView recyclerView = findViewById(R.id.rv_list);
		recyclerView.setHasFixedSize(true);
		recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		// The adapter reads savedItems directly, so edits to that list show up once the adapter is
		// notified.
		recyclerView.setAdapter(new RowAdapter());
	}

	/**
	 * The icon depends only on the hours and minutes bytes; the count-direction byte does not
	 * affect it.
	 */
	public final void updateTimerIcon(int timer) {
		int iconResId = hasTimer(timer) ?
				R.drawable.ic_baseline_timer_24 : R.drawable.ic_baseline_timer_off_24;
		((ImageButton)findViewById(R.id.bt_timer)).setImageResource(iconResId);
	}

	/**
	 * For a save, the entry is current and itemIndex is ignored; for a delete, it is savedItems at
	 * itemIndex. The chosen entry is handed to MetronomeEntryDialogListener when OK is pressed.
	 */
	public final void showSaveDeleteDialog(int itemIndex, boolean isSave) {
		AlertDialog.Builder alertView = new AlertDialog.Builder(this);
		LayoutInflater layoutInflater = getLayoutInflater();
		View inflate = layoutInflater.inflate(R.layout.dialog_save_delete, null);
		alertView.setTitle(isSave ? R.string.save : R.string.delete);
		TextView mTextView = inflate.findViewById(R.id.tv_message);
		mTextView.setText(isSave ? R.string.save_q : R.string.delete_q);
		// The index is checked before get, so a position that went stale after a deletion cannot
		// throw here.
		if (!isSave && savedItems.size() <= itemIndex) {
			// the row no longer exists, refresh the list
			RecyclerView recyclerView = findViewById(R.id.rv_list);
			if (recyclerView.getAdapter() != null) {
				recyclerView.getAdapter().notifyDataSetChanged();
			}
			return;
		}
		MetronomeEntry entry = isSave ? current : (MetronomeEntry) savedItems.get(itemIndex);

		TextView mBPMTimeSigView = inflate.findViewById(R.id.tv_bpm_row);
		mBPMTimeSigView.setCompoundDrawablesWithIntrinsicBounds(getBeatUnitIcon(entry.bpmUnit, false),
				0, 0, 0);
		mBPMTimeSigView.setText(String.format(Locale.US, " =%d, %d/%d",
				entry.bpm, entry.tUpper, entry.tLower));

		TextView mSoundSetView = inflate.findViewById(R.id.tv_sound_row);
		mSoundSetView.setText(soundNames[entry.audio + 1]);
		ImageView mTimerIconView = inflate.findViewById(R.id.iv_timer_row);
		if (!hasTimer(entry.timer)) {
			mTimerIconView.setVisibility(View.GONE);
		}
		TextView mHiddenNormalBarView = inflate.findViewById(R.id.tv_hidden_normal_bar_row);
		// Practice bars appear in the summary only when both counts are non-zero.
		if (entry.xBar != 0 && entry.oBar != 0) {
			mHiddenNormalBarView.setText(String.format(Locale.US, "%d/%d",
					entry.xBar, entry.oBar));
		} else {
			mHiddenNormalBarView.setVisibility(View.GONE);
		}
		// the add/overwrite choice is only offered for an entry already stored under its own row
		if (isSave) {
			// The add/overwrite group stays visible only for a rowId other than 1 that is positive
			// and still found in the table; every other case hides it.
			long rowId = entry.rowId;
			if (rowId != 1L) {
				boolean exists = false;
				if (rowId > 0L) {
					Cursor cursor = dao.database.query("metronome", new String[]{"rowid"}, "rowid = ?",
							new String[]{String.valueOf(rowId)}, null, null, null);
					exists = cursor.moveToFirst();
					cursor.close();
				}
				if (!exists) {
					inflate.findViewById(R.id.rg_container).setVisibility(View.GONE);
				}
			} else {
				inflate.findViewById(R.id.rg_container).setVisibility(View.GONE);
			}
		} else {
			inflate.findViewById(R.id.rg_container).setVisibility(View.GONE);
		}
		RadioButton mAddRadioButton = inflate.findViewById(R.id.rb_add);
		alertView.setNegativeButton(android.R.string.cancel, null);
		alertView.setPositiveButton(android.R.string.ok,
				new MetronomeEntryDialogListener(this, isSave, entry, mAddRadioButton, itemIndex));
		alertView.setView(inflate);
		alertView.create().show();
	}

	/**
	 * Maps beat unit 0 to the quarter icon, 1 to the eighth and 2 to the dotted quarter; any other
	 * value gets the quarter icon. blue selects the toolbar set, false the set used in rows and
	 * dialogs.
	 */
	public static int getBeatUnitIcon(int unit, boolean blue) {
		int iconResId = blue ? R.drawable.ic_n4 : R.drawable.ic_bpm_unit_n4;
		if (unit == 1) {
			iconResId = blue ? R.drawable.ic_n8 : R.drawable.ic_bpm_unit_n8;
		} else if (unit == 2) {
			iconResId = blue ? R.drawable.ic_n4dot : R.drawable.ic_bpm_unit_n4dot;
		}
		return iconResId;
	}

	// hours in bits 16-23, minutes in bits 8-15
	public static String formatTimer(int timer) {
		// Example: 0x020500 gives hours 2 and minutes 5, shown as "02:05:00"; the seconds field is
		// fixed at 00.
		return hasTimer(timer) ? String.format(Locale.US,"%02d:%02d:00",
				timer >> 16 & 0xFF, timer >> 8 & 0xFF) : "00:00:00";
	}

	/**
	 * The mask drops the low direction byte, so 0x000001 (count-down with no time set) counts as
	 * no timer, while 0x000100 (one minute) counts.
	 */
	public static boolean hasTimer(int timer) {
		return (timer & 0xFFFF00) > 0;
	}

	@Override
	public final void onBackPressed() {
		// Playback is stopped before the sound pool is released below.
		stopTicker();
		if (dao != null) {
			// The row-1 key overrides whatever rowId current carries, so the active settings, even
			// after a preset is applied, land in row 1 for the next onCreate.
			ContentValues values = MetronomeDao.toContentValues(current);
			values.put("rowid", 1);
			dao.database.replace("metronome", null, values);
		}
		// Nulled after release so that onDestroy does not release it a second time.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.bt_plus:
				SeekBar seekBar = findViewById(R.id.seek_bpm);
				int progress = seekBar.getProgress();
				// A step is taken only while inside the bar's range; the updater runs once
				// playback has stopped.
				if (progress < seekBar.getMax()) {
					runWhenStopped(new ProgressIncrementUpdater(
							this, seekBar, progress));
				}
				break;
			case R.id.bt_minus:
				seekBar = findViewById(R.id.seek_bpm);
				progress = seekBar.getProgress();
				if (progress > 0) {
					runWhenStopped(new ProgressDecrementUpdater(
							this, seekBar, progress));
				}
				break;
			case R.id.bt_bpm_unit:
				// Inside this anonymous class, this is the holder, not the activity; BpmUnitSetter
				// receives the holder, whose activity field leads back here. Picking the unit
				// already in use does nothing.
				MetronomeClickHolder callback = new MetronomeClickHolder() {
					@Override
					public final void onSoundSelected(int idx, long id) {
						if (current.bpmUnit != idx) {
							runWhenStopped(new BpmUnitSetter(this, idx, v, id));
						}
					}
				};

				int unitCount = 3;
				int[] unitIcons = new int[unitCount];
				unitIcons[0] = R.drawable.ic_n4;
				unitIcons[1] = R.drawable.ic_n8;
				unitIcons[2] = R.drawable.ic_n4dot;
				// One map per unit icon under the key "image", bound to iv_icon in each popup row.
				ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < unitCount; i++) {
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("image", unitIcons[i]);
					data.add(item);
				}
				IconItemAdapter mAdapter = new IconItemAdapter(this, data,
						new String[]{"image"},
						new int[]{R.id.iv_icon},
						data);
				ListPopupWindow pw = new ListPopupWindow(this);
				pw.setModal(true);
				pw.setAnchorView(v);
				pw.setAdapter(mAdapter);
				pw.setOnItemClickListener(new ListItemClickListener(pw, callback));
				pw.setOnDismissListener(new NoOpPopupDismissListener());
				pw.show();
				pw.getListView();
				break;
			case R.id.bt_timesig:
				final View innerView;
				AlertDialog.Builder timeSigAlert = new AlertDialog.Builder(this);
				innerView = getLayoutInflater().inflate(R.layout.dialog_timesig, null);

				final RadioGroup mRadioGroup = innerView.findViewById(R.id.rg_subdiv);
				// For an eighth-note lower number, the subdivision buttons are disabled. Otherwise
				// subDiv 8 checks the second button, and any other value besides 0 and 4 (such as
				// 83) checks the third; 0 and 4 keep the layout's default choice.
				if (current.tLower == 8) {
					for(int i = 0; i < mRadioGroup.getChildCount(); ++i) {
						((RadioButton)mRadioGroup.getChildAt(i)).setEnabled(false);
					}
				} else if (current.subDiv != 0
						&& current.subDiv != 4){
					switch(current.subDiv) {
						case 8:
							{
								View child = mRadioGroup.getChildAt(1);
								((RadioButton)child).setChecked(true);
							}
							break;
						default:
							{
								View child = mRadioGroup.getChildAt(2);
								((RadioButton)child).setChecked(true);
							}
							break;
					}
				}
				NumberPicker mNumberPicker1 = innerView.findViewById(R.id.np_upper);
				mNumberPicker1.setMinValue(2);
				mNumberPicker1.setMaxValue(12);
				mNumberPicker1.setValue(current.tUpper);
				NumberPicker mNumberPicker2 = innerView.findViewById(R.id.np_lower);
				// Picker index 0, 1 and 2 stand for a lower number of 2, 4 and 8; a stored value
				// outside these falls back to index 0.
				mNumberPicker2.setDisplayedValues(new String[]{"2", "4", "8"});
				mNumberPicker2.setMinValue(0);
				mNumberPicker2.setMaxValue(2);
				switch(current.tLower) {
					case 4:
						mNumberPicker2.setValue(1);
						break;
					case 8:
						mNumberPicker2.setValue(2);
						break;
					default:
						mNumberPicker2.setValue(0);
						break;
				}
				mNumberPicker2.setWrapSelectorWheel(false);
				mNumberPicker2.setOnValueChangedListener(new SubdivisionEnableListener(this, mRadioGroup));

				timeSigAlert.setTitle("Time signature");
				timeSigAlert.setNegativeButton(android.R.string.cancel, null);
				timeSigAlert.setPositiveButton(android.R.string.ok,
						new MeterSettingsListener(this, mNumberPicker1, mNumberPicker2, mRadioGroup));
				timeSigAlert.setView(innerView);
				timeSigAlert.create().show();
				break;
			case R.id.bt_sound_clip:
				// Five choices labelled 1 to 5, the same labels soundNames gives for audio values
				// 0 to 4.
				String[] textArr = {"1", "2", "3", "4", "5"};
				final SoundSelectListener listener = new SoundSelectListener(this);
				ArrayList<HashMap<String, Object>> data2 = new ArrayList<HashMap<String, Object>>();
				for (int i = 0, size = textArr.length; i < size; i++) {
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("text", textArr[i]);
					data2.add(item);
				}
				RowTextAdapter adapter = new RowTextAdapter(this, data2,
						new String[]{"text"},
						new int[]{R.id.tv_text});
				ListPopupWindow pw2 = new ListPopupWindow(this);
				pw2.setModal(true);
				pw2.setAnchorView(v);
				pw2.setAdapter(adapter);
				pw2.setOnItemClickListener(new SoundSelectItemClickListener(pw2, listener));
				pw2.setOnDismissListener(new NoOpPopupDismissListener());
				pw2.show();
				pw2.getListView();
				break;
			case R.id.bt_save:
				showSaveDeleteDialog(0, true);
				break;
			case R.id.practice_container:
				AlertDialog.Builder alertView = new AlertDialog.Builder(this);
				final View innerView2 = getLayoutInflater().inflate(R.layout.dialog_practice, null);
				NumberPicker npHiddenPicker = innerView2.findViewById(R.id.np_hidden);
				npHiddenPicker.setMinValue(1);
				npHiddenPicker.setMaxValue(99);
				// A stored count of zero or less (practice off) opens the picker at 1, its
				// minimum; the normal-bar picker below does the same.
				npHiddenPicker.setValue(current.xBar <= 0 ? 1 : current.xBar);
				npHiddenPicker.setWrapSelectorWheel(false);
				NumberPicker npNormalPicker = innerView2.findViewById(R.id.np_normal);
				npNormalPicker.setMinValue(1);
				npNormalPicker.setMaxValue(99);
				npNormalPicker.setValue(current.oBar > 0 ? current.oBar : 1);
				npNormalPicker.setWrapSelectorWheel(false);

				alertView.setTitle(R.string.practice);
				alertView.setNegativeButton(android.R.string.cancel, null);
				alertView.setNeutralButton(R.string.reset, new PracticeResetListener(this));
				alertView.setPositiveButton(android.R.string.ok,
						new PracticeBarsListener(this, npHiddenPicker, npNormalPicker));
				alertView.setView(innerView2);
				alertView.create().show();
				break;
			case R.id.bt_timer:
				AlertDialog.Builder mTimerSettingsDialog = new AlertDialog.Builder(this);
				final View innerView3 = getLayoutInflater().inflate(R.layout.dialog_timer, null);
				mTimerSettingsDialog.setTitle(R.string.timer);
				RadioButton mCountUpRadioButton = innerView3.findViewById(R.id.rb_count_up);
				RadioButton mCountDownRadioButton = innerView3.findViewById(R.id.rb_count_down);
				// the low byte holds the count direction
				mCountUpRadioButton.setChecked((current.timer & 0xFF) == 0);
				mCountDownRadioButton.setChecked(!mCountUpRadioButton.isChecked());
				NumberPicker npHour = innerView3.findViewById(R.id.np_hour);
				npHour.setMinValue(0);
				npHour.setMaxValue(99);
				// Hours come from bits 16-23 and minutes from bits 8-15; for example, 1024 opens
				// at 0 h 4 min.
				npHour.setValue(current.timer >> 16 & 0xFF);
				npHour.setFormatter(new TwoDigitFormatter());
				NumberPicker npMin = innerView3.findViewById(R.id.np_minute);
				npMin.setMinValue(0);
				npMin.setMaxValue(59);
				npMin.setValue(current.timer >> 8 & 0xFF);
				npMin.setFormatter(new TwoDigitFormatter());
				mTimerSettingsDialog.setNegativeButton(android.R.string.cancel, null);
				mTimerSettingsDialog.setNeutralButton(R.string.reset, new TimerResetListener(this));
				mTimerSettingsDialog.setPositiveButton(android.R.string.ok,
						new TimerApplyListener(this, npHour, npMin, mCountDownRadioButton));
				mTimerSettingsDialog.setView(innerView3);
				mTimerSettingsDialog.create().show();
				break;
			case R.id.bt_audible:
				// Only the flag and the icon change; playback keeps running.
				audible = !audible;
				ImageButton mAudibleButton = (ImageButton)v;
				mAudibleButton.setImageResource(audible ?
						R.drawable.ic_baseline_volume_up_24 : R.drawable.ic_baseline_volume_off_24);
				break;
			case R.id.bt_play:
				// The icon switches to pause only here; stopPlaying restores the play icon.
				if (isPlaying()) {
					stopPlaying();
				} else {
					startPlaying();
					((ImageButton)v).setImageResource(R.drawable.ic_baseline_pause_24);
				}
				break;
			default:
				break;
		}
	}

	public final void setBpm(int bpm) {
		current.bpm = bpm;
		((TextView)findViewById(R.id.tv_bpm)).setText(String.valueOf(current.bpm));
	}

	/**
	 * stopTicker nulls the field after interrupting, so a stopped metronome reads as not playing.
	 */
	public final boolean isPlaying() {
		return ticker != null && !ticker.isInterrupted();
	}

	// stops playback before running the task; a stopped playback runs it later on the main thread
	public final void runWhenStopped(MetronomeAction task) {
		boolean playing = isPlaying();
		stopTicker();
		if (playing) {
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.post(new DeferredTask(this, task, 0));
		} else {
			task.run();
		}
	}

	/**
	 * stopTicker must run before addFlags because it clears the keep-screen-on flag; in the other
	 * order, the screen could sleep during playback. It also interrupts any previous ticker before
	 * a new one starts.
	 */
	public final void startPlaying() {
		stopTicker();
		// A new BeatScheduler is created before the thread starts, so each run begins at beat and
		// bar zero.
		resetDisplay();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ticker = new Thread(new MetronomeTickRunnable(this));
		ticker.start();
	}

	public final void stopPlaying() {
		// Returning early leaves the display untouched when nothing is playing.
		if (!isPlaying()) {
			return;
		}
		stopTicker();
		((ImageButton)findViewById(R.id.bt_play)).setImageResource(R.drawable.ic_baseline_play_arrow_24);
		beatCountText.setVisibility(View.VISIBLE);
		hideIcon.setVisibility(View.INVISIBLE);
		beatCountText.setText(soundNames[0]);
		normalBarText.setTextColor(Color.BLACK);
		hiddenBarText.setTextColor(Color.BLACK);
		metroView.setIndex(0);
		metroView.invalidate();
	}

	public final void stopTicker() {
		// interrupt only asks the thread to stop, but the field is cleared at once, so isPlaying
		// turns false even before the thread ends; the screen flag is cleared in every case.
		if (ticker != null && !ticker.isInterrupted()) {
			ticker.interrupt();
			ticker = null;
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/** Returns the beat display to its idle state after the settings changed. */
	public final void refreshViews() {
		// Unlike stopPlaying, this leaves the bar texts, colours and play icon as they are.
		beatCountText.setText(soundNames[0]);
		metroView.setIndex(0);
	}

	public final void resetDisplay() {
		beatScheduler = new BeatScheduler(current);
		beatCountText.setVisibility(View.VISIBLE);
		hideIcon.setVisibility(View.INVISIBLE);
		// The counters show 0/N only when a practice cycle is set, meaning both counts are
		// positive; for example, oBar 2 and xBar 1 show "0/2" and "0/1".
		if (beatScheduler.playBars <= 0 || beatScheduler.restBars <= 0) {
			normalBarText.setText("0");
			hiddenBarText.setText("0");
		} else {
			normalBarText.setText(String.format(Locale.US, "0/%d", beatScheduler.playBars));
			hiddenBarText.setText(String.format(Locale.US, "0/%d", beatScheduler.restBars));
		}
		timerText.setText(formatTimer(current.timer));
	}

	@Override
	public final void onDestroy() {
		stopTicker();
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		super.onDestroy();
	}

	/**
	 * Implemented by the updaters passed to runWhenStopped, such as ProgressIncrementUpdater,
	 * BpmUnitSetter and PresetApplier.
	 */
	public interface MetronomeAction {
		void run();
	}

	/** A beat-unit picker callback that knows its activity. */
	public abstract class MetronomeClickHolder implements SoundSelectCallback {
		public final MetronomeActivity activity = MetronomeActivity.this;
	}

	/**
	 * Shows savedItems and serves as each holder's RowListener, so row clicks route through
	 * RowHolder back to this activity.
	 */
	public final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
			implements RowListener {
		public final MetronomeActivity activity = MetronomeActivity.this;

		@Override
		public final int getItemCount() {
			return savedItems == null ? 0 : savedItems.size();
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			RowHolder mRowHolder = ((RowHolder)viewHolder);
			// Set on every bind, so a recycled holder's clicks reach this adapter.
			mRowHolder.mListener = this;
			final MetronomeEntry entry = (MetronomeEntry) savedItems.get(position);
			mRowHolder.bpmText.setText(String.format(Locale.US, " =%d, %d/%d",
					entry.bpm, entry.tUpper, entry.tLower));
			mRowHolder.bpmText.setCompoundDrawablesWithIntrinsicBounds(
					getBeatUnitIcon(entry.bpmUnit, false), 0, 0, 0);
			mRowHolder.soundText.setText(soundNames[entry.audio + 1]);
			mRowHolder.timerIcon.setVisibility(
					hasTimer(entry.timer) ? View.VISIBLE : View.GONE);
			if (entry.xBar != 0 && entry.oBar != 0) {
				mRowHolder.barText.setText(String.format(Locale.US,"%d/%d",
						entry.xBar, entry.oBar));
				mRowHolder.barText.setVisibility(View.VISIBLE);
			} else {
				mRowHolder.barText.setVisibility(View.GONE);
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.row_metronome, parent, false);
			return new RowHolder(v);
		}
	}

	/**
	 * Turns one MetronomeEntry into a tick plan: tickInterval in nanoseconds, one amplitude per
	 * tick of a bar, and bar counting for the play/rest cycle. Values are copied from the entry at
	 * construction, so later edits to the entry need a new scheduler.
	 */
	public static final class BeatScheduler {
		/**
		 * Ticks per beat: 1 with no subdivision, 2 when doubled, 3 for triplets.
		 */
		public int subdivision;
		/**
		 * One volume per tick in a bar, indexed by beatIndex.
		 */
		public float[] amplitudes;
		public int beatsPerBar;
		// nanoseconds between two ticks
		public long tickInterval;
		/** Time of the last tick, in nanoseconds */
		public long lastTickTime = 0L;
		public long startTime = 0L;
		/**
		 * Tick position within the bar, from 0 to amplitudes.length - 1.
		 */
		public int beatIndex;
		/**
		 * Bars completed since this scheduler was built.
		 */
		public int barCount;
		public int playBars;
		public int restBars;
		/**
		 * Position within the playing stretch, 1 to playBars, set back to 0 when a full cycle
		 * ends; restCount does the same for rest bars.
		 */
		public int cycleIndex;
		public int restCount;
		/**
		 * True while the current bar falls in the rest part of the cycle.
		 */
		public boolean resting;
		public boolean finished;

		public BeatScheduler(MetronomeEntry model) {
			beatsPerBar = model.tUpper;
			playBars = model.oBar;
			restBars = model.xBar;

			// beam is the length of a quarter note measured in the chosen unit: 2 eighths, or 2/3
			// of a dotted quarter.
			float beam;
			switch (model.bpmUnit) {
				case 1:
					beam = 2.0f;
					break;
				case 2:
					beam = 4.0f / 6.0f;
					break;
				default:
					beam = 1.0f;
					break;
			}
			// At this point the interval is one quarter note; the lower number then halves it for
			// eighth-note beats or doubles it for half-note beats. Example: 6/8 at 60
			// dotted-quarter bpm gives 6e10 * (2/3) / 60, about 666,666,666 ns, halved to about
			// 333 ms per eighth.
			tickInterval = (long) (60_000_000_000f * beam / model.bpm);
			if (model.tLower == 8) {
				tickInterval /= 2;
			} else if (model.tLower == 2) {
				tickInterval *= 2;
			}

			// subDiv 8 splits a quarter beat into two ticks and a half beat into four; 83 splits
			// them into three and six. Both leave eighth-note meters at one tick per beat, while
			// subDiv 4 always doubles the ticks.
			int groups;
			switch (model.subDiv) {
				case 8:
					switch (model.tLower) {
						case 4:
							groups = beatsPerBar * 2;
							tickInterval /= 2;
							break;
						case 2:
							groups = beatsPerBar * 4;
							tickInterval /= 4;
							break;
						default:
							groups = beatsPerBar;
							break;
					}
					break;
				case 83:
					switch (model.tLower) {
						case 4:
							groups = beatsPerBar * 3;
							tickInterval /= 3;
							break;
						case 2:
							groups = beatsPerBar * 6;
							tickInterval /= 6;
							break;
						default:
							groups = beatsPerBar;
							break;
					}
					break;
				case 4:
					groups = beatsPerBar * 2;
					tickInterval /= 2;
					break;
				default:
					groups = beatsPerBar;
					break;
			}
			amplitudes = new float[groups];
			// Ticks per beat; for example, 4/4 with subDiv 8 gives 8 / 4 = 2.
			subdivision = amplitudes.length / beatsPerBar;
			// The checks run in this order, so 6 or 12 beats take the three-beat pattern before
			// four is tried; 6/8 gets 1, .4, .4, 1, .4, .4. A count like 5 matches nothing, so
			// every tick, subdivisions included, plays at 1.0.
			if (model.tLower == 2) {
				fillAccents(dupleAccents);
			} else if (beatsPerBar % 3 == 0) {
				fillAccents(tripleAccents);
			} else if (beatsPerBar % 4 == 0) {
				fillAccents(quarterAccents);
			} else if (beatsPerBar % 2 == 0) {
				fillAccents(dupleAccents);
			} else {
				Arrays.fill(amplitudes, 1f);
			}
		}

		// each beat gets the next accent, its subdivisions a weak 0.4
		public final void fillAccents(float[] accents) {
			// count walks the accent array one beat at a time and wraps; for example, 4/4 with two
			// ticks per beat fills 1, .4, .4, .4, .7, .4, .4, .4.
			for (int i = 0, count = 0; i < beatsPerBar; i++) {
				for (int j = 0; j < subdivision; j++) {
					amplitudes[i * subdivision + j] = j == 0 ? accents[count] : 0.4f;
				}
				count++;
				count %= accents.length;
			}
		}

		/**
		 * Check whether it is time for next tick
		 * @param now current time in nanoseconds
		 */
		public final boolean advance(long now) {
			// The next tick is scheduled from the previous due time rather than from now, so late
			// polls add no drift. At most one tick is reported per call, so a caller that fell
			// behind gets consecutive true results until it catches up.
			long nextTickTime = lastTickTime + tickInterval;
			if (now >= nextTickTime) {
				lastTickTime = nextTickTime;
				beatIndex = (beatIndex + 1) % amplitudes.length;
				// a bar is counted on its last beat
				if (beatIndex % subdivision == 0 && beatIndex / subdivision + 1 == beatsPerBar) {
					++barCount;
					if (playBars > 0 && restBars > 0) {
						// Example with playBars 2 and restBars 2: barCount 1 and 2 set cycleIndex
						// to 1 and 2 (2 also clears restCount), 3 sets restCount to 1, and 4 wraps
						// to 0, setting cycleIndex 0 and restCount 2.
						int i = barCount % (playBars + restBars);
						if (i > 0) {
							if (i <= playBars) {
								cycleIndex = i;
								if (i == playBars) {
									restCount = 0;
								}
							} else {
								restCount = i - playBars;
							}
						} else {
							cycleIndex = 0;
							restCount = restBars;
						}
					}
				} else if (beatIndex == 0) {
					// At the downbeat, the new bar's rest state comes from the bars counted so
					// far. With 2 and 2, after two counted bars position 2 >= 2 makes bars three
					// and four rest, and after four, position 0 resumes playing; with no cycle
					// set, resting stays false.
					boolean rest = false;
					if (playBars > 0 && restBars > 0) {
						int position = barCount % (playBars + restBars);
						rest = position >= playBars;
					}
					resting = rest;
				}
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Holds one preset row's views; clicks on both the row and its delete icon go through onClick.
	 */
	public final class RowHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener {
		public RowListener mListener;
		public TextView bpmText;
		public TextView barText;
		public TextView soundText;
		public ImageView timerIcon;

		public RowHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			itemView.setBackgroundResource(R.drawable.selector_trans_sky);
			((ImageView)itemView.findViewById(R.id.iv_delete)).setOnClickListener(this);
			bpmText = itemView.findViewById(R.id.tv_bpm_row);
			barText = itemView.findViewById(R.id.tv_hidden_normal_bar_row);
			soundText = itemView.findViewById(R.id.tv_sound_row);
			timerIcon = itemView.findViewById(R.id.iv_timer_row);
		}

		@Override
		public final void onClick(View v) {
			if (mListener == null) {
				return;
			}
			// getAdapterPosition returns NO_POSITION (-1) while the list is changing, and a
			// position may exceed the list after a deletion; both cases are ignored.
			final int position = getAdapterPosition();
			// mListener has to be a RowAdapter for this cast to succeed.
			RowAdapter rowAdapter = ((RowAdapter)mListener);
			if (position < 0) {
				return;
			}
			if (position >= rowAdapter.getItemCount()) {
				return;
			}
			if (v.getId() == R.id.iv_delete) {
				showSaveDeleteDialog(position, false);
			} else {
				// Applying a preset first halts playback through runWhenStopped.
				runWhenStopped(new PresetApplier(position, rowAdapter));
			}
		}
	}

	/**
	 * Has no methods; RowHolder only stores it and casts it to RowAdapter.
	 */
	public interface RowListener {
	}
}
