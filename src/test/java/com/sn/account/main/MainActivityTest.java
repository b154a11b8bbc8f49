// Home job: logged in, the download fills the class, batch, chapter and answer tables and the icons open their screens; logged out, LoginActivity; the update flag (DownLoadDao) set on an empty table is kept.
package com.sn.account.main;

import static com.sn.account.main.AccountTest.prefs;
import static com.sn.account.main.AccountTest.rows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonObject;
import com.sn.account.R;
import com.sn.account.TestServer;
import com.sn.account.assist.ClassSelectActivity;
import com.sn.account.db.DownLoadDao;
import com.sn.stub.State;

/**
 * Checks the home screen logged in as test01 and then logged out, and the isdownload flag kept by
 * DownLoadDao.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Down and up at the same point (dx 0) act as a tap; dx 200 makes a rightward swipe.
	 */
	static void swipe(View v, int dx) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5 + dx, 5, 0));
	}

	static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void homeDownloadsAndOpensScreens() {
		State st = TestServer.get().st;
		// isDownLoad set to yes makes MainActivity download; the wait below watches for it to be
		// switched to no when the download is done.
		prefs().edit().putString("user", "test01").putString("guid", "u-test01").putInt("islogin", 1).putString("isDownLoad", "yes").commit();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestServer.until(() -> "no".equals(prefs().getString("isDownLoad", "")));
		// Expected counts come from the server state: one class per enrolment with a jftime, and
		// one batch per pcbh entry of that class.
		int classes = 0, batches = 0;
		for (JsonObject e : st.all("enrols", "guid", "u-test01"))
			if (State.s(e, "jftime") != null) {
				classes++;
				batches += st.find("classes", "classid", State.s(e, "classid")).getAsJsonArray("pcbh").size();
			}
		assertEquals(classes, rows("sn_std_group"));
		assertEquals(batches, rows("sn_class_tk"));
		// Every chapter node and every answer of test01 on the server must be stored locally.
		assertEquals(st.arr("tree").size(), rows("sn_chapter"));
		assertEquals(st.all("answers", "guid", "u-test01").size(), rows("sn_std_lx"));
		swipe(a.findViewById(R.id.main_item_r1_zj), 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ClassSelectActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("zj", i.getStringExtra("type"));
		a.findViewById(R.id.main_login).performClick();
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonalActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("test01", i.getStringExtra("user"));
		assertEquals(1, i.getIntExtra("islogin", 0));
		// The swipe on the sx icon opens the left drawer; calling computeScroll between idle
		// looper rounds lets its animation finish.
		swipe(a.findViewById(R.id.main_item_r1_sx), 200);
		DrawerLayout dl = (DrawerLayout) a.findViewById(R.id.dl);
		for (int k = 0; k < 20; k++) {
			dl.computeScroll();
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		assertTrue(dl.isDrawerOpen(Gravity.LEFT));

		// With user and guid emptied, a tap on an icon or on the login button leads to
		// LoginActivity.
		prefs().edit().putString("user", "").putString("guid", "").commit();
		MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestServer.until(() -> b.findViewById(R.id.main_item_r1_zj) != null);
		swipe(b.findViewById(R.id.main_item_r1_zj), 0);
		assertEquals(LoginActivity.class.getName(), next(b));
		b.findViewById(R.id.main_login).performClick();
		assertEquals(LoginActivity.class.getName(), next(b));
	}

	@Test
	public void downloadFlagSetOnEmptyTableIsKept() {
		DownLoadDao d = new DownLoadDao(RuntimeEnvironment.getApplication());
		// The first update on an empty table must insert the row rather than be lost; the second
		// changes that same row, leaving exactly one.
		d.update(1, 1);
		assertTrue(d.hasRow());
		assertEquals(1, d.select("v2"));
		d.update(1, 0);
		assertEquals(0, d.select("v2"));
		assertEquals(1, rows("isdownload"));
	}
}
