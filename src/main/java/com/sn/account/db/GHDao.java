/*
 * Tracks a state integer per user, classid, subid, chapid and unitid in sn_ghzj. isNull checks
 * whether any row exists for a user, class and subid; add inserts a row; updateState and
 * selectState write and read the state for one full five-column key.
 */
package com.sn.account.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class GHDao {

	private DBManger manger;

	public GHDao(Context context) {
		// 数据库操作对象，在操作数据库之前必须拿到该类的对象
		manger = new DBManger(context);
	}

	public void add(String classid, String user, String subid, String chapid, String unitid, int state) {
		SQLiteDatabase db = manger.getWritableDatabase();
		String sql = "insert into sn_ghzj values(?,?,?,?,?,?)";
		// Bound in the table's column order with user first, even though the parameter list starts
		// with classid.
		db.execSQL(sql, new Object[] { user,classid, subid, chapid, unitid, state });
		db.close();
	}

	public boolean isNull(String classid, String user, String subid) {
		SQLiteDatabase db = manger.getWritableDatabase();
		// Matches on only three of the five key columns, so a row for any chapid or unitid under
		// the same classid, user and subid makes the result false.
		String sql = "select * from sn_ghzj where classid = ? and user = ? and subid = ? ";
		Cursor cursor = db.rawQuery(sql, new String[] { classid, user, subid });
		if (cursor.getCount() != 0) {
			cursor.close();
			db.close();
			return false;
		} else {
			cursor.close();
			db.close();
		}

		return true;
	}

	public void update() {

	}

	public void updateState(String classid, String user, String subid, String chapid, String unitid, int state) {
		SQLiteDatabase db = manger.getWritableDatabase();
		String sql = "update sn_ghzj set state = ? where classid = ? and user = ? and subid = ? and chapid = ? and unitid = ? ";
		// Changes nothing when no row with this full key has been added, so add must come first
		// for the state to be stored.
		db.execSQL(sql, new Object[] {state, classid, user, subid, chapid, unitid });
	}
	

	public boolean selectState(String classid, String user, String subid, String chapid, String unitid) {
		SQLiteDatabase db = manger.getWritableDatabase();
		String sql = "select state from sn_ghzj where classid = ? and user = ? and subid = ? and chapid = ? and unitid = ? ";
		Cursor cursor = db.rawQuery(sql, new String[] { classid, user, subid, chapid, unitid });
		if (cursor.getCount() != 0 && cursor.moveToNext()) {
			int state = cursor.getInt(cursor.getColumnIndex("state"));
			cursor.close();
			db.close();
			// Any non-zero state counts as true; a missing row also gives false, so callers cannot
			// tell state 0 from no row.
			if (state == 0) {
				return false;
			} else {
				return true;
			}
		} else {
			cursor.close();
			db.close();
		}
		return false;
	}
	public void select(){
		SQLiteDatabase db = manger.getWritableDatabase();
		String sql = "select * from sn_ghzj";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() != 0) {
			while(cursor.moveToNext()){
				cursor.getString(cursor.getColumnIndex("chapid"));
			}
		
		}
		cursor.close();
		db.close();
	}
	public void delete() {

	}
}
