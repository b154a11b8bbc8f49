/*
 * Stores and reads the app's local SQLite data: a chapter tree in sn_chapter, where rows are
 * linked by parentid from subject to chapter to unit; a question bank in sn_tkgl keyed by tmguid
 * and tied to a unit through zsdguid; class membership and class-to-batch links; per-user answer,
 * collect and error records in sn_std_lx; batch download times; subject codes in sn_kjkm; and
 * saved exam state in sn_std_mk. Each method gets a writable database from the shared DBManger,
 * runs parameterised SQL, and most close that database before returning, so no connection is held
 * between calls. Many writes are upserts: a select on the key picks between an insert and an
 * update. Queries that start from a subject name use nested subqueries that walk two parentid
 * levels down to reach the units that questions point at.
 */
package com.sn.account.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sn.account.bean.AllSimpleExercise;
import com.sn.account.bean.ChapUnitBean_chap;
import com.sn.account.bean.ChapUnitBean_unit;
import com.sn.account.bean.DirectoryBean;
import com.sn.account.bean.Exercise;
import com.sn.account.bean.KMBean;
import com.sn.account.bean.MyExercise;
import com.sn.account.bean.PcbhTimeBean;
import com.sn.account.bean.SimpleExercise;
import com.sn.account.bean.SubmitExercise;
import com.sn.account.bean.VideoListItemBean;
import com.sn.account.db.DBManger;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

public class ExeDao {

	/**
	 * Created once in the constructor and the only state the DAO keeps; each method asks it for a
	 * writable database rather than holding one open across calls.
	 */
	private DBManger manger;

	public ExeDao(Context context) {
		manger = new DBManger(context);
	}
	// ----------------------------------sn_chapter-------------------------------------------

	/**
	 * 
	 * 添加章节
	 */
	public void add_zjs(ArrayList<DirectoryBean> als) {
		SQLiteDatabase database = manger.getWritableDatabase();
		String sql1 = "insert into sn_chapter(cpid,cpname,parentid,seq,type) values(?,?,?,?,?)";
		String sql2 = "update sn_chapter set cpid = ?,cpname = ?,parentid = ?,seq = ?,type = ? where cpid=?";

		// Each entry is upserted by cpid: the lookup decides between the insert and the update, so
		// feeding the same list twice still leaves one row per cpid. The update writes cpid back
		// to its own value, so only name, parent, seq and type actually change.
		for (int i = 0; i < als.size(); i++) {
			System.out.println("cpid = " + als.get(i).getCpid()
					+ " als.get(i).getCpname() = " + als.get(i).getCpname());
			String sqlselect = "select * from sn_chapter where cpid = ?";
			Cursor cursor1 = database.rawQuery(sqlselect, new String[] { als
					.get(i).getCpid() });
			if (cursor1.getCount() == 0) {
				System.out.println("insert cpid = " + als.get(i).getCpid());
				database.execSQL(sql1, new Object[] { als.get(i).getCpid(),
						als.get(i).getCpname(), als.get(i).getParentid(),
						als.get(i).getSeq(), als.get(i).getType() });
			} else {
				System.out.println("update cpid = " + als.get(i).getCpid());
				database.execSQL(sql2, new Object[] { als.get(i).getCpid(),
						als.get(i).getCpname(), als.get(i).getParentid(),
						als.get(i).getSeq(), als.get(i).getType(),
						als.get(i).getCpid() });
			}
		}
		database.close();
	}

	/**
	 * 根据科目查询章节章
	 * 
	 * @param sub
	 * @return
	 */
	public ArrayList<String> select_chap(String sub) {
		SQLiteDatabase database = manger.getWritableDatabase();
		ArrayList<String> als = new ArrayList<String>();
		// The scalar subquery turns the subject name into its cpid; if several rows share that
		// name, SQLite takes the first one it finds. The result is the ids of that subject's
		// direct children, ordered by seq, or an empty list when the name is unknown or has no
		// children.
		String sql = "select cpid from sn_chapter where parentid = (select cpid from sn_chapter where cpname = ?) order by seq";
		Cursor cursor1 = database.rawQuery(sql, new String[] { sub });
		if (cursor1.getCount() != 0) {
			while (cursor1.moveToNext()) {
				als.add(cursor1.getString(cursor1.getColumnIndex("cpid")));
			}
		}
		cursor1.close();
		database.close();
		return als;
	}

	/**
	 * 根据科目查询章节章
	 * 
	 * @param sub
	 * @return
	 */
	public ArrayList<ChapUnitBean_chap> select_chapunit(String sub) {
		SQLiteDatabase database = manger.getWritableDatabase();
		ArrayList<ChapUnitBean_chap> als = new ArrayList<ChapUnitBean_chap>();
		// The same statement is reused for both levels: first with the subject name to get its
		// chapters, then once per chapter name to get that chapter's units. Because each lookup
		// goes by name, two rows with the same cpname resolve to whichever row the subquery finds
		// first.
		String sql = "select cpname,cpid from sn_chapter where parentid = (select cpid from sn_chapter where cpname = ?) order by seq";

		Cursor cursor1 = database.rawQuery(sql, new String[] { sub });

		if (cursor1.getCount() != 0) {
			int m = 0;
			String[] strings = new String[cursor1.getCount()];
			ArrayList<ChapUnitBean_unit> array_chap = new ArrayList<ChapUnitBean_unit>();
			// Chapter names are copied into an array first so that cursor1 is fully read before
			// the per-chapter queries run on the same database.
			while (cursor1.moveToNext()) {
				strings[m] = cursor1.getString(cursor1
						.getColumnIndex("cpname"));
				m++;
			}
			// Example: subject S has chapters C1 (seq 1) and C2 (seq 2); C1 has units U1 and U2
			// and C2 has none. The result is [C1 with [U1, U2], C2 with []], and every chapter is
			// kept even when it has no units.
			for (int i = 0; i < m; i++) {
				ArrayList<ChapUnitBean_unit> unit = new ArrayList<ChapUnitBean_unit>();
				Cursor cursor2 = database.rawQuery(sql,
						new String[] { strings[i] });
				if (cursor2.getCount() != 0) {
					while (cursor2.moveToNext()) {
						unit.add(new ChapUnitBean_unit(cursor2
								.getString(cursor2.getColumnIndex("cpname")),
								cursor2.getString(cursor2.getColumnIndex("cpid"))));
					}
				}
				als.add(new ChapUnitBean_chap(strings[i], unit));
			}
			cursor1.close();
			database.close();
			return als;
		} else {
			cursor1.close();
			database.close();
			return als;
		}

	}

	/**
	 * 根据章节名称查询章节id
	 * 
	 * @param sub
	 * @return
	 */
	public String getGuid(String sub) {
		SQLiteDatabase database = manger.getWritableDatabase();
		String s = "";
		// Returns the cpid of the first row with this name, or an empty string when no row
		// matches.
		String select = "select cpid from sn_chapter where cpname = ?";
		Cursor cursor = database.rawQuery(select, new String[] { sub });
		if (cursor.getCount() != 0) {
			if (cursor.moveToNext()) {
				s = cursor.getString(cursor.getColumnIndex("cpid"));
			}
		}
		cursor.close();
		database.close();
		return s;
	}

	/**
	 * 根据章节id查询章节名称
	 * 
	 * @param cpid
	 * @return
	 */
	public String getName(String cpid) {
		SQLiteDatabase database = manger.getWritableDatabase();
		String s = "";
		// The reverse of getGuid: returns the name for a cpid, or an empty string when the id is
		// unknown.
		String select = "select cpname from sn_chapter where cpid = ?";
		Cursor cursor = database.rawQuery(select, new String[] { cpid });
		if (cursor.getCount() != 0) {
			if (cursor.moveToNext()) {
				s = cursor.getString(cursor.getColumnIndex("cpname"));
			}
		}
		cursor.close();
		database.close();
		return s;
	}

