package app.tuner;

import android.database.sqlite.SQLiteDatabase;

/** Base for data access objects. */
public abstract class BaseDao {

    public SQLiteDatabase database;

	/**
	 * Subclasses query through this database; the handle is kept exactly as passed in.
	 */
	public BaseDao(SQLiteDatabase database) {
		this.database = database;
	}
}
