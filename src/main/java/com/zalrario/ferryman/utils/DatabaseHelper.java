/*
 * Keeps string settings in a one-table SQLite key/value store: setDictValue replaces a key's row
 * and getDictValue reads it back. getClientId and getHttpAccessToken read the keys currentUser and
 * token through getDictValue, and each write or read opens and closes its own database handle.
 */
package com.zalrario.ferryman.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "daniu.db";
    private static final int version = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, version);
    }

    public static String getClientId(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        return databaseHelper.getDictValue("currentUser");
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The schema does not make keys unique; one row per key comes only from the delete in
		// setDictValue.
		db.execSQL("create table dict(keys varchar(20) not null , value varchar(60) not null );");
	}
	public void setDictValue(String key, String value){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("keys", key);
		values.put("value", value);
		// Deleting first means setting "token" twice replaces the first row rather than adding a
		// second.
		db.delete("dict", "keys=?", new String[]{key});
		db.insert("dict", null, values);
		db.close();
	}
	public String getDictValue(String key){
		String value = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("dict", new String[]{ "keys", "value"}, "keys=?", new String[]{key}, null, null, null);
		int count = cursor.getCount();
		// A key with no row gives null, not an empty string.
		if(count == 0){
			cursor.close();
			db.close();
			return null;
		}
		// If several rows share the key, the loop keeps the value of the last row read.
		while(cursor.moveToNext()){
			int valueIndex = cursor.getColumnIndex("value");
			value = cursor.getString(valueIndex);
		}
		cursor.close();
		db.close();
		return value;
	}

    public String getHttpAccessToken() {
        return getDictValue("token");
    }

    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
