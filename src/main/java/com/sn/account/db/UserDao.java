/*
 * Keeps one time and area pair per user in time_areas: addOrUpdate inserts when the user has no
 * row and otherwise overwrites time and area, and selectTimeAndArea joins them into one string.
 */
package com.sn.account.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UserDao {

	private DBManger manger;

	public UserDao(Context context) {
		manger = new DBManger(context);
	}

	public void addOrUpdate(String user, String time, String area) {
		SQLiteDatabase db = manger.getWritableDatabase();
		String select = "select * from time_areas where user = ?";
		Cursor cursor = db.rawQuery(select, new String[] { user});
		if (cursor.getCount() == 0) {
			cursor.close();
			String sql = "insert into time_areas(user,time,area) values(?,?,?)";
			db.execSQL(sql, new Object[] { user, time, area });
			db.close();
		} else {
			cursor.close();
			// Updates every row for this user, so if duplicates were ever present they all receive
			// the new time and area.
			String sql = "update time_areas set time = ? ,  area = ? where user=?";
			db.execSQL(sql, new Object[] { time, area, user });
			db.close();
		}

	}

	public String selectTimeAndArea(String user) {
		SQLiteDatabase db = manger.getWritableDatabase();
		String sql = "select * from time_areas where user = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { user });
		if (cursor.getCount() != 0 && cursor.moveToFirst()) {
			String time = cursor.getString(cursor.getColumnIndex("time"));
			String area = cursor.getString(cursor.getColumnIndex("area"));
			cursor.close();
			db.close();
			// Joined with '#', so time "t1" and area "a1" give "t1#a1"; a user with no row falls
			// through to the empty result below.
			return time + "#" + area;
		} else {
			cursor.close();
			db.close();
		}
		return "";
	}
}
