/*
 * Creates and versions the local SQLite database "bhDb", whose one table is built from
 * MessageTable's statements; an upgrade drops that table and rebuilds it, discarding stored
 * messages.
 */
package com.zenlavan.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BHOpenHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "bhDb";
	private static final int DATABASE_VERSION = 1;

	BHOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(MessageTable.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(MessageTable.UPDATE_TABLE);
		onCreate(db);
	}
}