	/**
	 * 获取名称
	 * 
	 * @param aldb
	 * @return
	 */
	public ArrayList<String> getNames(ArrayList<String> aldb) {
		SQLiteDatabase database = manger.getWritableDatabase();
		ArrayList<String> als = new ArrayList<String>();
		String select = "select cpname from sn_chapter where cpid = ?";
		// The output lines up with the input: one name per id in the same order, and an empty
		// string stands in for any id that is not found, so result.get(i) always belongs to
		// aldb.get(i).
		for (int i = 0; i < aldb.size(); i++) {
			String s = "";
			Cursor cursor = database.rawQuery(select,
					new String[] { aldb.get(i) });
			if (cursor.getCount() != 0) {
				if (cursor.moveToNext()) {
					s = cursor.getString(cursor.getColumnIndex("cpname"));
				}
			}
			als.add(s);
			cursor.close();
		}
		database.close();
		return als;
	}

	public ArrayList<String> getNames(ArrayList<DirectoryBean> aldb,
			ArrayList<Integer> xxx) {
		SQLiteDatabase database = manger.getWritableDatabase();
		ArrayList<String> als = new ArrayList<String>();
		Cursor cursor;
		String select = "select cpname from sn_chapter where cpid = ?";
		// xxx holds ascending start indexes of groups in aldb. For each pair xxx[j], xxx[j+1],
		// every i in that half-open range adds the parent name of the group's first entry.
		// Example: xxx = [0, 2, 5] with parents P0 at index 0 and P2 at index 2 gives [P0, P0, P2,
		// P2, P2]. Indexes outside the range look up an empty cpid and add a name only if such a
		// row exists. Unlike the single-argument overload, a missing name adds nothing, so the
		// result is not aligned with aldb.
		int size = xxx.size();
		for (int j = 0; j < xxx.size() - 1; j++) {
			for (int i = 0; i < aldb.size(); i++) {

				if (i < xxx.get(j + 1) && i >= xxx.get(j)) {
					cursor = database
							.rawQuery(
									select,
									new String[] { aldb.get(xxx.get(j))
											.getParentid() });
				} else {
					cursor = database.rawQuery(select, new String[] { "" });
				}

				String s;
				if (cursor.getCount() != 0) {
					if (cursor.moveToNext()) {
						s = cursor.getString(cursor.getColumnIndex("cpname"));
						als.add(s);
					}
				}

				cursor.close();
			}
		}

		database.close();
		return als;
	}

	/**
	 * 根据题目id查询章节id
	 * 
	 * @param questionid
	 * @return
	 */
	public String getZsdGuid(String questionid) {
		SQLiteDatabase database = manger.getWritableDatabase();
		String s = "";
		// sn_tkgl ties each question to the unit it belongs to through zsdguid; an empty string
		// comes back when the question is not stored.
		String select = "select zsdguid from sn_tkgl where tmguid = ?";
		Cursor cursor = database.rawQuery(select, new String[] { questionid });
		if (cursor.getCount() != 0) {
			if (cursor.moveToNext()) {
				s = cursor.getString(cursor.getColumnIndex("zsdguid"));
			}
		}
		cursor.close();
		database.close();
		return s;
	}

	/**
	 * 根据zsdguiD查询parentid
	 * 
	 * @param cpid
	 * @return
	 */
	public String getParentId(String cpid) {
		SQLiteDatabase database = manger.getWritableDatabase();
		String s = "";
		// Moves one level up the tree, for example from a unit to its chapter; an empty string is
		// returned when the cpid is unknown.
		String select = "select parentid from sn_chapter where cpid = ?";
		Cursor cursor = database.rawQuery(select, new String[] { cpid });
		if (cursor.getCount() != 0) {
			if (cursor.moveToNext()) {
				s = cursor.getString(cursor.getColumnIndex("parentid"));
			}
		}
		cursor.close();
		database.close();
		return s;
	}

	public ArrayList<String> getParentIds(ArrayList<VideoListItemBean> alvlib) {
		SQLiteDatabase database = manger.getWritableDatabase();
		ArrayList<String> als = new ArrayList<String>();
		String select = "select parentid from sn_chapter where cpid = ?";
		// Returns one parent id per item, in the same order, using each item's zsdguid as the
		// child cpid; unknown ids yield empty strings, so positions stay aligned with alvlib.
		for (int i = 0; i < alvlib.size(); i++) {
			String s = "";
			Cursor cursor = database.rawQuery(select,
					new String[] { alvlib.get(i).getZsdguid() });
			if (cursor.getCount() != 0) {
				if (cursor.moveToNext()) {
					s = cursor.getString(cursor.getColumnIndex("parentid"));
				}
			}
			als.add(s);
			cursor.close();
		}
		database.close();
		return als;
	}

	// ----------------------------------------------------sn_tkgl----------------------------------------------------------------------------

	/**
	 * 统计班级下某科目指定题型的题目数量
	 * 
	 * @param sub
	 * @return
	 */
	public int selectCount(String sub, String state, String classid) {
		SQLiteDatabase database = manger.getWritableDatabase();
		int i = 0;
		System.out.println(" sub =" + sub + " state =" + state + " classid = "
				+ classid);
		// Starts from the batches linked to the class, joins their questions, keeps those of the
		// given txid, and keeps only questions whose zsdguid is a grandchild (a unit) of the
		// subject named sub. The WHERE on b.txid drops unmatched join rows, so only real questions
		// count. A question is counted once for each sn_class_tk row that links its batch to the
		// class.
		String select = "select a.pcbh as pcbh from ( select pcbh from sn_class_tk where classid = ? ) a left join sn_tkgl b on a.pcbh=b.pcbh where b.txid = ? and zsdguid in ( select cpid from sn_chapter where parentid in ( select cpid from sn_chapter where parentid in ( select cpid from sn_chapter where cpname = ? ) ) ) ";
		Cursor cursor = database.rawQuery(select, new String[] { classid,
				state, sub });
		System.out.println("cursor = " + cursor.getCount());
		if (cursor.getCount() != 0) {
			// Counting by stepping through the rows gives the same number as cursor.getCount();
			// both branches return that count, which is 0 when nothing matches.
			while (cursor.moveToNext()) {
				i = i + 1;
			}
			cursor.close();
			database.close();
			return i;
		} else {
			cursor.close();
			database.close();
			return i;
		}
	}

	// ----------------------------------------------------sn_std_group----------------------------------------------------------------------------
	public void add_class(String user, ArrayList<AllSimpleExercise> alse) {
		SQLiteDatabase database = manger.getWritableDatabase();
		String select = "select * from sn_std_group where user = ? and classid = ?";
		String insert = "insert into sn_std_group(user,classid,classname) values(?,?,?)";

		// Adds only the user/class pairs that are not stored yet; existing rows, including their
		// classname, are left unchanged.
		for (int i = 0; i < alse.size(); i++) {
			Cursor cursor = database.rawQuery(select, new String[] { user,
					alse.get(i).getClassid() });
			if (cursor.getCount() == 0) {
				database.execSQL(
						insert,
						new Object[] { user, alse.get(i).getClassid(),
								alse.get(i).getClassname() });
			}
			cursor.close();
		}
		database.close();
	}

	public void delete_class() {
		SQLiteDatabase database = manger.getWritableDatabase();
		// Removes every user's class rows, not just one user's.
		String delete = "delete from sn_std_group ";
		database.execSQL(delete);
		database.close();
	}

