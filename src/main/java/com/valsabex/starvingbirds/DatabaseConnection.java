/*
 * Stores progress in one SQLite table named progress, keyed by name, so each name holds a single
 * row. Integer values go through the string accessors as decimal text. The table is created when
 * the database is first opened at version 1, and onUpgrade changes nothing. Both string accessors
 * are synchronized on this object.
 */
package com.valsabex.starvingbirds;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Saved progress: one key/value table. Numbers are stored as text; an absent key reads as 0, or as
 * an empty string. Called from the engine's update thread.
 */
public class DatabaseConnection extends SQLiteOpenHelper {

	public DatabaseConnection(Context context) {
		super(context, "progress.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE progress (name TEXT PRIMARY KEY, value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public int getValue(String name) {
		String value = getStringValue(name);
		// Integer.parseInt throws NumberFormatException if a stored text is not a decimal integer,
		// for example a value written through setStringValue.
		return value.isEmpty() ? 0 : Integer.parseInt(value);
	}

	public void setValue(String name, int value) {
		setStringValue(name, String.valueOf(value));
	}

	public synchronized String getStringValue(String name) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT value FROM progress WHERE name = ?", new String[] { name });
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : "";
		} finally {
			cursor.close();
		}
	}

	public synchronized void setStringValue(String name, String value) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", value);
		// CONFLICT_REPLACE makes a second write to the same name replace its row, so
		// setValue("bugs", 120) followed by setValue("bugs", 95) leaves one row holding "95".
		getWritableDatabase().insertWithOnConflict("progress", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
