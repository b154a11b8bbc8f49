/*
 * Opens the SQLite database named sn at schema version 2 and declares every table the DAOs in this
 * package use. Each DAO builds its own instance with the same name, so they all read and write the
 * same tables. onCreate runs only when SQLiteOpenHelper finds no existing database, and onUpgrade
 * does nothing, so the table set is whatever onCreate declares.
 */
package com.sn.account.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManger extends SQLiteOpenHelper {
	private static final String name = "sn";
	/**
	 * Passed to SQLiteOpenHelper; a stored database with a lower version makes the helper call
	 * onUpgrade instead of onCreate.
	 */
	private static final int version = 2;

	public DBManger(Context context) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every statement uses IF NOT EXISTS, so running them against a database that already
		// holds some of these tables adds only the missing ones without error.
		String sql1 = "CREATE TABLE IF NOT EXISTS globa(id integer primary key autoincrement,user text,username text,phone text,mail text)";
		String km = "CREATE TABLE IF NOT EXISTS km(kname text,parentid text,kmbh text)";
		String sql2 = "CREATE TABLE IF NOT EXISTS adv(id integer primary key autoincrement,url text)";
		String sql3 = "CREATE TABLE IF NOT EXISTS chat_log(id integer primary key autoincrement,user text,questionid text,flag int,name text,msg text,time datetime)";
		String sql4 = "CREATE TABLE IF NOT EXISTS consult(id integer primary key autoincrement,questionid text,user text,question text,time text,flag int)";
		// UserDao keeps one row per user here by checking for an existing row before inserting;
		// the schema itself has no unique constraint on user.
		String sql5 = "CREATE TABLE IF NOT EXISTS time_areas(id integer primary key autoincrement,user text,time text,area text)";
		// Column order matters here. DownLoadDao.add inserts into isdownload without a column list,
		// binding isdownload first and versionname second.
		String sql6 = "CREATE TABLE IF NOT EXISTS isdownload(isdownload int,versionname text)";
		db.execSQL(sql1);
		db.execSQL(km);
		db.execSQL(sql2);
		db.execSQL(sql3);
		db.execSQL(sql4);
		db.execSQL(sql5);
		db.execSQL(sql6);
		db.execSQL("create table if not exists sn_std_group(user text,classid text,  classname text  )");
		db.execSQL("create table if not exists sn_class_tk(classid text,pcbh text)");
		db.execSQL("create table if not exists sn_tkgl(tmguid text,zsdguid text,txid text,content text,answer text,jxstr text,optionA text,optionB text,optionC text,optionD text,optionE text,pcbh text,descripyion text)");
		db.execSQL("create table if not exists sn_chapter(cpid text,cpname text,parentid text,seq int,type int)");
		db.execSQL("create table if not exists sn_std_lx(user text,tmguid text,answer text,iscollect text,issubmit int,iserror int,classid text)");
		db.execSQL("create table if not exists sn_std_mk(user text,sjid text text,classid text,lasttime text,isjj text,das text,cj text,pfs text,bjs text)");
		db.execSQL("create table if not exists sn_std_pctime(pcbh text,pctime text)");
		db.execSQL("create table if not exists sn_kjkm(kmname text,parentid text,kmbh text)");
		// GHDao.add inserts into sn_ghzj without a column list, so user, classid, subid, chapid,
		// unitid and state must stay in this order for its bound values to land in the right
		// columns.
		db.execSQL("create table if not exists sn_ghzj(user text,classid text,subid text,chapid text,unitid text,state int)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
