/*
 * Holds one metronome row's values; the copy constructor and copyFrom copy every field, rowId
 * included.
 */
package app.tuner;

public final class MetronomeEntry {

	public long rowId;

	public int bpm;
	public int bpmUnit;
	public int tUpper;
	public int tLower;
	public int subDiv;
	public int audio;
	public int xBar;
	public int oBar;
	public int timer;
	public long ts;

	public MetronomeEntry() {}
	
	public MetronomeEntry(MetronomeEntry copy) {
		copyFrom(copy);
	}

	public void copyFrom(MetronomeEntry copy) {
		rowId = copy.rowId;
		bpm = copy.bpm;
		bpmUnit = copy.bpmUnit;
		tUpper = copy.tUpper;
		tLower = copy.tLower;
		subDiv = copy.subDiv;
		audio = copy.audio;
		xBar = copy.xBar;
		oBar = copy.oBar;
		timer = copy.timer;
		ts = copy.ts;
	}

	public interface MetronomeColumns {

		/**
		 * SQLite's * omits the hidden rowid, so it is listed first to read row ids along with all
		 * columns.
		 */
		String[] projection = {
			"rowid",
			"*"
		};		
	}
}
