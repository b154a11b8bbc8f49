/*
 * Stores a download flag and a version name in the isdownload table. add appends a full row,
 * update sets the flag on every row or inserts a flag-only row when the table is empty, and select
 * and hasRow read it back. select reads only the first row the cursor returns.
 */
package com.sn.account.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DownLoadDao {

	private DBManger manger;

	public DownLoadDao(Context context) {
		manger = new DBManger(context);
	}

	public void add(int isdownload, String versionname) {
		SQLiteDatabase db = manger.getWritableDatabase();
		String sql = "insert into isdownload values(?,?)";
		db.execSQL(sql, new Object[] { isdownload, versionname });
		db.close();
	}

	public void update(int type, int isdownload) {
		SQLiteDatabase db = manger.getWritableDatabase();
		String sql = "select count(*) from isdownload";
		String sql2 = "update isdownload set isdownload = ? ";
		String sql3 = "insert into isdownload(isdownload) values( ? )";
		switch (type) {
		// Type 0 updates without checking for rows, so on an empty table it changes nothing.
		case 0:// update isdownload
			db.execSQL(sql2, new Object[] { isdownload });
			db.close();
			break;
		default:

			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst() && cursor.getInt(0) != 0) {
				db.execSQL(sql2, new Object[] { isdownload });

			} else {
				// This row gets only the flag, leaving versionname null, so select afterwards
				// matches no version string and returns the stored flag.
				db.execSQL(sql3, new Object[] { isdownload });
			}
			cursor.close();
			db.close();
			break;
		}

	}

	public int select(String version) {
		int i = 0;
		SQLiteDatabase db = manger.getWritableDatabase();
		String sql = "select * from isdownload";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() != 0) {
			if (cursor.moveToNext()) {

				i = cursor.getInt(cursor.getColumnIndex("isdownload"));
				String date = cursor.getString(cursor.getColumnIndex("versionname"));

				cursor.close();
				db.close();
				// Example: a stored row (0, "2.0") gives 1 for select("2.0") and 0 for
				// select("2.1"); an empty table gives 0.
				if (version.equals(date)) {
					i = 1;
				}
			}
		} else {
			cursor.close();
			db.close();
		}

		return i;
	}

	public boolean hasRow() {

		SQLiteDatabase db = manger.getWritableDatabase();
		String sql = "select isdownload from isdownload";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() != 0) {
			cursor.close();
			db.close();
			return true;
		} else {
			cursor.close();
			db.close();
			return false;
		}

	}

}
