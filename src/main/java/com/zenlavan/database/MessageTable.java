/*
 * Stores notification messages in the messages table and reads them back as
 * NotificationMessageModel objects. Every public method opens its own helper and database, runs
 * one insert, query or delete, and closes the database before returning. Reads go through
 * createNotificationMessageModel, which moves the cursor forward itself, so callers hand it a
 * cursor still before its first row.
 */
package com.zenlavan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavan.model.NotificationMessageModel;

import java.util.ArrayList;
import java.util.List;

public class MessageTable {
	/**
	 * The autoincrement id stays internal; lookups and deletes key on lady_id, which holds the
	 * model's getId value and is not unique, so one id can be stored more than once.
	 */
	static final String CREATE_TABLE = "CREATE TABLE messages(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,title TEXT,body TEXT,lady_id TEXT,icon TEXT)";
	static final String UPDATE_TABLE = "DROP TABLE IF EXISTS messages";
	private static final String TABLE_NAME = "messages";
	private static final String ID = "id";
	private static final String TITLE = "title";
	private static final String BODY = "body";
	private static final String LADY_ID = "lady_id";
	private static final String ICON = "icon";

	public static void addLady(Context context,
			NotificationMessageModel notificationMessageModel) {
		BHOpenHelper bhOpenHelper = new BHOpenHelper(context);
		SQLiteDatabase db = bhOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(TITLE, notificationMessageModel.getTitle());
		values.put(BODY, notificationMessageModel.getBody());
		values.put(LADY_ID, notificationMessageModel.getId());
		values.put(ICON, notificationMessageModel.getIcon());
		db.insert(TABLE_NAME, null, values);
		db.close();
	}

	public static List<NotificationMessageModel> getAllMessages(Context context) {
		BHOpenHelper bhOpenHelper = new BHOpenHelper(context);
		SQLiteDatabase db = bhOpenHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
				null, null);
		List<NotificationMessageModel> notificationMessageModels = parseNotificationMessageModelList(cursor);
		cursor.close();
		db.close();
		return notificationMessageModels;
	}

	public static NotificationMessageModel getNotiticationMEssageModel(
			Context context, String id) {
		BHOpenHelper bhOpenHelper = new BHOpenHelper(context);
		SQLiteDatabase db = bhOpenHelper.getReadableDatabase();
		// If several rows share the id, only the first one the cursor reaches is returned; if none
		// match, the result is null.
		Cursor cursor = db.query(TABLE_NAME, null, LADY_ID + "=?",
				new String[] { id }, null, null, null, null);
		NotificationMessageModel notificationMessageModel = createNotificationMessageModel(cursor);
		cursor.close();
		db.close();
		return notificationMessageModel;
	}

	private static List<NotificationMessageModel> parseNotificationMessageModelList(
			Cursor cursor) {
		List<NotificationMessageModel> notificationMessageModels = new ArrayList<NotificationMessageModel>();
		// A do-while is needed so that the first row is read. With two rows, calls one and two
		// return them, and call three fails moveToNext, leaves the cursor after the last row and
		// ends the loop. An empty cursor gives an empty list.
		do {
			// each call advances the cursor by one row
			NotificationMessageModel notificationMessageModel = createNotificationMessageModel(cursor);
			if (notificationMessageModel != null) {
				notificationMessageModels
						.add(notificationMessageModel);
			}
		} while (!cursor.isAfterLast());
		return notificationMessageModels;
	}

	private static NotificationMessageModel createNotificationMessageModel(
			Cursor cursor) {
		// Rows are reached with moveToNext rather than moveToFirst, so the cursor must not already
		// sit on the wanted row.
		if (cursor != null && cursor.moveToNext()) {
			String title = cursor.getString(cursor.getColumnIndex(TITLE));
			String body = cursor.getString(cursor.getColumnIndex(BODY));
			String id = cursor.getString(cursor.getColumnIndex(LADY_ID));
			String icon = cursor.getString(cursor.getColumnIndex(ICON));
			return new NotificationMessageModel(title, body, id, icon);
		}
		return null;
	}

	public static void deleteNotificatiomMessageModel(Context context, String id) {
		BHOpenHelper bhOpenHelper = new BHOpenHelper(context);
		SQLiteDatabase db = bhOpenHelper.getWritableDatabase();
		db.delete(TABLE_NAME, LADY_ID + " = ?", new String[] { id });
		db.close();
	}

	public static void deleteAll(Context context) {
		BHOpenHelper bhOpenHelper = new BHOpenHelper(context);
		SQLiteDatabase db = bhOpenHelper.getWritableDatabase();
		// A null where clause removes every row but keeps the table itself.
		db.delete(TABLE_NAME, null, null);
		db.close();
	}
}
