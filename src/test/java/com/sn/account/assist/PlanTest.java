/*
 * Walks the study-plan flow under Robolectric against the TestServer state: a fresh enrolled user
 * logs in through MainActivity, picks a class in ClassSelectActivity, fills the three-page
 * LearnPlanActivity wizard, then follows the plan in LearnPlanStudyActivity's month calendar and
 * the one-day list. Fixtures are added to the State arrays (users, enrols, plans, answers,
 * watches) under st's monitor, and each screen is built from the intent the previous one started,
 * with start checking that intent's target. Some tests point sn.server at a closed port to make a
 * request fail, and some reach private fields by reflection to drive or watch a screen.
 */
package com.sn.account.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CalendarView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sn.account.R;
import com.sn.account.TestServer;
import com.sn.account.adapter.ViewPagerPlanAdapter;
import com.sn.account.bean.NewPlanDayStateBean;
import com.sn.account.bean.ViewBean1;
import com.sn.account.db.GHDao;
import com.sn.account.exercise.TestActivity;
import com.sn.account.main.MainActivity;
import com.sn.account.video.PlayActivity;
import com.sn.stub.State;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.List;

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
public class PlanTest {
	/**
	 * Set by login, or directly by a test, and read by add, calendar and the assertions.
	 */
	State st;
	String user, guid;

	// A new user who joined cls, logged in, after the home screen's download; returns the drawer's plan intent.
	private Intent login(String cls) {
		st = TestServer.get().st;
		// nanoTime makes each user new, so plans and enrolments left by other tests never match
		// this one.
		user = "plan" + System.nanoTime();
		guid = "u-" + user;
		add("users", "{guid:'%s',user:'%s',pwd:'123456'}", guid, user);
		// jftime is the current time; wizardChecksEachStepAndKeepsTheTicks derives the class's
		// date limit from it plus 90 days.
		add("enrols", "{guid:'%s',classid:'%s',creatime:'%s',jftime:'%s',jfbj:1}", guid, cls, State.now(), State.now());
		RuntimeEnvironment.getApplication().getSharedPreferences("Shared", 0).edit().putString("user", user).putString("pwd", "123456")
				.putString("guid", guid).putString("isDownLoad", "yes").commit();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestServer.until(() -> "no".equals(m.getSharedPreferences("Shared", 0).getString("isDownLoad", "")));
		m.findViewById(R.id.main_item4_l3).performClick();
		return shadowOf(m).getNextStartedActivity();
	}

	private void add(String arr, String json, Object... a) {
		// Takes st's monitor, as the other tests do when changing the shared state from the test
		// thread.
		synchronized (st) {
			st.arr(arr).add(State.GSON.fromJson(String.format(json, a), JsonObject.class));
		}
	}