	// ----------------------------------------------------sn_class_tk----------------------------------------------------------------------------
	public void add_class_pc(ArrayList<AllSimpleExercise> alse) {
		SQLiteDatabase database = manger.getWritableDatabase();
		String insert = "insert into sn_class_tk(classid,pcbh) values(?,?)";
		for (int i = 0; i < alse.size(); i++) {
			String classid = alse.get(i).getClassid();
			ArrayList<String> pcals = alse.get(i).getPcals();
			// Inserts one (classid, pcbh) row per batch with no duplicate check, so repeating a
			// call with the same data stores the same link again; delete_class_pc is the way to
			// clear the table.
			for (int j = 0; j < pcals.size(); j++) {
				String pcbh = pcals.get(j);
				database.execSQL(insert, new Object[] { classid, pcbh });
			}
		}
		database.close();
	}

	public ArrayList<String> select_class_pc(String classid) {
		SQLiteDatabase database = manger.getWritableDatabase();
		ArrayList<String> als = new ArrayList<String>();
		// Returns the batch numbers linked to the class in cursor order, with an empty list when
		// there are none.
		String select = "select * from sn_class_tk where classid = ?";
		Cursor cursor = database.rawQuery(select, new String[] { classid });
		if (cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				als.add(cursor.getString(cursor.getColumnIndex("pcbh")));
			}
		}
		cursor.close();
		database.close();
		return als;
	}

	public void delete_class_pc() {
		SQLiteDatabase database = manger.getWritableDatabase();
		// Clears every class-to-batch link for all classes.
		String delete = "delete from sn_class_tk ";
		database.execSQL(delete);
		database.close();
	}

	// ----------------------------------------------------sn_tkgl----------------------------------------------------------------------------
	public void add_TK(ArrayList<SimpleExercise> alse) {
		SQLiteDatabase database = manger.getWritableDatabase();
		String insert = "insert into sn_tkgl(tmguid,zsdguid,txid,content,answer,jxstr,optionA,optionB,optionC,optionD,optionE,pcbh,descripyion) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
		String select = "select * from sn_tkgl where tmguid = ?";
		String update = "update sn_tkgl set txid = ? , content = ? ,optionA = ?, optionB = ?, optionC = ?, optionD = ?, optionE = ?, answer = ?, jxstr = ?, descripyion = ? where pcbh = ? and tmguid = ?";
		for (int i = 0; i < alse.size(); i++) {
			String a = "";
			String b = "";
			String c = "";
			String d = "";
			String e = "";
			// For state 3 the options are fixed to the labels 是 and 否 and the supplied option list
			// is ignored; any other state copies the list into slots A to E.
			if (alse.get(i).getState() == 3) {
				a = "是";
				b = "否";
			} else {
				// Only the first five entries are used, since indexes past 4 hit the default
				// branch; slots for a shorter list stay as empty strings, so a three-option list
				// stores "" in D and E.
				for (int k = 0; k < alse.get(i).getAls().size(); k++) {
					switch (k) {
					case 0:
						a = alse.get(i).getAls().get(0);
						break;
					case 1:
						b = alse.get(i).getAls().get(1);
						break;
					case 2:
						c = alse.get(i).getAls().get(2);
						break;
					case 3:
						d = alse.get(i).getAls().get(3);
						break;
					case 4:
						e = alse.get(i).getAls().get(4);
						break;
					default:
						break;
					}
				}
			}
			// Existence is checked on tmguid alone and decides between the update and the insert.
			Cursor cursor = database.rawQuery(select, new String[] { alse
					.get(i).getQuestionid() });
			if (cursor.getCount() != 0) {
				// The update rewrites type, content, options, answer, analysis and description but
				// not zsdguid, so a question keeps the unit it was first inserted under.
				database.execSQL(
						update,
						new Object[] { alse.get(i).getState(),
								alse.get(i).getQuestion(), a, b, c, d, e,
								alse.get(i).getRightAnswer(),
								alse.get(i).getAnalysis(),
								alse.get(i).getTmDescription(),
								alse.get(i).getPcbh(),
								alse.get(i).getQuestionid() });
			} else {
				// Values follow the insert column order, in which answer and jxstr come before the
				// five options, unlike the update above.
				database.execSQL(
						insert,
						new Object[] { alse.get(i).getQuestionid(),
								alse.get(i).getParentid(),
								alse.get(i).getState(),
								alse.get(i).getQuestion(),
								alse.get(i).getRightAnswer(),
								alse.get(i).getAnalysis(), a, b, c, d, e,
								alse.get(i).getPcbh(),
								alse.get(i).getTmDescription() });
			}
			cursor.close();
		}
		database.close();
	}

	public String selectClassname(String classid) {
		String s = "";
		SQLiteDatabase database = manger.getWritableDatabase();
		// Looks at the first group row for the class, whichever user it belongs to; an empty
		// string is returned when the class is unknown.
		String sql = "select classname from sn_std_group where classid = ? ";
		Cursor cursor = database.rawQuery(sql, new String[] { classid });
		if (cursor.getCount() != 0) {
			if (cursor.moveToNext()) {
				s = cursor.getString(cursor.getColumnIndex("classname"));
			}
		}
		cursor.close();
		database.close();
		return s;
	}

	public String[] selectClass(String user) {
		String[] s = new String[] {};
		SQLiteDatabase database = manger.getWritableDatabase();
		int i = 0;
		String sql = "select * from sn_std_group where user = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { user });
		if (cursor.getCount() != 0) {
			s = new String[cursor.getCount()];
			while (cursor.moveToNext()) {
				// Each entry is "classname#classid", so callers split on '#' to get both parts
				// back; no rows gives an empty array.
				s[i] = cursor.getString(cursor.getColumnIndex("classname"))
						+ "#" + cursor.getString(cursor.getColumnIndex("classid"));
				i++;
			}
		}
		cursor.close();
		database.close();
		return s;
	}

	// ----------------------------------------------------sn_std_lx----------------------------------------------------------------------------
	public void add_zd(String user, ArrayList<MyExercise> alsm, int issubmit) {
		SQLiteDatabase database = manger.getWritableDatabase();
		String insert = "insert into sn_std_lx(user,tmguid,answer,iscollect,classid,issubmit,iserror) values (?,?,?,?,?,?,?)";
		String select = "select * from sn_std_lx where user = ? and tmguid = ? and classid = ?";

		// Inserts only answer records that are missing for this user, question and class; existing
		// records keep their stored answer, flags and error state. The issubmit argument is
		// applied to every inserted row.
		for (int i = 0; i < alsm.size(); i++) {
			Cursor cursor = database.rawQuery(select, new String[] { user,
					alsm.get(i).getQuestionid(), alsm.get(i).getClassid() });
			if (cursor.getCount() == 0) {
				database.execSQL(
						insert,
						new Object[] { user, alsm.get(i).getQuestionid(),
								alsm.get(i).getAnswer(),
								alsm.get(i).getIscollect(),
								alsm.get(i).getClassid(), issubmit,
								alsm.get(i).getIserror() });
			}
			cursor.close();
		}
		database.close();
	}

	public int zd_isNull(String user, String tmguid, String classid) {
		SQLiteDatabase database = manger.getWritableDatabase();
		int m;
		String sql = "select * from sn_std_lx where user = ? and tmguid = ? and classid = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { user, tmguid,
				classid });
		// Returns 1 when a record for the user, question and class exists and 0 when it does not.
		if (cursor.getCount() != 0) {
			m = 1;
		} else {
			m = 0;
		}
		cursor.close();
		database.close();
		return m;
	}

	public void zd_add(String user, String tmguid, String answer,
			String classid, int iserror) {
		SQLiteDatabase database = manger.getWritableDatabase();
		String sql = "insert into sn_std_lx(user,tmguid,answer,iscollect,classid,issubmit,iserror) values(?,?,?,?,?,?,?)";
		// A new record starts as not collected ("0") and already submitted ("1").
		database.execSQL(sql, new Object[] { user, tmguid, answer, "0",
				classid, "1", iserror });
		database.close();
	}

	public void zd_update(String user, String tmguid, String answer,
			String classid, int iserror) {
		SQLiteDatabase database = manger.getWritableDatabase();
		System.out.println("user = " + user + " tmguid = " + tmguid
				+ " answer = " + answer + " classid = " + classid);
		// When no record matches, the update changes nothing, so zd_isNull is the check that tells
		// the caller to use zd_add instead.
		String sql = "update sn_std_lx set answer = ?, iserror = ? where user = ? and tmguid = ? and classid = ? ";
		database.execSQL(sql, new Object[] { answer, iserror, user, tmguid, classid });
		database.close();
	}

	public int zd_select_iserror(String user, String tmid, String classid) {
		SQLiteDatabase database = manger.getWritableDatabase();
		// -1 is returned when no record exists; otherwise it is the stored iserror of the first
		// matching row.
		int xx = -1;
		String sql = "select iserror from sn_std_lx where user = ? and tmguid = ? and classid = ?";
		Cursor cursor = database.rawQuery(sql,
				new String[] { user, tmid, classid });
		if (cursor.getCount() != 0) {
			if (cursor.moveToNext()) {
				xx = cursor.getInt(cursor.getColumnIndex("iserror"));
			}
		}
		cursor.close();
		database.close();
		return xx;
	}

	public ArrayList<Integer> zd_select_iserrors(String user, String[] tmid,
			String classid) {
		SQLiteDatabase database = manger.getWritableDatabase();
		ArrayList<Integer> ali = new ArrayList<Integer>();
		String sql = "select iserror from sn_std_lx where user = ? and tmguid = ? and classid = ?";
		// One value per id in input order, with -1 for ids that have no record, so result.get(i)
		// always belongs to tmid[i].
		for (int i = 0; i < tmid.length; i++) {
			Cursor cursor = database.rawQuery(sql, new String[] { user,
					tmid[i], classid });
			if (cursor.getCount() != 0) {
				if (cursor.moveToNext()) {
					ali.add(cursor.getInt(cursor.getColumnIndex("iserror")));
				}
			} else {
				ali.add(-1);
			}
			cursor.close();
		}
		database.close();
		return ali;
	}

	public void add_pctime(String pcbh, String pctime) {
		System.out.println("201603101609111");
		SQLiteDatabase database = manger.getWritableDatabase();
		String insert = "insert into sn_std_pctime(pcbh,pctime) values(?,?)";
		String update = "update sn_std_pctime set pctime = ? where pcbh = ?";
		String select = "select * from sn_std_pctime where pcbh = ?";
		System.out.println("201603101609");
		Cursor cursor = database.rawQuery(select, new String[] { pcbh });
		System.out.println("cursor.getCount() = " + cursor.getCount());
		// Upsert keyed on pcbh: an existing batch gets its time overwritten, a new one is
		// inserted.
		if (cursor.getCount() != 0) {
			database.execSQL(update, new Object[] { pctime, pcbh });
		} else {
			database.execSQL(insert, new Object[] { pcbh, pctime });
		}
		cursor.close();
		database.close();
	}

	public void add_pctimes(ArrayList<String> als, String pctime) {
		SQLiteDatabase database = manger.getWritableDatabase();
		String insert = "insert into sn_std_pctime(pcbh,pctime) values(?,?)";
		String update = "update sn_std_pctime set pctime = ? where pcbh = ?";
		String select = "select * from sn_std_pctime where pcbh = ?";
		// Every listed batch is stamped with the same pctime, using the same upsert as add_pctime.
		for (int i = 0; i < als.size(); i++) {
			Cursor cursor = database.rawQuery(select,
					new String[] { als.get(i) });
			System.out.println("cursor.getCount() = " + cursor.getCount());
			if (cursor.getCount() != 0) {
				database.execSQL(update, new Object[] { pctime, als.get(i) });
			} else {
				database.execSQL(insert, new Object[] { als.get(i), pctime });
			}
			cursor.close();
		}
		database.close();
	}

	public ArrayList<PcbhTimeBean> get_pctime(ArrayList<String> als) {
		SQLiteDatabase database = manger.getWritableDatabase();
		ArrayList<PcbhTimeBean> alptb = new ArrayList<PcbhTimeBean>();
		String select = "select * from sn_std_pctime where pcbh = ?";
		for (int i = 0; i < als.size(); i++) {
			Cursor cursor = database.rawQuery(select,
					new String[] { als.get(i) });
			PcbhTimeBean ptb = new PcbhTimeBean();
			// A batch with no stored time still gets a bean with its own pcbh and an empty
			// download time, so the output always has one bean per input batch, in input order.
			if (cursor.getCount() != 0) {
				if (cursor.moveToNext()) {
					ptb.setPcbh(cursor.getString(cursor
							.getColumnIndex("pcbh")));
					ptb.setDownloadtime(cursor.getString(cursor
							.getColumnIndex("pctime")));
				}
			} else {
				ptb.setPcbh(als.get(i));
				ptb.setDownloadtime("");
			}
			alptb.add(ptb);
			cursor.close();
		}
		database.close();
		return alptb;
	}

	// --------------------------------------------分配时本机查找题目
	/**
	 * 根据考试科目查找题库
	 * 
	 * @param sub
	 * @return
	 */
	public ArrayList<Exercise> select_tm(String classid, String type,
			String sub, String unitid, String txid) {
		// Every branch first limits questions to the batches linked to the class. type selects the
		// filter: "zj" matches one unit id, "qh" matches every unit under the subject named sub
		// with the given txid, and any other value matches every unit under that subject.
		SQLiteDatabase database = manger.getWritableDatabase();

		ArrayList<Exercise> ale = new ArrayList<Exercise>();
		Cursor cursor;
		//查询单元下所有题目
		if ("zj".equals(type)) {
			String select = "select * from ( select pcbh from sn_class_tk where classid = ? ) a left join sn_tkgl b on a.pcbh=b.pcbh where zsdguid = ? ";
			cursor = database.rawQuery(select, new String[] { classid, unitid });
		//查询章下所有同一题型题目
		} else if ("qh".equals(type)) {
			String select = "select * from ( select pcbh from sn_class_tk where classid = ? ) a left join sn_tkgl b on a.pcbh=b.pcbh where txid = ? and zsdguid in ( select cpid from sn_chapter where parentid in ( select cpid from sn_chapter where parentid in ( select cpid from sn_chapter where cpname = ? ) ) ) ";
			cursor = database.rawQuery(select, new String[] { classid, txid,
					sub });
		} else {
			//查询章下所有题目
			String select = "select * from ( select pcbh from sn_class_tk where classid = ? ) a left join sn_tkgl b on a.pcbh=b.pcbh where zsdguid in ( select cpid from sn_chapter where parentid in ( select cpid from sn_chapter where parentid in ( select cpid from sn_chapter where cpname = ? ) ) ) ";
			cursor = database
					.rawQuery(select, new String[] { classid, sub });
		}
		// Each row becomes an Exercise: state comes from txid, partid from zsdguid and point from
		// descripyion, and all five option columns are always copied, even when some are empty.
		if (cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				Exercise exercise = new Exercise();
				exercise.setState(cursor.getInt(cursor.getColumnIndex("txid")));
				exercise.setQuestion(cursor.getString(cursor
						.getColumnIndex("content")));
				exercise.setQuestionid(cursor.getString(cursor
						.getColumnIndex("tmguid")));
				ArrayList<String> als1 = new ArrayList<String>();
				als1.add(cursor.getString(cursor.getColumnIndex("optionA")));
				als1.add(cursor.getString(cursor.getColumnIndex("optionB")));
				als1.add(cursor.getString(cursor.getColumnIndex("optionC")));
				als1.add(cursor.getString(cursor.getColumnIndex("optionD")));
				als1.add(cursor.getString(cursor.getColumnIndex("optionE")));
				exercise.setAls(als1);
				exercise.setPartid(cursor.getString(cursor
						.getColumnIndex("zsdguid")));
				exercise.setRightAnswer(cursor.getString(cursor
						.getColumnIndex("answer")));
				exercise.setAnalysis(cursor.getString(cursor
						.getColumnIndex("jxstr")));
				exercise.setPoint(cursor.getString(cursor
						.getColumnIndex("descripyion")));
				ale.add(exercise);
			}
		}
		cursor.close();
		//如果是随机
		if ("sj".equals(type)) {
			ArrayList<Exercise> ale2 = new ArrayList<Exercise>();

			int length = ale.size();
			if (length != 0) {
				ale2 = ale;
				ale = new ArrayList<Exercise>();
				boolean flag = true;
				Vector<Integer> v = new Vector<Integer>();
				Random r = new Random();
				while (flag) {
					int n = r.nextInt(length);
					if (!v.contains(n)) {
						v.add(n);
					}

					if (v.size() == length) {
						flag = false;
					}
				}
				for (int i = 0; i < ale2.size(); i++) {
					ale.add(ale2.get(v.get(i)));
				}
			}
		}
		
		database.close();
		return ale;
	}

	public String[] getCount(String user, String cpid, int iscollect,
			String classid) {
		String[] s = new String[] {};
		SQLiteDatabase database = manger.getWritableDatabase();
		// cpid is a subject id: a holds its chapters, b their units, c the units' questions and d
		// the user's records for them. Only records with this class and iscollect value survive,
		// and their tmguids come back in cursor order. Example: iscollect 1 lists the questions
		// this user has collected in this class under the subject. No match gives an empty array.
		String select = "select d.tmguid as ltmguid from ( select cpid from sn_chapter where parentid=? ) a left join sn_chapter b on a.cpid=b.parentid left join sn_tkgl c on b.cpid=c.zsdguid left join sn_std_lx d on c.tmguid=d.tmguid where d.user=? and d.classid=? and d.iscollect = ? ";
		Cursor cursor = database.rawQuery(select, new String[] { cpid, user,
				classid, iscollect + "" });
		if (cursor.getCount() != 0) {
			s = new String[cursor.getCount()];
			int m = 0;
			System.out.println("fcursor.getCount()=" + cursor.getCount());
			while (cursor.moveToNext()) {
				s[m] = cursor.getString(cursor.getColumnIndex("ltmguid"));
				System.out.println("s[" + m + "]=" + s[m]);
				m += 1;
			}
		}
		cursor.close();
		database.close();
		return s;
	}

	public ArrayList<String> getCount_chap(String parentid, String classid) {
		ArrayList<String> als = new ArrayList<String>();
		SQLiteDatabase database = manger.getWritableDatabase();
		// Returns the content of each question in the unit that has a record in this class from
		// any user; the user is not part of the filter.
		String sql = "select * from sn_tkgl where tmguid in (select tmguid from sn_std_lx where classid = ? and tmguid in (select tmguid from sn_tkgl where zsdguid=?))";
		Cursor cursor = database.rawQuery(sql,
				new String[] { classid, parentid });
		if (cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				String s = cursor.getString(cursor.getColumnIndex("content"));
				als.add(s);
			}
			cursor.close();
			database.close();
			return als;
		} else {
			cursor.close();
			database.close();
			return als;
		}
	}

	/**
	 * 查询试题
	 * 
	 * @return 以试题对象的形式返回
	 */
	public Exercise select_TK(String tmguid) {
		Exercise exercise = new Exercise();
		SQLiteDatabase database = manger.getWritableDatabase();
		String sql = "select * from sn_tkgl where tmguid = ? ";
		Cursor cursor = database.rawQuery(sql, new String[] { tmguid });
		// When the tmguid is missing, the Exercise built by the default constructor is returned as
		// it is, so callers get an object rather than null.
		if (cursor.getCount() != 0) {
			if (cursor.moveToNext()) {
				String questionid = cursor.getString(cursor
						.getColumnIndex("tmguid"));
				String question = cursor.getString(cursor
						.getColumnIndex("content"));
				String optionA = cursor.getString(cursor
						.getColumnIndex("optionA"));
				String optionB = cursor.getString(cursor
						.getColumnIndex("optionB"));
				String optionC = cursor.getString(cursor
						.getColumnIndex("optionC"));
				String optionD = cursor.getString(cursor
						.getColumnIndex("optionD"));
				String optionE = cursor.getString(cursor
						.getColumnIndex("optionE"));
				String answer = cursor.getString(cursor.getColumnIndex("answer"));
				String analysis = cursor
						.getString(cursor.getColumnIndex("jxstr"));
				String point = cursor.getString(cursor
						.getColumnIndex("descripyion"));
				Log.e("???2016-4-29", "考核考点 = " + point);
				String parentid = cursor
						.getString(cursor.getColumnIndex("zsdguid"));
				int state = cursor.getInt(cursor.getColumnIndex("txid"));
				ArrayList<String> als = new ArrayList<String>();
				als.add(optionA);
				als.add(optionB);
				als.add(optionC);
				als.add(optionD);
				als.add(optionE);
				// The first constructor argument is passed as an empty string and the five options
				// are passed as one list in A to E order.
				exercise = new Exercise("", questionid, question, als, answer,
						analysis,point, parentid, state);
			}
			cursor.close();
			database.close();
			return exercise;
		} else {
			System.out.println("shujiku");
			cursor.close();
			database.close();
			return exercise;
		}

	}

	/**
	 * 收藏
	 */

	public int select(String user, String questionid, String classid) {
		SQLiteDatabase database = manger.getWritableDatabase();
		// -2 means no record exists for the user, question and class; otherwise the first record's
		// iscollect is returned.
		int i = -2;
		String sql = "select iscollect from sn_std_lx where user = ? and tmguid = ? and classid = ? ";
		Cursor cursor = database.rawQuery(sql, new String[] { user,
				questionid, classid });
		if (cursor.getCount() != 0) {
			if (cursor.moveToNext()) {
				i = cursor.getInt(cursor.getColumnIndex("iscollect"));
			} else {
				i = -1;
			}
		}
		cursor.close();
		database.close();
		return i;
	}

	public boolean collect_isNull(String user, String questionid, String classid) {
		// true when a record exists for the user, question and class, and false when none does.
		boolean z = true;
		SQLiteDatabase database = manger.getWritableDatabase();
		String sql = "select * from sn_std_lx where user = ? and tmguid = ? and classid = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { user, questionid,
				classid });
		System.out.println("cursor=" + cursor.getCount());
		if (cursor.getCount() != 0) {
			z = true;
			cursor.close();
			database.close();
		} else {
			cursor.close();
			database.close();
			z = false;
		}
		return z;
	}

	/**
	 * 
	 * @param user
	 * @param questionid
	 * @param iscollect
	 */
	public void collect_update(String user, String questionid, int iscollect,
			String classid) {
		SQLiteDatabase database = manger.getWritableDatabase();
		// Only changes an existing record; when none exists nothing is written, so collect_isNull
		// decides between this and collect_add.
		String sql = "update sn_std_lx set iscollect = ? where user = ? and tmguid = ? and classid = ? ";
		database.execSQL(sql, new Object[] { iscollect, user, questionid,
				classid });
		database.close();
	}

	public void collect_add(String user, String questionid, String answer,
			int iscollect, String classid) {
		SQLiteDatabase database = manger.getWritableDatabase();
		// Creates the record with an empty answer; issubmit and iserror are not listed, so they
		// take whatever defaults the table defines.
		String sql = "insert into sn_std_lx(user,tmguid,answer,iscollect,classid) values(?,?,?,?,?)";
		database.execSQL(sql, new Object[] { user, questionid, "",
				iscollect, classid });
		database.close();
	}

	public String[] collect_selectTmid(String parentid, String user) {
		String[] s = new String[] {};
		SQLiteDatabase database = manger.getWritableDatabase();
		int i = 0;
		// Filters on the user and the unit but not the class, so collected questions from any
		// class are returned.
		String sql = "select tmguid from sn_std_lx where iscollect = 1 and user = ? and tmguid in (select tmguid from sn_tkgl where zsdguid=?)";
		Cursor cursor = database
				.rawQuery(sql, new String[] { user, parentid });
		if (cursor.getCount() != 0) {
			s = new String[cursor.getCount()];
			while (cursor.moveToNext()) {
				s[i] = cursor.getString(cursor.getColumnIndex("tmguid"));
				i++;
			}
			cursor.close();
			database.close();
			return s;
		} else {
			cursor.close();
			database.close();
			return s;
		}
	}

	/**
	 * 查询每一章节收藏数量
	 */
	public int getCount(String user, String parentid, String classid) {
		int i = 0;
		SQLiteDatabase database = manger.getWritableDatabase();
		// count(*) always yields exactly one row, so the result is the number of this user's
		// collected questions in the unit for the class, and 0 when there are none.
		String sql = "select count(*) as c from sn_std_lx where user = ? and classid = ? and iscollect = 1 and tmguid in (select tmguid from sn_tkgl where zsdguid = ?)";
		Cursor cursor = database.rawQuery(sql, new String[] { user, classid,
				parentid });
		if (cursor.getCount() != 0) {
			if (cursor.moveToNext()) {
				i = cursor.getInt(cursor.getColumnIndex("c"));
			}
			cursor.close();
			database.close();
			return i;
		} else {
			cursor.close();
			database.close();
			return i;
		}
	}

	public void deleteAll(String user, String cpid, String classid) {
		SQLiteDatabase database = manger.getWritableDatabase();
		// Collecting is undone by setting iscollect to 0 rather than deleting rows, so answers and
		// error flags remain. cpid is a subject id, and the two nested levels reach every unit
		// below it.
		String sql = "update sn_std_lx set iscollect = 0 where user = ? and classid = ? and tmguid in ( select tmguid from sn_tkgl where zsdguid in ( select cpid from sn_chapter where parentid in ( select cpid from sn_chapter where parentid = ? ) ) )";
		database.execSQL(sql, new Object[] { user, classid, cpid });
		database.close();
	}

	public String[] getErrorQid(String user, String cpid, String classid) {
		String[] myanswer = new String[] {};
		SQLiteDatabase database = manger.getWritableDatabase();
		// This returns the tmguids marked iserror = 1 for this user, class and subject, in cursor
		// order. No row gives an empty array.
		String sql1 = "select * from sn_std_lx where user = ? and classid = ? and iserror = 1 and tmguid in ( select tmguid from sn_tkgl where zsdguid in ( select cpid from sn_chapter where parentid in ( select cpid from sn_chapter where parentid = ? ) ) )";
		// The subquery takes cpid as a subject id and walks two parentid levels down to reach the
		// units whose questions are checked.
		Cursor cursor1 = database.rawQuery(sql1, new String[] { user, classid, cpid });
		if (cursor1.getCount() != 0) {
			int m = 0;

			myanswer = new String[cursor1.getCount()];

			while (cursor1.moveToNext()) {
				System.out.println("tmid = "
						+ cursor1.getString(cursor1.getColumnIndex("tmguid")));
				System.out.println("tmid = "
						+ cursor1.getString(cursor1.getColumnIndex("tmguid")));
				System.out.println("answer = "
						+ cursor1.getString(cursor1.getColumnIndex("answer")));
				System.out.println("iserror = "
						+ cursor1.getString(cursor1.getColumnIndex("iserror")));
				myanswer[m] = cursor1
						.getString(cursor1.getColumnIndex("tmguid"));
				m = m + 1;

			}
		}
		cursor1.close();
		database.close();
		return myanswer;
	}

	// ----------------------------------------------------sn_kjkm----------------------------------------------------------------------------
	public ArrayList<KMBean> selectKm1() {
		SQLiteDatabase database = manger.getWritableDatabase();
		ArrayList<KMBean> string = new ArrayList<KMBean>();
		String sql = "select * from sn_kjkm";
		// Reads every subject-code row, in cursor order, into KMBean objects carrying name, parent
		// id and code.
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				String kname = cursor.getString(cursor.getColumnIndex("kmname"));
				String pid = cursor.getString(cursor.getColumnIndex("parentid"));
				String kmbh = cursor.getString(cursor.getColumnIndex("kmbh"));
				KMBean kmBean = new KMBean();
				kmBean.setKmname(kname);
				kmBean.setParentid(pid);
				kmBean.setKmbh(kmbh);
				string.add(kmBean);
			}
			cursor.close();
			database.close();
			return string;
		} else {
			cursor.close();
			database.close();
			return string;
		}
	}

	/**
	 * @return 一级考试科目
	 */
	public String[] getOneText(String parentid) {
		String[] s = new String[] {};
		SQLiteDatabase database = manger.getWritableDatabase();
		Cursor cursor;
		// An empty parentid selects the top-level rows, whose parentid is NULL; any other value
		// selects that code's children. Each entry is "kmname#kmbh", and no rows gives an empty
		// array.
		if ("".equals(parentid)) {
			String sql = "select kmname,kmbh from sn_kjkm where parentid is null ";
			cursor = database.rawQuery(sql, null);
		} else {
			String sql = "select kmname,kmbh from sn_kjkm where parentid = ? ";
			cursor = database.rawQuery(sql, new String[] { parentid });
		}
		if (cursor.getCount() != 0) {
			s = new String[cursor.getCount()];
			int i = 0;
			while (cursor.moveToNext()) {
				String kname = cursor.getString(cursor.getColumnIndex("kmname"));
				String kmbh = cursor.getString(cursor.getColumnIndex("kmbh"));
				s[i] = kname + "#" + kmbh;
				i++;
			}
		}
		cursor.close();
		database.close();
		return s;
	}

	/**
	 * 查询kbh
	 */
	public String selectKbh(String kname) {
		SQLiteDatabase database = manger.getWritableDatabase();
		// Returns the code of the first subject with this name, or an empty string when none
		// matches.
		String sql = "select kmbh from sn_kjkm where kmname = ? ";
		Cursor cursor = database.rawQuery(sql, new String[] { kname });
		if (cursor.getCount() != 0) {
			String string;
			if (cursor.moveToNext()) {
				string = cursor.getString(cursor.getColumnIndex("kmbh"));
				cursor.close();
				database.close();
				return string;
			} else {
				cursor.close();
				database.close();
				return "";
			}
		} else {
			cursor.close();
			database.close();
			return "";
		}
	}

	/**
	 * 查询二级等级
	 */
	public String[] selectPname(String pid) {
		SQLiteDatabase database = manger.getWritableDatabase();
		String sql = "select kmname,kmbh from sn_kjkm where parentid = ? ";
		Cursor cursor = database.rawQuery(sql, new String[] { pid });
		// Same "kmname#kmbh" format as getOneText, but null is returned when there are no
		// children, not an empty array, so callers have to check for null.
		if (cursor.getCount() != 0) {
			String[] s = new String[cursor.getCount()];
			int x = 0;
			while (cursor.moveToNext()) {
				String kname = cursor.getString(cursor.getColumnIndex("kmname"));
				String kmbh = cursor.getString(cursor.getColumnIndex("kmbh"));
				s[x] = kname + "#" + kmbh;
				x = x + 1;
			}
			cursor.close();
			database.close();
			return s;
		} else {
			cursor.close();
			database.close();
			return null;
		}
	}

	/**
	 * 查询二级等级
	 */
	public ArrayList<String> selectPid(String ppid, int i) {
		ArrayList<String> als = new ArrayList<String>();
		SQLiteDatabase database = manger.getWritableDatabase();
		// Every subject code is scanned in Java. Level i = 2 keeps codes as long as ppid. Level 3
		// also needs the first character to equal ppid's parent id, and level 4 the first four
		// characters. Each level-3 or level-4 row calls the one-argument selectPid, which runs its
		// own query. Example at level 3: ppid "1a" with parent "1" keeps "1b" but not "2b". Any
		// other i returns an empty list.
		String sql = "select kmbh,kmname from sn_kjkm ";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				String parentid = cursor.getString(cursor.getColumnIndex("kmbh"));
				String kname = cursor.getString(cursor.getColumnIndex("kmname"));
				if (i == 2) {
					if (parentid.length() == ppid.length()) {
						als.add(kname + "#" + parentid);
					}
				} else if (i == 3) {
					if (parentid.length() == ppid.length()) {
						if (parentid.substring(0, 1).equals(selectPid(ppid))) {
							als.add(kname + "#" + parentid);
						}
					}
				} else if (i == 4) {
					if (parentid.length() == ppid.length()) {
						if (parentid.substring(0, 4).equals(selectPid(ppid))) {
							als.add(kname + "#" + parentid);
						}
					}
				}
			}
			cursor.close();
			database.close();
			return als;
		} else {
			cursor.close();
			database.close();
			return als;
		}
	}

	/**
	 * 根据kmbh查询parentid
	 */
	public String selectPid(String kmbh) {
		SQLiteDatabase database = manger.getWritableDatabase();
		// Returns the parent id of the first row with this code, or an empty string when the code
		// is unknown.
		String sql = "select parentid from sn_kjkm where kmbh = ? ";
		Cursor cursor = database.rawQuery(sql, new String[] { kmbh });
		if (cursor.getCount() != 0) {
			String string;
			if (cursor.moveToNext()) {
				string = cursor.getString(cursor.getColumnIndex("parentid"));
				cursor.close();
				database.close();
				return string;
			} else {
				cursor.close();
				database.close();
				return "";
			}
		} else {
			cursor.close();
			database.close();
			return "";
		}
	}

	public String[] selectPid() {
		String[] s = new String[] {};
		SQLiteDatabase database = manger.getWritableDatabase();
		// Returns every row's parentid in cursor order; top-level rows put null in their slot.
		String sql = "select parentid from sn_kjkm ";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.getCount() != 0) {

			s = new String[cursor.getCount()];
			int x = 0;
			while (cursor.moveToNext()) {
				String parentid = cursor.getString(cursor
						.getColumnIndex("parentid"));

				s[x] = parentid;
				x++;
			}
			cursor.close();
			database.close();
			return s;
		} else {
			cursor.close();
			database.close();
			return s;
		}
	}

	public int isRight(String user, String tmguid, String classid) {
		SQLiteDatabase database = manger.getWritableDatabase();
		int s = -1;
		// The user's stored answer is compared with the bank answer as exact strings.
		String sql1 = "select answer from sn_std_lx where tmguid = ? and user = ? and classid = ? ";
		String sql2 = "select answer from sn_tkgl where tmguid = ? ";

		Cursor cursor1 = database.rawQuery(sql1, new String[] { tmguid, user,
				classid });
		Cursor cursor2 = database.rawQuery(sql2, new String[] { tmguid });
		String s1 = "";
		String s2 = "";
		if (cursor1.getCount() != 0) {
			if (cursor1.moveToNext()) {
				s1 = cursor1.getString(cursor1.getColumnIndex("answer"));
			}
		}
		if (cursor2.getCount() != 0) {
			if (cursor2.moveToNext()) {
				s2 = cursor2.getString(cursor2.getColumnIndex("answer"));
			}
		}

		System.out.println("my answer = " + s1 + " right answer = " + s2);
		// -1 means not answered: empty, the text "null", or SQL NULL. "".equals and "null".equals
		// return false for null, so a null answer reaches s1 == null before s1.equals can run.
		// Example: stored "AB" against key "AB" gives 1; "A" against "AB" gives 0.
		if ("".equals(s1) || "null".equals(s1) || s1 == null) {
			s = -1;
		} else if (s1.equals(s2)) {
			s = 1;
		} else {
			s = 0;
		}
		cursor1.close();
		cursor2.close();
		database.close();
		return s;
	}

	/**
	 * 添加科目
	 */
	public void addKm(String kmname, String pid, String kmbh) {
		SQLiteDatabase database = manger.getWritableDatabase();
		// Inserts one subject row without a duplicate check.
		String sql = "insert into sn_kjkm (kmname,parentid,kmbh) values(?,?,?)";
		database.execSQL(sql, new Object[] { kmname, pid, kmbh });
		database.close();
	}

	public void addKm(ArrayList<KMBean> alkb) {
		SQLiteDatabase database = manger.getWritableDatabase();
		// Bulk form of the insert above, one row per bean; calling deleteKm first avoids storing
		// the same codes twice.
		String sql = "insert into sn_kjkm (kmname,parentid,kmbh) values(?,?,?)";
		for (int i = 0; i < alkb.size(); i++) {
			database.execSQL(sql, new Object[] { alkb.get(i).getKmname(),
					alkb.get(i).getParentid(), alkb.get(i).getKmbh() });
		}
		database.close();
	}

	public void deleteKm() {
		SQLiteDatabase database = manger.getWritableDatabase();
		// Empties the whole subject table.
		String sql = "delete from sn_kjkm";
		database.execSQL(sql, new Object[] {});
		database.close();
	}

	// ----------------------------------------------------sn_std_lx----------------------------------------------------------------------------
	/**
	 * 
	 * 试题提交
	 * 
	 * @param user
	 * @param tmguid
	 * @param answer
	 * @param iscollect
	 * @param issubmit
	 * @param classid
	 * @param iserror
	 * @param isrealerror
	 *            如果进入界面时如果是错误的，就算之后修改正确，这里也要存储为错误
	 */
	public void addTestSubmit(String user, String tmguid, String answer,
			String iscollect, String issubmit, String classid, int iserror,
			int isrealerror) {
		SQLiteDatabase database = manger.getWritableDatabase();
		String sql1 = "insert into sn_std_lx(user,tmguid,answer,iscollect,issubmit,classid,iserror) values(?,?,?,?,?,?,?)";
		String sql2 = "update sn_std_lx set answer = ?,issubmit = ?,iserror = ? where user = ? and tmguid = ? and classid= ? ";
		String sqlselect = "select * from sn_std_lx where user = ? and tmguid = ? and classid = ? ";
		// Upsert keyed on user, question and class. iscollect is written only when a row is
		// inserted; the update keeps the stored value and replaces answer, issubmit and iserror.
		Cursor cursor1 = database.rawQuery(sqlselect, new String[] { user,
				tmguid, classid });
		if (cursor1.getCount() == 0) {
			if (isrealerror == 1) {
				cursor1.close();
				database.execSQL(sql1, new Object[] { user, tmguid, answer,
						iscollect, issubmit, classid, 1 });
			} else {
				cursor1.close();
				database.execSQL(sql1, new Object[] { user, tmguid, answer,
						iscollect, issubmit, classid, iserror });
			}

		} else {
			if (isrealerror == 1) {
				cursor1.close();
				database.execSQL(sql2, new Object[] { answer, issubmit, 1,
						user, tmguid, classid });
			} else {
				cursor1.close();
				database.execSQL(sql2, new Object[] { answer, issubmit, iserror,
						user, tmguid, classid });
			}
		}
	}

	public ArrayList<SubmitExercise> selectTestSubmit(String user, String classid) {
		ArrayList<SubmitExercise> alse = new ArrayList<SubmitExercise>();
		SQLiteDatabase database = manger.getWritableDatabase();

		// Returns this user's records in the class whose issubmit is 0, together with each
		// question's unit and txid from the bank. The join keeps only records whose question is
		// still in sn_tkgl.
		String sqlselect = "select b.tmguid as btmguid,b.answer as banswer,a.zsdguid as azsdguid,a.txid as atxid from ( select * from sn_tkgl ) a left join sn_std_lx b on a.tmguid = b.tmguid where b.user = ? and b.classid = ? and b.issubmit = 0";
		Cursor cursor = database.rawQuery(sqlselect, new String[] { user, classid });
		if (cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				SubmitExercise se = new SubmitExercise();
				se.setQuestionid(cursor.getString(cursor
						.getColumnIndex("btmguid")));
				se.setAnswer(cursor.getString(cursor.getColumnIndex("banswer")));
				se.setParentid(cursor.getString(cursor
						.getColumnIndex("azsdguid")));
				se.setTxid(cursor.getInt(cursor.getColumnIndex("atxid")));
				alse.add(se);
			}
		}
		cursor.close();
		database.close();
		return alse;
	}

	/**
	 * 提交后删除所有该用户的试题提交信息
	 * 
	 * @param user
	 */
	public void deleteTestSubmit(String user, String classid) {
		SQLiteDatabase database = manger.getWritableDatabase();
		// Uses the same user, class and issubmit = 0 filter as selectTestSubmit, so it clears the
		// pending records that call returns, plus any whose question is no longer in the bank.
		String sql = "delete from sn_std_lx where user = ? and classid = ? and issubmit = 0";
		database.execSQL(sql, new Object[] { user, classid });
		database.close();
	}

	// ----------------------------------------------------sn_std_mk----------------------------------------------------------------------------
	public void addExamSubmit(String user, String sjid, String classid,
			String lasttime, String answers, String bjs, String isjj,
			String cj, String pfs) {
		SQLiteDatabase database = manger.getWritableDatabase();
		String sql1 = "insert into sn_std_mk(user,sjid,classid,lasttime,das,bjs,isjj,cj,pfs) values(?,?,?,?,?,?,?,?,?)";
		String sql2 = "update sn_std_mk set lasttime = ?,das = ?,bjs = ?,isjj = ?,cj = ?,pfs =? where user = ? and sjid = ? and classid = ? ";

		String sqlselect = "select user,sjid from sn_std_mk where user = ? and sjid = ? and classid = ?";

		// Upsert keyed on user, sjid and class: an existing exam row gets time, answers (das),
		// bjs, isjj, cj and pfs replaced.
		Cursor cursor1 = database.rawQuery(sqlselect, new String[] { user, sjid, classid });
		if (cursor1.getCount() == 0) {
			cursor1.close();
			database.execSQL(sql1, new Object[] { user, sjid, classid,
					lasttime, answers, bjs, isjj, cj, pfs });
		} else {

			cursor1.close();
			database.execSQL(sql2, new Object[] { lasttime, answers,
					bjs, isjj, cj, pfs, user, sjid, classid });
		}
	}

	public String[] selectExamSubmit(String user) {
		SQLiteDatabase database = manger.getWritableDatabase();
		// Slots 0 to 8 hold user, sjid, classid, das, bjs, lasttime, isjj, cj and pfs from the
		// user's first exam row, in any class. With no row the result is an empty array, so
		// callers can check length to tell the two cases apart.
		String[] s = new String[9];
		String sqlselect = "select * from sn_std_mk where user = ?";
		Cursor cursor = database.rawQuery(sqlselect, new String[] { user });
		if (cursor.getCount() != 0) {
			if (cursor.moveToNext()) {
				s[0] = cursor.getString(cursor.getColumnIndex("user"));
				s[1] = cursor.getString(cursor.getColumnIndex("sjid"));
				s[2] = cursor.getString(cursor.getColumnIndex("classid"));
				s[3] = cursor.getString(cursor.getColumnIndex("das"));
				s[4] = cursor.getString(cursor.getColumnIndex("bjs"));
				s[5] = cursor.getString(cursor.getColumnIndex("lasttime"));
				s[6] = cursor.getString(cursor.getColumnIndex("isjj"));
				s[7] = cursor.getString(cursor.getColumnIndex("cj"));
				s[8] = cursor.getString(cursor.getColumnIndex("pfs"));
			}
		} else {
			s = new String[] {};
		}
		cursor.close();
		database.close();
		return s;
	}

	public void deleteExamSubmit(String user, String sjid, String classid) {
		SQLiteDatabase database = manger.getWritableDatabase();
		String sql = "delete from sn_std_mk where user = ? and sjid = ? and classid = ? ";
		System.out.println("已删除");
		// Removes only the exam row for this user, paper and class.
		database.execSQL(sql, new Object[] { user, sjid, classid });
		database.close();
	}

	// --------------------------------------------------------通用-------------------------------------------------------------
	public ArrayList<String> select_pctime(String user) {
		ArrayList<String> als = new ArrayList<String>();
		SQLiteDatabase database = manger.getWritableDatabase();
		System.out.println("User=" + user);
		// A left join lists one batch per class-to-batch link for each of the user's classes; a
		// class with no linked batches still adds one entry, which is null.
		String sql = "select a.classid as classid,b.pcbh as pcbh from (select classid from sn_std_group where user=?) a left join sn_class_tk b on a.classid=b.classid  ";
		Cursor cursor = database.rawQuery(sql, new String[] { user });
		System.out.println("cursor = " + cursor.getCount());
		if (cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				String classid = cursor.getString(cursor
						.getColumnIndex("classid"));
				String pcbh = cursor.getString(cursor.getColumnIndex("pcbh"));
				System.out.println("classid=" + classid + "     pcbh=" + pcbh);
				als.add(pcbh);
			}
		}
		cursor.close();
		database.close();
		return als;
	}

	public boolean getIsAnswer(String[] tmguid, String classid) {
		boolean b = false;
		SQLiteDatabase database = manger.getWritableDatabase();
		String sql = "select answer from sn_std_lx where tmguid = ? and classid = ? ";
		// Returns true as soon as any listed question has a non-empty stored answer in the class,
		// from any user, and stops looking there. An empty array or no answered question gives
		// false.
		for (int i = 0; i < tmguid.length; i++) {
			Cursor cursor = database.rawQuery(sql,
					new String[] { tmguid[i], classid });
			System.out.println("cursor = " + cursor.getCount());
			if (cursor.getCount() != 0) {
				if (cursor.moveToNext()) {
					String answer = cursor.getString(cursor
							.getColumnIndex("answer"));
					if ("".equals(answer) || answer == null) {
						b = false;
					} else {
						b = true;
						cursor.close();
						break;
					}
				}
			}
		}
		database.close();
		return b;
	}

	/**
	 * 获取已做题目的最后一道题目所在的位置
	 * 
	 * @param tmguid
	 * @param classid
	 * @return
	 */
	public int getPosition(String[] tmguid, String classid) {
		int j = 0;
		SQLiteDatabase database = manger.getWritableDatabase();
		String sql = "select answer from sn_std_lx where tmguid = ? and classid = ? ";
		// Counts the leading run of answered questions: it stops at the first one with no record
		// or an empty answer. Example: [answered, answered, empty, answered] gives 2, which is the
		// index of the first unanswered question. Records of any user in the class count.
		for (int i = 0; i < tmguid.length; i++) {
			Cursor cursor = database.rawQuery(sql,
					new String[] { tmguid[i], classid });
			System.out.println("cursor = " + cursor.getCount());
			if (cursor.getCount() != 0) {
				if (cursor.moveToNext()) {
					String answer = cursor.getString(cursor
							.getColumnIndex("answer"));
					if ("".equals(answer) || answer == null) {
						cursor.close();
						break;
					} else {
						j = j + 1;
						cursor.close();
						continue;
					}
				}
			} else {
				cursor.close();
				break;
			}

		}
		database.close();
		return j;
	}
}
