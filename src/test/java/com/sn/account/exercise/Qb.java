// Test helpers for the question-bank screens: a new enrolled user, the home and class downloads, page lookups.
package com.sn.account.exercise;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sn.account.R;
import com.sn.account.TestServer;
import com.sn.account.bean.AllExercise;
import com.sn.account.bean.AllSimpleExercise;
import com.sn.account.bean.JSFXBean;
import com.sn.account.bean.KMBean;
import com.sn.account.dao.ExeDao;
import com.sn.account.utils.InternetRequest;
import com.sn.stub.State;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Keeps the current test user in static fields, so login() must run before answer, server, call,
 * home or bank, which all read user or guid; each call of login() replaces that user.
 */
class Qb {
	/**
	 * S1 is the title extra that the tests pass to ClassSelectActivity and TestActivity.
	 */
	static final String S1 = "财经法规与会计职业道德", S2 = "会计基础";
	/**
	 * Each login() bumps this counter, and the nanoTime suffix is added after it to keep names
	 * distinct; for example, the third login at a nanoTime ending in 12345 gives the name
	 * qb312345.
	 */
	static int n;
	static String user, guid;

	/** A new user on the stand-in, joined to class c1, logged in on the device. */
	static void login() {
		State st = TestServer.get().st;
		user = "qb" + ++n + System.nanoTime() % 100000;
		guid = "u-" + user;
		// The shared server state is only changed while holding its monitor, as every helper here
		// does.
		synchronized (st) {
			JsonObject u = new JsonObject(), e = new JsonObject();
			u.addProperty("guid", guid);
			u.addProperty("user", user);
			u.addProperty("username", "学员" + user);
			u.addProperty("pwd", "123456");
			st.arr("users").add(u);
			e.addProperty("guid", guid);
			e.addProperty("classid", "c1");
			// MainActivityTest counts only enrolments that have a jftime as joined classes, so
			// setting it here makes this enrolment one that counts.
			e.addProperty("jftime", State.now());
			st.arr("enrols").add(e);
		}
		// commit() writes synchronously, so an activity built right after this reads these keys;
		// islogin is not set here.
		RuntimeEnvironment.getApplication().getSharedPreferences("Shared", 0).edit().putString("user", user)
				.putString("pwd", "123456").putString("guid", guid).commit();
	}

	/** An answer record of this user on the stand-in. */
	static JsonObject answer(String q, String answer, int iserror) {
		State st = TestServer.get().st;
		synchronized (st) {
			JsonObject a = new JsonObject();
			a.addProperty("guid", guid);
			a.addProperty("classid", "c1");
			a.addProperty("questionid", q);
			a.addProperty("answer", answer);
			a.addProperty("iscollect", 0);
			a.addProperty("iserror", iserror);
			st.arr("answers").add(a);
			return a;
		}
	}

	/**
	 * Reads back this user's c1 record for question q after the app has submitted it; AccountTest
	 * relies on find giving null when nothing matches.
	 */
	static JsonObject server(String q) {
		State st = TestServer.get().st;
		synchronized (st) {
			return st.find("answers", "guid", guid, "classid", "c1", "questionid", q);
		}
	}

	/**
	 * Posts the three download parameters, each passed through MyRSA.MyEncode, to the action named
	 * in the path and returns the reply body; for example, DownAllClassTK becomes
	 * AppAction!DownAllClassTK.xhtml.
	 */
	static String call(String action) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode("", guid)));
		p.add(new BasicNameValuePair("ClassGUID", MyRSA.MyEncode("", "c1")));
		p.add(new BasicNameValuePair("DownLoadTime", MyRSA.MyEncode("", "[]")));
		return InternetRequest.MyInternet("http://x/AppAction!" + action + ".xhtml", p).getReturns();
	}

	/** The home screen's download of classes, chapters and accounting titles. */
	static ExeDao home() {
		ExeDao d = new ExeDao(RuntimeEnvironment.getApplication());
		AllExercise ae = new Gson().fromJson(call("DownAllClassTK"), AllExercise.class);
		d.add_class(user, ae.getList2());
		d.add_class_pc(ae.getList2());
		d.add_zjs(ae.getList1());
		d.add_zd(user, ae.getList3(), 1);
		ArrayList<KMBean> km = new Gson().fromJson(TestServer.get().st.data.get("km"), new TypeToken<ArrayList<KMBean>>() {
		}.getType());
		d.addKm(km);
		return d;
	}

	/** home() plus class c1's question bank, as ClassSelectActivity stores it. */
	static ExeDao bank() {
		ExeDao d = home();
		AllSimpleExercise a = new Gson().fromJson(call("DownOneClassTK"), AllSimpleExercise.class);
		d.add_TK(a.getAlse());
		d.add_zd(user, a.getAlme(), 1);
		d.add_pctimes(d.select_class_pc("c1"), a.getDownloadtime());
		RuntimeEnvironment.getApplication().getSharedPreferences("Shared", 0).edit().putString(guid + "#c1#time", a.getDownloadtime()).commit();
		return d;
	}

	static Intent test(String type, String title) {
		return new Intent(RuntimeEnvironment.getApplication(), TestActivity.class).putExtra("type", type)
				.putExtra("title", title).putExtra("classid", "c1");
	}

	/** Runs the main looper, moving the clock, until done holds (checked once a round: it may consume). */
	static void until(BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i == 300)
				throw new AssertionError("timed out waiting");
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			try {
				// The real sleep lets work on other threads advance, which idling the looper alone
				// does not.
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Opens the app's sn database directly and counts the rows the query returns, with args bound
	 * to its ? marks; the cursor and the database are closed before returning.
	 */
	static int rows(String sql, String... args) {
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("sn", 0, null);
		Cursor c = db.rawQuery(sql, args);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	/** The page of question pos in TestActivity's pager. */
	static View page(Activity a, int pos) {
		ViewPager vp = (ViewPager) a.findViewById(R.id.main_answer_viewPager);
		for (int i = 0; i < vp.getChildCount(); i++) {
			View v = vp.getChildAt(i);
			Object t = v.findViewById(R.id.test_option).getTag(), b = v.findViewById(R.id.text_image).getTag();
			// && binds tighter than ||, and the instanceof test guards the cast.
			if (Integer.valueOf(pos).equals(t) || b instanceof JSFXBean && ((JSFXBean) b).getPosition() == pos)
				return v;
		}
		throw new AssertionError("no page " + pos);
	}

	/**
	 * The index serves as child index, position and id at once, so it matches the adapter position
	 * only while the list is scrolled to its top.
	 */
	static void tapRow(ListView lv, int i) {
		assertNotNull("row " + i, lv.getChildAt(i));
		lv.performItemClick(lv.getChildAt(i), i, i);
	}
}