	// Picks the class in ClassSelectActivity (agreeing to download on mobile data); returns the plan screen's intent.
	private Intent open(Intent in) {
		ClassSelectActivity a = Robolectric.buildActivity(ClassSelectActivity.class, in).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.assist_select_lv);
		// Waits until the class list has an adapter before clicking its first row.
		TestServer.until(() -> lv != null && lv.getAdapter() != null);
		shadowOf(lv).performItemClick(0);
		return next(a);
	}

	private Intent next(Activity a) {
		// A one-element array lets the lambda keep the intent it found; once set, the condition
		// short-circuits so no second intent is taken.
		Intent[] n = new Intent[1];
		TestServer.until(() -> {
			// Any showing dialog, such as the mobile-data download prompt, is accepted on each
			// poll until an activity starts.
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && d.isShowing())
				d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			return n[0] != null || (n[0] = shadowOf(a).getNextStartedActivity()) != null;
		});
		return n[0];
	}

	private <T extends Activity> T start(Class<T> c, Intent in) {
		// Fails at once if the flow went to a different screen than the one the test builds next.
		assertEquals(c.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(c, in).setup().get();
	}

	private View popup() {
		// pick and setPlan read the calendar and the day menu from the newest popup window.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	private static void click(View a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private LearnPlanActivity wizard(Intent in) {
		LearnPlanActivity a = start(LearnPlanActivity.class, in);
		// Waits until the first wizard page is on screen before any click.
		TestServer.until(() -> a.findViewById(R.id.assist_plan_page1).isShown());
		return a;
	}

	// Wizard step 1: the user picks the end date in the popup calendar.
	private void pick(LocalDate end) throws Exception {
		CalendarView cv = (CalendarView) popup().findViewById(R.id.calendarView1);
		// Calls the listener the popup set, reached through CalendarView's private mDelegate field
		// and its delegate's mOnDateChangeListener, as a day tap would; those field names must
		// match the framework's internals.
		Field f = CalendarView.class.getDeclaredField("mDelegate");
		f.setAccessible(true);
		Object d = f.get(cv);
		f = d.getClass().getDeclaredField("mOnDateChangeListener");
		f.setAccessible(true);
		((CalendarView.OnDateChangeListener) f.get(d)).onSelectedDayChange(cv, end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
		ShadowLooper.idleMainLooper();
	}

	private static View page(ViewPager vp, int pos) {
		// Several pages can be attached at once and children need not follow page order, so a page
		// is matched by the position in its ViewBean1 tag.
		for (int i = 0; i < vp.getChildCount(); i++) {
			View v = vp.getChildAt(i);
			if (((ViewBean1) v.findViewById(R.id.assist_plan_allimglll1).getTag()).getPosition() == pos)
				return v;
		}
		return null;
	}

	@Test
	public void setPlan() throws Exception {
		Intent in = open(login("c1"));
		// rest (tomorrow) gets the day marking checked below; end, three days out, becomes the
		// plan's enddate.
		LocalDate rest = LocalDate.now().plusDays(1), end = LocalDate.now().plusDays(3);
		LearnPlanActivity a = wizard(in);
		click(a, R.id.assist_plan_time_select_btn);
		pick(end);
		ViewPager cal = (ViewPager) a.findViewById(R.id.cal_page);
		// The item is the month distance from now: with rest in January and now in December, 1 -
		// 12 + 12 * 1 = 1.
		cal.setCurrentItem(rest.getMonthValue() - LocalDate.now().getMonthValue() + 12 * (rest.getYear() - LocalDate.now().getYear()));
		ShadowLooper.idleMainLooper();
		// Day keys join year, month and day unpadded, so the 5th of month 3 ends in -3-5.
		GridView g = grid(cal, rest.getYear() + "-" + rest.getMonthValue() + "-" + rest.getDayOfMonth());
		int cell = cell(rest);
		g.performItemClick(g.getChildAt(cell), cell, cell);
		popup().findViewById(R.id.tv1).performClick();
		ShadowLooper.idleMainLooper();
		// The chosen cell's date must have taken this background after the popup's tv1 choice.
		assertEquals(0x55ffa500, ((ColorDrawable) g.getChildAt(cell).findViewById(R.id.gridview_item_sign_TextView_Date).getBackground()).getColor());
		click(a, R.id.assist_plan_next);
		ListView orders = (ListView) a.findViewById(R.id.assist_plan_page2_list);
		ShadowLooper.idleMainLooper();
		// Row 2 of the order list is stored as studyorder o3, checked at the end.
		orders.performItemClick(orders.getChildAt(2), 2, 2);
		click(a, R.id.assist_plan_next);
		ListView units = (ListView) page((ViewPager) a.findViewById(R.id.assist_plan_chapunit_page), 0).findViewById(R.id.assist_plan_list1);
		assertEquals("会计要素", ((TextView) units.getChildAt(2).findViewById(R.id.assist_plan_item_tv)).getText().toString());
		// Tapping row 2 (会计要素) changes its tick; the final asserts expect that unit outside the
		// plan and its local state false.
		units.performItemClick(units.getChildAt(2), 2, 2);
		ViewPager cu = (ViewPager) a.findViewById(R.id.assist_plan_chapunit_page);
		click(page(cu, 0), R.id.assist_plan_vp_btn2);
		ListView videos = (ListView) page(cu, 0).findViewById(R.id.assist_plan_list2);
		videos.performItemClick(videos.getChildAt(1), 1, 1);
		click(page(cu, 0), R.id.assist_plan_allimglll2);
		// Position 0 must be absent from page 0's second selection after the row click and the
		// allimglll2 toggle.
		assertFalse(((ViewPagerPlanAdapter) cu.getAdapter()).getalals2().get(0).contains(0));
		click(a, R.id.assist_plan_next);
		click(a, R.id.assist_plan_send);
		// Sending may ask for confirmation; next accepts it and returns the study screen's intent.
		Intent study = next(a);
		assertEquals(LearnPlanStudyActivity.class.getName(), study.getComponent().getClassName());
		// The marked day is passed on with wcstate 2.
		assertTrue(study.getStringExtra("subselect").contains("{\"thedate\":\"" + rest + "\",\"wcstate\":2}"));
		JsonObject p = st.find("plans", "guid", guid, "classid", "c1");
		assertEquals(end.toString(), State.s(p, "enddate"));
		assertEquals("o3", State.s(p, "studyorder"));
		// Exactly one marked day is stored in alnpsdb.
		assertEquals(1, p.getAsJsonArray("alnpsdb").size());
		String items = p.get("alnpodib").toString();
		assertTrue(items.contains("\"jid\":\"s2c1u1\"") && items.contains("\"jid\":\"v5\""));
		assertFalse(items.contains("s2c1u2"));
		// GHDao reads the local database: the unit unticked above is false, another unit of the
		// same chapter true.
		GHDao gh = new GHDao(a);
		assertFalse(gh.selectState("c1", user, "会计基础", "总论", "会计要素"));
		assertTrue(gh.selectState("c1", user, "会计基础", "总论", "会计的概念与目标"));
	}

	// The grid position of a day: seven weekday headers, then the month from its weekday (Sunday first).
	private static int cell(LocalDate d) {
		// For a month whose 1st is a Monday (value 1, 1 % 7 = 1), day 1 lands at 6 + 1 + 1 = 8,
		// the Monday column after Sunday at 7; a Sunday 1st (7 % 7 = 0) puts day 1 at 7.
		return 6 + d.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + d.getDayOfMonth();
	}

	// The calendar page whose day states hold the date key.
	// A new c1 user whose plan runs from today to end, one unit to study; returns the intent that opens its calendar.
	private Intent calendar(LocalDate end) {
		Intent in = login("c1");
		// No marked days and a single exercise unit; open then makes the class choice and returns
		// the calendar's intent.
		add("plans", "{guid:'%s',classid:'c1',startdate:'%s',enddate:'%s',alnpsdb:[],alnpodib:[{jid:'s2c1u1',ptype:1}]}", guid, LocalDate.now(), end);
		return open(in);
	}

	private static GridView grid(ViewPager cal, String key) {
		for (int i = 0; i < cal.getChildCount(); i++) {
			GridView g = (GridView) cal.getChildAt(i).findViewById(R.id.Sign_GridView_Calendar);
			// Each grid holds its day beans in its tag; when no page has the key, null is
			// returned.
			for (Object b : (List<?>) g.getTag())
				if (((NewPlanDayStateBean) b).getThedate().equals(key))
					return g;
		}
		return null;
	}

	@Test
	public void followPlan() throws Exception {
		Intent in = login("c1");
		String today = LocalDate.now().toString();
		// A plan of only today with video v3 and unit s2c1u1, plus one stored answer and a
		// 2400-second watch of v3, so the one-day lists have progress to show.
		add("plans", "{guid:'%s',classid:'c1',startdate:'%s',enddate:'%s',studyorder:'o3',alnpsdb:[],alnpodib:[{jid:'v3',ptype:2},{jid:'s2c1u1',ptype:1}]}", guid, today, today);
		add("answers", "{guid:'%s',classid:'c1',questionid:'q201',answer:'A',iscollect:0,iserror:0}", guid);
		add("watches", "{guid:'%s',classid:'c1',jyid:'v3',pcbh:'p2',yxduration:2400}", guid);
		LearnPlanStudyActivity a = start(LearnPlanStudyActivity.class, open(in));
		click(a, R.id.next);
		// The plan ends this month, so there is no next month to step to.
		assertEquals("无下一月", ShadowToast.getTextOfLatestToast());
		GridView g = (GridView) ((ViewPager) a.findViewById(R.id.cal_page)).getChildAt(0).findViewById(R.id.Sign_GridView_Calendar);
		int cell = cell(LocalDate.now());
		TextView day = (TextView) g.getChildAt(cell).findViewById(R.id.gridview_item_sign_TextView_Date);
		assertEquals("" + LocalDate.now().getDayOfMonth(), day.getText().toString());
		// Today's cell must carry this plan-day background.
		assertEquals(0x330000ff, ((ColorDrawable) day.getBackground()).getColor());
		g.performItemClick(g.getChildAt(cell), cell, cell);
		Intent oneDay = shadowOf(a).getNextStartedActivity();
		assertEquals(today, oneDay.getStringExtra("date"));
		LearnPlanStudyOneDayActivity o = start(LearnPlanStudyOneDayActivity.class, oneDay);
		ListView todo = (ListView) o.findViewById(R.id.assist_plan_oneday_list1), done = (ListView) o.findViewById(R.id.assist_plan_oneday_list2);
		TestServer.until(() -> todo.getAdapter() != null);
		// Both lists are read only after assist_plan_oneday_y has been clicked.
		click(o, R.id.assist_plan_oneday_y);
		View ex = todo.getChildAt(0), video = done.getChildAt(0);
		assertEquals(1, todo.getCount());
		assertEquals("会计的概念与目标", text(ex, R.id.assist_plan_unitname));
		assertEquals("2/1", text(ex, R.id.assist_plan_zts) + "/" + text(ex, R.id.assist_plan_ydts));
		// The video row shows its name and the 2400 seconds from the watches entry.
		assertEquals("总论精讲 2400", text(video, R.id.assist_plan_unitname) + " " + text(video, R.id.assist_plan_ydts));
		ex.findViewById(R.id.assist_plan_btn).performClick();
		Intent t = shadowOf(o).getNextStartedActivity();
		assertEquals(TestActivity.class.getName(), t.getComponent().getClassName());
		assertEquals("zj s2c1u1 会计基础", t.getStringExtra("type") + " " + t.getStringExtra("unitid") + " " + t.getStringExtra("title"));
		video.findViewById(R.id.assist_plan_btn).performClick();
		Intent v = next(o);
		assertEquals(PlayActivity.class.getName(), v.getComponent().getClassName());
		// The play extra joins guid, class, pcbh, video id and watched seconds with #.
		assertEquals(guid + "#c1#p2#v3#2400", v.getStringExtra("string"));
		assertTrue(v.getStringExtra("jy").contains("会计的职能与目标"));
		click(a, R.id.assist_plan_reset);
		// Reset may ask first; next accepts, and the study screen must be finishing as the wizard
		// opens.
		Intent reset = next(a);
		assertEquals(LearnPlanActivity.class.getName(), reset.getComponent().getClassName());
		assertTrue(reset.getStringExtra("subselect").startsWith("{\"aldb\":"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void videoRequestFailureIsShownAndOpensNothing() throws Exception {
		// No login here: only the guid preference is written, and the one-day screen is started
		// directly.
		st = TestServer.get().st;
		guid = "u-plan" + System.nanoTime();
		String today = LocalDate.now().toString(), saved = System.getProperty("sn.server");
		add("plans", "{guid:'%s',classid:'c1',startdate:'%s',enddate:'%s',alnpsdb:[],alnpodib:[{jid:'v3',ptype:2}]}", guid, today, today);
		RuntimeEnvironment.getApplication().getSharedPreferences("Shared", 0).edit().putString("guid", guid).commit();
		LearnPlanStudyOneDayActivity o = start(LearnPlanStudyOneDayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LearnPlanStudyOneDayActivity.class).putExtra("date", today).putExtra("classid", "c1"));
		ListView todo = (ListView) o.findViewById(R.id.assist_plan_oneday_list1);
		TestServer.until(() -> todo.getChildCount() == 1);
		todo.getChildAt(0).findViewById(R.id.assist_plan_btn).performClick();
		// The notes reply is queued; the video request that it starts then meets a closed port.
		for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(50);
		// Binding port 0 takes a free port and closing it leaves nothing listening there, so the
		// request that follows is refused; the loop above waited up to 20 seconds for the queued
		// reply first.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("sn.server", "http://127.0.0.1:" + closed.getLocalPort());
		}
		try {
			TestServer.until(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("sn.server", saved);
		}
		// The failed request must start nothing.
		assertNull(shadowOf(o).getNextStartedActivity());
	}

	@Test
	public void calendarPagesLoadEachMonth() throws Exception {
		// The plan runs from today to the 3rd of next month, so the calendar spans exactly this
		// month and the next.
		LocalDate end = LocalDate.now().plusMonths(1).withDayOfMonth(3);
		LearnPlanStudyActivity a = start(LearnPlanStudyActivity.class, calendar(end));
		click(a, R.id.last);
		// The first page is the current month, with none before it.
		assertEquals("无上一月", ShadowToast.getTextOfLatestToast());
		click(a, R.id.next);
		// The label changes once the next month's page has loaded.
		TestServer.until(() -> ((TextView) a.findViewById(R.id.month)).getText().toString().equals(end.getMonthValue() + "月"));
		GridView g = grid((ViewPager) a.findViewById(R.id.cal_page), end.toString());
		int cell = cell(end);
		g.performItemClick(g.getChildAt(cell), cell, cell);
		assertEquals(end.toString(), shadowOf(a).getNextStartedActivity().getStringExtra("date"));
	}

	@Test
	public void calendarPageTakesItsMonthAfterRotation() throws Exception {
		// The controller is kept so the activity can be recreated as on rotation.
		ActivityController<LearnPlanStudyActivity> c = Robolectric.buildActivity(LearnPlanStudyActivity.class,
				calendar(LocalDate.now().plusMonths(2).withDayOfMonth(3))).setup();
		for (int i = 1; i <= 2; i++) {
			String m = LocalDate.now().plusMonths(i).getMonthValue() + "月";
			click(c.get(), R.id.next);
			TestServer.until(() -> ((TextView) c.get().findViewById(R.id.month)).getText().toString().equals(m));
		}
		// Turned on the last month, the pager makes that page first and steps a month a page; its reply, with a day
		// the first load lacked, goes to the page shown.
		LocalDate d = LocalDate.now().plusMonths(2).withDayOfMonth(4);
		synchronized (st) {
			// Moving enddate to the 4th adds a day the earlier load lacked, so only a fresh reply
			// can hold it.
			st.find("plans", "guid", guid, "classid", "c1").addProperty("enddate", d.toString());
		}
		ViewPager vp = (ViewPager) c.recreate().get().findViewById(R.id.cal_page);
		TestServer.until(() -> ((TextView) c.get().findViewById(R.id.month)).getText().toString().equals(d.getMonthValue() + "月"));
		View shown = null;
		for (int i = 0; i < vp.getChildCount(); i++)
			if (vp.getChildAt(i).getLeft() == vp.getScrollX())
				shown = vp.getChildAt(i);
		assertEquals(shown, grid(vp, d.toString()).getParent());
	}

	@Test
	public void monthReplyHandledAfterTheNextStepKeepsToItsPage() throws Exception {
		LocalDate d = LocalDate.now().plusMonths(2).withDayOfMonth(3);
		LearnPlanStudyActivity a = Robolectric.buildActivity(LearnPlanStudyActivity.class, calendar(d)).setup().get();
		// pageOffset counts the steps taken; each click is waited out, up to 20 seconds, until it
		// equals the step number.
		Field steps = LearnPlanStudyActivity.class.getDeclaredField("pageOffset");
		steps.setAccessible(true);
		String saved = System.getProperty("sn.server");
		try {
			// Two quick turns: the first month's reply is still queued when the second month's request fails.
			for (int i = 1; i <= 2; i++) {
				a.findViewById(R.id.next).performClick();
				for (int k = 0; k < 400 && steps.getInt(a) != i; k++)
					Thread.sleep(50);
				// Entering and leaving the activity's monitor waits for any thread still inside a
				// block synchronized on it.
				synchronized (a) {
				}
				// From the first step on, requests go to a closed port, so the second month's
				// request fails.
				try (ServerSocket closed = new ServerSocket(0)) {
					System.setProperty("sn.server", "http://127.0.0.1:" + closed.getLocalPort());
				}
			}
		} finally {
			System.setProperty("sn.server", saved);
		}
		// Runs the first month's reply, still queued, after the failure.
		ShadowLooper.idleMainLooper();
		// The last month's page keeps its own days, not the earlier month's reply.
		assertNotNull(grid((ViewPager) a.findViewById(R.id.cal_page), d.toString()));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void wizardOpensWhenASubjectHasNoChapters() {
		Intent in = open(login("c1"));
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("sn", 0, null);
		// Removes every chapter under s3 in the app's local database.
		db.delete("sn_chapter", "parentid = ?", new String[] { "s3" });
		db.close();
		// The wizard must still reach page 1.
		wizard(in);
	}

	@Test
	public void wizardChecksEachStepAndKeepsTheTicks() throws Exception {
		Intent in = open(login("c3"));
		LearnPlanActivity a = wizard(in);
		click(a, R.id.assist_plan_next);
		assertEquals("请先设置截止日期", ShadowToast.getTextOfLatestToast());
		// The limit is the enrolment's jftime date plus 90 days, the date the toast quotes.
		LocalDate yxq = LocalDate.parse(State.s(st.find("enrols", "guid", guid), "jftime").split(" ")[0]).plusDays(90);
		click(a, R.id.assist_plan_time_select_btn);
		pick(yxq.plusDays(1));
		// One day past the limit is refused, quoting that limit.
		assertEquals("当前设置的时间超过该班级有效期：" + yxq, ShadowToast.getTextOfLatestToast());
		pick(LocalDate.now().minusDays(1));
		assertEquals("您选择的日期已过期，请重新选择!", ShadowToast.getTextOfLatestToast());
		// Refused picks leave the time label at its unset text.
		assertEquals("未选择时间...", ((TextView) a.findViewById(R.id.assist_plan_time)).getText().toString());
		pick(yxq);
		click(a, R.id.assist_plan_next);
		// The first next goes to page 2; the second, with no order chosen, is refused.
		click(a, R.id.assist_plan_next);
		assertEquals("请先选择科目顺序", ShadowToast.getTextOfLatestToast());
		ListView orders = (ListView) a.findViewById(R.id.assist_plan_page2_list);
		// setSelection brings row 5 into view; its child index is its position minus the first
		// visible one.
		orders.setSelection(5);
		ShadowLooper.idleMainLooper();
		orders.performItemClick(orders.getChildAt(5 - orders.getFirstVisiblePosition()), 5, 5);
		// Row 5's order is shown as a chain on page 2.
		assertEquals("会计电算化→会计基础→财经法规", text(a.findViewById(R.id.assist_plan_page2), R.id.assist_plan_sub));
		orders.setSelection(0);
		ShadowLooper.idleMainLooper();
		// Row 0 is then chosen in place of row 5.
		orders.performItemClick(orders.getChildAt(0), 0, 0);
		click(a, R.id.assist_plan_next);
		ViewPager vp = (ViewPager) a.findViewById(R.id.assist_plan_chapunit_page);
		vp.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		ListView units = (ListView) page(vp, 2).findViewById(R.id.assist_plan_list1);
		units.performItemClick(units.getChildAt(1), 1, 1);
		page(vp, 2).findViewById(R.id.assist_plan_allimglll1).performClick();
		// After row 1's tap the toggle ticks every unit, six 1s; pressing it again clears them.
		assertEquals("[1, 1, 1, 1, 1, 1]", ((ViewPagerPlanAdapter) vp.getAdapter()).getalals1().get(2).toString());
		page(vp, 2).findViewById(R.id.assist_plan_allimglll1).performClick();
		click(a, R.id.assist_plan_next);
		// With nothing ticked the step is refused and page 3 stays on screen.
		assertEquals("请先选择章节", ShadowToast.getTextOfLatestToast());
		assertTrue(a.findViewById(R.id.assist_plan_page3).isShown());
		ViewPager again = (ViewPager) wizard(in).findViewById(R.id.assist_plan_chapunit_page);
		// A new wizard from the same intent starts with empty lists for pages 0 and 1 and six 0s
		// for page 2.
		assertEquals("[[], [], [0, 0, 0, 0, 0, 0]]", ((ViewPagerPlanAdapter) again.getAdapter()).getalals1().toString());
	}
}
