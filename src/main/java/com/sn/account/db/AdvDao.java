/*
 * Keeps a list of URL strings in the adv table of the shared sn database, opening a writable
 * connection for each call and closing it before returning.
 */
package com.sn.account.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AdvDao {
	private DBManger manger;
	public AdvDao(Context context) {
		manger = new DBManger(context);
	}
	public void add(String url) {
		SQLiteDatabase db = manger.getWritableDatabase();
		// id is autoincremented by the table, so repeated calls with the same url add duplicate
		// rows.
		String sql = "insert into adv(url) values(?)";
		System.out.println("qqqq");
		db.execSQL(sql, new Object[] { url });
		db.close();
	}

	public void delete() {
		SQLiteDatabase db = manger.getWritableDatabase();
		String sql = "delete from adv";
		System.out.println("delete");
		db.execSQL(sql, new Object[] {});
		db.close();
	}

	public String[] select() {

		SQLiteDatabase db = manger.getWritableDatabase();
		// Starts as an empty array so a table with no rows yields a zero-length result rather than
		// null.
		String[] urls = new String[] {};
		String sql = "select url from adv ";
		Cursor	cursor = db.rawQuery(sql, null);
		if (cursor.getCount() != 0) {
			int i = 0;
			// Sized from the cursor count, so rows fill indexes 0 to count minus 1 in the order
			// SQLite returns them.
			urls = new String[cursor.getCount()];
			while (cursor.moveToNext()) {
				urls[i] = cursor.getString(cursor.getColumnIndex("url"));
				System.out.println("WWQQ "+urls[i]);
				i++;
			}
			cursor.close();
			db.close();
			return urls;
		} else

		{
			cursor.close();
			db.close();
			return urls;
		}
	}

}
