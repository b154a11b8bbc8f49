/*
 * Checks the video list and player screens against the shared TestServer state. Each test enrols a
 * guid in classes, stores it in the "Shared" preferences, and loads the server's chapter tree into
 * ExeDao before opening VideoListActivity with the title "会计基础". Tapping a video starts
 * PlayActivity with a "string" extra of the form guid#classid#p#v#seconds, where the last field is
 * the time already watched. PlayActivity counts time while the stub board plays, between resume
 * and pause. On pause it reports the time to the server's watches list, and on destroy it keeps
 * the time in preferences under the extra without its last field.
 */
package com.sn.account.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sn.account.R;
import com.sn.account.TestServer;
import com.sn.account.bean.DirectoryBean;
import com.sn.account.dao.ExeDao;
import com.sn.stub.State;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	@Test
	public void watchedTimeReachesServerAndList() throws Exception {
		State st = TestServer.get().st;
		// Two enrolments give the list two class tabs, which openList waits for.
		for (String c : new String[] { "c1", "c2" }) {
			JsonObject e = new JsonObject();
			e.addProperty("guid", "u-vid9");
			e.addProperty("classid", c);
			e.addProperty("jftime", State.now());
			st.arr("enrols").add(e);
		}
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("Shared", 0);
		sp.edit().putString("user", "vid9").putString("pwd", "123456").putString("guid", "u-vid9").commit();
		// The anonymous TypeToken subclass keeps the generic list type, so Gson builds
		// DirectoryBean items.
		ArrayList<DirectoryBean> tree = new Gson().fromJson(st.data.get("tree"), new TypeToken<ArrayList<DirectoryBean>>() {
		}.getType());
		new ExeDao(RuntimeEnvironment.getApplication()).add_zjs(tree);

		VideoListActivity list = openList();
		RadioGroup tabs = (RadioGroup) list.findViewById(R.id.rg_nav_content);
		assertEquals("会计从业精品班", ((RadioButton) tabs.getChildAt(1)).getText().toString());
		Intent play = tapFirstVideo(list);
		// Nothing has been watched yet, so the last field is 0.
		assertEquals("u-vid9#c1#p2#v3#0", play.getStringExtra("string"));
		ActivityController<PlayActivity> pc = Robolectric.buildActivity(PlayActivity.class, play).setup();
		// The handout passed in "jy" is shown without whatever precedes its first comma.
		assertEquals("<h3>总论</h3><p>会计的职能与目标。</p>",
				shadowOf((WebView) pc.get().findViewById(R.id.video_text)).getLastLoadDataWithBaseURL().data);
		// 2.5 s of real time while the stub board plays. The reported duration is whole seconds,
		// so it is at least 2.
		Thread.sleep(2500);
		pc.pause();
		// The report reaches the server off the test thread, so poll until the watches record
		// appears.
		TestServer.until(() -> st.find("watches", "guid", "u-vid9", "jyid", "v3") != null);
		String secs = State.s(st.find("watches", "guid", "u-vid9", "jyid", "v3"), "yxduration");
		assertTrue(Integer.parseInt(secs) >= 2);

		list = openList();
		// A freshly opened list takes the watched time from the server.
		assertEquals("u-vid9#c1#p2#v3#" + secs, tapFirstVideo(list).getStringExtra("string"));
		pc.stop().destroy();
		// Destroying the player stores the seconds under the key without the last field, here
		// "u-vid9#c1#p2#v3".
		assertEquals(Integer.parseInt(secs), sp.getInt("u-vid9#c1#p2#v3", -1));
		assertEquals("u-vid9#c1#p2#v3#" + secs, tapFirstVideo(list).getStringExtra("string"));
		// Tapping again still starts at the same seconds, and the stored key is gone afterwards.
		assertFalse(sp.contains("u-vid9#c1#p2#v3"));
		assertEquals("u-vid9", sp.getString("guid", ""));
	}

	@Test
	public void handoutWithoutCommaShowsWholeText() {
		// With no comma in the handout, the text is shown whole.
		Intent i = new Intent().putExtra("string", "u#c#p#v#5").putExtra("jy", "<p>讲义</p>");
		PlayActivity p = Robolectric.buildActivity(PlayActivity.class, i).create().get();
		assertEquals("<p>讲义</p>", shadowOf((WebView) p.findViewById(R.id.video_text)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void emptyWatchedFieldStartsAtZero() {
		Intent i = new Intent().putExtra("string", "u#c#p#v#").putExtra("jy", "1,<p>讲义</p>");
		Robolectric.buildActivity(PlayActivity.class, i).create().destroy();
		// With an empty last field the player starts at 0, and destroy saves 0.
		assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("Shared", 0).getInt("u#c#p#v", -1));
	}

	@Test
	public void listWithoutSubjectVideosOrNetworkEndsItsOverlay() {
		State st = TestServer.get().st;
		JsonObject e = new JsonObject();
		e.addProperty("guid", "u-vid62");
		e.addProperty("classid", "c1");
		e.addProperty("jftime", State.now());
		st.arr("enrols").add(e);
		RuntimeEnvironment.getApplication().getSharedPreferences("Shared", 0).edit().putString("guid", "u-vid62").commit();
		ArrayList<DirectoryBean> tree = new Gson().fromJson(st.data.get("tree"), new TypeToken<ArrayList<DirectoryBean>>() {
		}.getType());
		// Keeps only type 1 entries, so the list has no video subjects to show.
		tree.removeIf(d -> d.getType() != 1);
		new ExeDao(RuntimeEnvironment.getApplication()).add_zjs(tree);

		Robolectric.buildActivity(VideoListActivity.class, new Intent().putExtra("title", "会计基础")).setup();
		// Runs the main looper one second at a time until the no-data dialog appears.
		TestServer.until(() -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		});
		assertEquals("暂无数据", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The loading popup must be closed once the dialog shows.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		String server = System.getProperty("sn.server");
		// Points sn.server at port 1 on loopback, where nothing is expected to listen, so the list
		// load fails.
		System.setProperty("sn.server", "http://127.0.0.1:1");
		try {
			Robolectric.buildActivity(VideoListActivity.class, new Intent().putExtra("title", "会计基础")).setup();
			TestServer.until(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("sn.server", server);
		}
		// The popup must also be closed after the network failure.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void classNameInsideAnEarlierOneGetsItsTab() {
		State st = TestServer.get().st;
		// deepCopy keeps the shared c2 and v7 records untouched while the copies are edited.
		JsonObject cl = st.find("classes", "classid", "c2").deepCopy(), v = st.find("videos", "jyid", "v7").deepCopy();
		cl.addProperty("classid", "c65");
		// "精品班" is contained in c2's name "会计从业精品班". The check is that each class still gets its
		// own tab, in enrolment order.
		cl.addProperty("classname", "精品班");
		v.addProperty("jyid", "v65");
		v.addProperty("classid", "c65");
		st.arr("classes").add(cl);
		st.arr("videos").add(v);
		try {
			for (String c : new String[] { "c2", "c65" }) {
				JsonObject e = new JsonObject();
				e.addProperty("guid", "u-vid65");
				e.addProperty("classid", c);
				e.addProperty("jftime", State.now());
				st.arr("enrols").add(e);
			}
			RuntimeEnvironment.getApplication().getSharedPreferences("Shared", 0).edit().putString("guid", "u-vid65").commit();
			ArrayList<DirectoryBean> tree = new Gson().fromJson(st.data.get("tree"), new TypeToken<ArrayList<DirectoryBean>>() {
			}.getType());
			new ExeDao(RuntimeEnvironment.getApplication()).add_zjs(tree);
			RadioGroup tabs = (RadioGroup) openList().findViewById(R.id.rg_nav_content);
			assertEquals("会计从业精品班", ((RadioButton) tabs.getChildAt(0)).getText().toString());
			assertEquals("精品班", ((RadioButton) tabs.getChildAt(1)).getText().toString());
		} finally {
			// Removes the added class and video from the shared state so later tests do not see
			// them.
			st.arr("classes").remove(cl);
			st.arr("videos").remove(v);
		}
	}

	/**
	 * Waits for exactly two tabs, so callers must enrol the guid in two classes.
	 */
	private VideoListActivity openList() {
		VideoListActivity a = Robolectric.buildActivity(VideoListActivity.class,
				new Intent().putExtra("title", "会计基础")).setup().get();
		TestServer.until(() -> ((RadioGroup) a.findViewById(R.id.rg_nav_content)).getChildCount() == 2);
		return a;
	}

	private Intent tapFirstVideo(VideoListActivity a) {
		ListView chaps = (ListView) a.findViewById(R.id.videolist_list);
		TestServer.until(() -> chaps.getChildCount() > 0);
		ListView units = (ListView) chaps.getChildAt(0).findViewById(R.id.item_listview);
		// If the first chapter shows no units yet, it is clicked to load them.
		if (units.getCount() == 0)
			chaps.performItemClick(chaps.getChildAt(0), 0, 0);
		TestServer.until(() -> units.getChildCount() > 0);
		units.performItemClick(units.getChildAt(0), 0, 0);
		// The one-element array lets the lambda hand back the started intent.
		Intent[] next = new Intent[1];
		TestServer.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}
}
