/*
 * Writes MetronomeEntry objects to the metronome table through toContentValues, which maps every
 * field except rowId to its column.
 */
package app.tuner;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public final class MetronomeDao extends BaseDao implements MetronomeEntry.MetronomeColumns {

	public MetronomeDao(SQLiteDatabase db) {
		super(db);
	}
	
	public static ContentValues toContentValues(MetronomeEntry met) {
		ContentValues values = new ContentValues();
        values.put("bpm"     , met.bpm);
        values.put("bpm_unit", met.bpmUnit);
        values.put("sub_div" , met.subDiv);
        values.put("t_upper" , met.tUpper);
        values.put("t_lower" , met.tLower);
        values.put("audio"   , met.audio);
        values.put("x_bar"   , met.xBar);
        values.put("o_bar"   , met.oBar);
        values.put("timer"   , met.timer);
        values.put("ts"      , met.ts);
        
        return values;
	}
	
	public long insert(MetronomeEntry entry) {
		ContentValues cv = toContentValues(entry);
		// Returns the new row id, or -1 if SQLite reports an error.
		return database.insert("metronome", null, cv);
	}
	
	public long replaceRow(MetronomeEntry entry, long rowId) {
		ContentValues cv = toContentValues(entry);
		// Adding rowid makes REPLACE overwrite the row with that id, or insert one under it if
		// none exists; the return is the row id or -1 on error.
		cv.put("rowid", rowId);
		return database.replace("metronome", null, cv);
	}
}
