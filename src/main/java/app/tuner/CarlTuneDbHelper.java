/*
 * Opens carltune.db at schema version 1 and, when the file is first created, makes the single
 * metronome table of ten integer columns; upgrades do nothing.
 */
package app.tuner;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class CarlTuneDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "carltune.db";
	private static final int DB_VERSION = 1;

	public static CarlTuneDbHelper instance;
	public static MetronomeDao metronomeDao;

	public static SQLiteDatabase database;

	public CarlTuneDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	@Override
	public void close() {
		// The static database field must be set before close, since it is closed first and then
		// cleared.
		database.close();
		database = null;
		super.close();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE metronome (bpm INTEGER,bpm_unit INTEGER,t_upper INTEGER,t_lower INTEGER,sub_div INTEGER,audio INTEGER,x_bar INTEGER,o_bar INTEGER,timer INTEGER,ts INTEGER)");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
