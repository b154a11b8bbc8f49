/*
 * Plays mock exams end to end under Robolectric: a class is picked, a paper opened from the list,
 * answers given in ExamActivity or its answer card AnswerExamActivity, and each hand-in checked
 * both on screen (score, analysis, records) and in the attempts held by the TestServer state. Each
 * test logs in a named user whose guid is u- plus the name and whose class c1 is written to the
 * local sn_std_group table. The open exam screen is kept in e for the helpers and finished after
 * each test. Failures come from offline, which points sn.server at an unreachable port, and
 * resumed or queued attempts are seeded into the state or through ExeDao.
 */
package com.sn.account.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.sn.account.R;
import com.sn.account.TestServer;
import com.sn.account.assist.ClassSelectActivity;
import com.sn.account.assist.ExamLogActivity;
import com.sn.account.dao.ExeDao;
import com.sn.account.db.DBManger;
import com.sn.account.fragment.PagerFragment1;
import com.sn.account.fragment.PagerFragment2;
import com.sn.account.fragment.PagerFragment3;
import com.sn.stub.State;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {
	private State st;
	private String user, guid;
	private ExamActivity e;

	@After
	public void close() {
		if (e != null)
			e.finish();
	}

	private void login(String name) {
		st = TestServer.get().st;
		user = name;
		guid = "u-" + name;
		RuntimeEnvironment.getApplication().getSharedPreferences("Shared", 0).edit().putString("user", name)
				.putString("pwd", "123456").putString("guid", guid).commit();
		// The records list shows the class name stored here for c1.
		new DBManger(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
				"insert into sn_std_group(user,classid,classname) values(?,?,?)", new Object[] { name, "c1", "会计从业免费体验班" });
	}

	private static Intent next(Activity a) {
		// peek leaves the intent in place so the wait takes nothing; get then removes it.
		TestServer.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void ok() {
		// One second of main-looper time lets the confirm dialog show before its positive button
		// is pressed.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Hands the open paper in once from the exam screen and once from its answer card; both finished
	 * attempts hold the score cj and the marks pfstr.
	 */
	private void handInFromExamAndCard(String cj, String pfstr) {
		// The card intent is taken before submitting and replayed below as a new
		// AnswerExamActivity, so the same answers are handed in again from the card.
		e.findViewById(R.id.test_answer).performClick();
		Intent card = next(e);
		e.findViewById(R.id.test_submit).performClick();
		ok();
		next(e);
		AnswerExamActivity c = Robolectric.buildActivity(AnswerExamActivity.class, card).setup().get();
		c.findViewById(R.id.test_submit).performClick();
		ok();
		next(c);
		List<JsonObject> l = st.all("attempts", "guid", guid, "status", "finished");
		// Both hand-ins must be stored as finished attempts with the same score and marks.
		assertEquals(2, l.size());
		for (JsonObject a : l) {
			assertEquals(cj, State.s(a, "cj"));
			assertEquals(pfstr, State.s(a, "pfstr"));
		}
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void click(Object tag) {
		// Answer controls carry tags such as 1#0#0 and are found anywhere in the window.
		e.getWindow().getDecorView().findViewWithTag(tag).performClick();
	}

	private void forward(int n) {
		for (int i = 0; i < n; i++)
			e.findViewById(R.id.test_next).performClick();
	}

	/** The shown page of the visible answer layout (exam_item_l2_5: case analysis, _4: calculation). */
	private View page(int layout) {
		ViewPager vp = e.findViewById(R.id.main_answer_viewPager);
		// Several pages stay attached, so the page is chosen by which one has the given layout
		// visible.
		for (int i = 0; i < vp.getChildCount(); i++)
			if (vp.getChildAt(i).findViewById(layout).getVisibility() == View.VISIBLE)
				return vp.getChildAt(i);
		return null;
	}

	/** Mock-exam icon of a subject: class picker → paper list → first paper. */
	private Intent openPaper(String title, String canstill) {
		ClassSelectActivity cs = Robolectric.buildActivity(ClassSelectActivity.class,
				new Intent().putExtra("title", title).putExtra("type", "mk")).setup().get();
		ListView lv = cs.findViewById(R.id.assist_select_lv);
		TestServer.until(() -> lv.getAdapter() != null);
		lv.performItemClick(lv, 0, 0);
		Intent li = next(cs);
		// The list's canstill extra is checked against the expected first value.
		assertEquals(canstill, li.getStringArrayExtra("canstill")[0]);
		ExamListActivity el = Robolectric.buildActivity(ExamListActivity.class, li).setup().get();
		ListView pl = el.findViewById(R.id.exam_list);
		pl.performItemClick(pl, 0, 0);
		Intent ex = next(el);
		// Kept in e for the helpers and for close.
		e = Robolectric.buildActivity(ExamActivity.class, ex).setup().get();
		return li;
	}

	/** Takes 财经法规模拟试卷一: question 1 A (right) and marked, 3 是 (right), 2 and 4 left blank; hands it in. */
	private ExamResultActivity handIn() {
		assertEquals("财经法规模拟试卷一", openPaper("财经法规与会计职业道德", "0").getStringArrayExtra("name")[0]);
		click("1#0#0");
		// Marks question 1, moves on two and answers question 3 before handing in.
		e.findViewById(R.id.test_mark).performClick();
		forward(2);
		click("1#0#2");
		e.findViewById(R.id.test_submit).performClick();
		ok();
		return Robolectric.buildActivity(ExamResultActivity.class, next(e)).setup().get();
	}

	@Test
	public void paperHandedInShowsScore() {
		login("ex-take");
		ExamResultActivity r = handIn();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Questions 1 and 3 are worth 2 each and both are right, so the score is 4.
		assertEquals("4分", text(r.getWindow().getDecorView(), R.id.result_percent));
		JsonObject a = st.find("attempts", "guid", guid, "sjid", "sj1");
		assertEquals("finished", State.s(a, "status"));
		// Entries 1 and 3 end in 1, the blank 2 ends in 0, and question 4 carries five part
		// results separated by ♂.
		assertEquals("1:2:1|2:2:0|3:2:1|4:10:0♂0♂0♂0♂0", State.s(a, "pfstr"));
	}

	@Test
	public void handedInPaperShowsAnalysis() {
		login("ex-ana");
		ExamResultActivity r = handIn();
		r.findViewById(R.id.result_submit).performClick();
		ExamAnalysisActivity an = Robolectric.buildActivity(ExamAnalysisActivity.class, next(r)).setup().get();
		assertEquals("1/4", text(an.getWindow().getDecorView(), R.id.test_analysis_questionid));
		// Question 1 was marked, so its analysis shows the marked icon.
		assertEquals(R.drawable.test_mark_1, shadowOf(((ImageView) an.findViewById(R.id.test_analysis_mark)).getDrawable()).getCreatedFromResId());
		ViewGroup vp = an.findViewById(R.id.analysis_viewPager);
		assertEquals("A", text(vp.getChildAt(0), R.id.analysis_mine));
		// The blank question 2 shows as unanswered next to its key A,B,C.
		assertEquals("未做答", text(vp.getChildAt(1), R.id.analysis_mine));
		assertEquals("A,B,C", text(vp.getChildAt(1), R.id.analysis_right));
	}

	@Test
	public void handedInPaperAppearsInRecords() {
		login("ex-log");
		handIn();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PagerFragment1 f = new PagerFragment1();
		Bundle b = new Bundle();
		b.putString("arg0", "财经法规");
		b.putInt("arg", 1920);
		f.setArguments(b);
		// The records button lives in the fragment, so it is hosted in a bare FragmentActivity.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.findViewById(R.id.main_item_r1_r4).performClick();
		ExamLogActivity log = Robolectric.buildActivity(ExamLogActivity.class, next(host)).setup().get();
		ListView lv = log.findViewById(R.id.assist_examlog_list);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View group = lv.getChildAt(0);
		assertEquals("会计从业免费体验班", text(group, R.id.item_tv));
		// Clicking the class group opens its records list inside that row.
		lv.performItemClick(group, 0, 0);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		ListView records = group.findViewById(R.id.item_listview);
		View row = records.getChildAt(0);
		assertEquals("财经法规模拟试卷一", text(row, R.id.item_item_tv));
		assertEquals("4分", text(row, R.id.item_item_tv1));
		records.performItemClick(row, 0, 0);
		ExamResultActivity r = Robolectric.buildActivity(ExamResultActivity.class, next(log)).setup().get();
		assertEquals("4分", text(r.getWindow().getDecorView(), R.id.result_percent));
	}

	@Test
	public void recordsOfAClassWhoseIdIsInsideAnEarlierIdKeepTheirGroup() {
		login("ex-ids");
		// c1 is a prefix of c10, so a substring match would file the c1 record under c10; two
		// groups are expected, the second named from the local table.
		String mk = "[{classid:'c10',sjid:'sj1',sjname:'卷一',cj:'1'},{classid:'c1',sjid:'sj3',sjname:'卷二',cj:'2'}]";
		ExamLogActivity log = Robolectric.buildActivity(ExamLogActivity.class, new Intent().putExtra("mk", mk)).setup().get();
		ListView lv = log.findViewById(R.id.assist_examlog_list);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("会计从业免费体验班", text(lv.getAdapter().getView(1, null, lv), R.id.item_tv));
	}

	@Test
	public void scoringPerTypeIsTheSameFromExamAndAnswerCard() {
		login("ex-score");
		openPaper("会计电算化", "0");
		click("1#1#0");
		forward(1);
		click("2#0#1");
		click("2#1#1");
		click("2#2#1");
		forward(1);
		click("1#1#2");
		forward(1);
		// Question 4's parts are adapter rows, so each row is built with getView and clicked
		// through its own tags.
		ListView lv = page(R.id.exam_item_l2_5).findViewById(R.id.exam_option);
		lv.getAdapter().getView(0, null, lv).findViewWithTag("0,1").performClick();
		View row1 = lv.getAdapter().getView(1, null, lv);
		row1.findViewWithTag("1,1").performClick();
		row1.findViewWithTag("1,2").performClick();
		forward(1);
		View p5 = page(R.id.exam_item_l2_4);
		ViewGroup cal = p5.findViewById(R.id.exam_cal);
		((EditText) cal.getChildAt(0).findViewById(R.id.jisuanfenxitipartedit_edit)).setText("100");
		((EditText) cal.getChildAt(3).findViewById(R.id.jisuanfenxitipartedit_edit)).setText("400");
		// Pressed after parts 0 and 3 of the calculation have values.
		p5.findViewById(R.id.exam_image1).performClick();
		// Score 10 = 2 for question 2 + 10 × 2/5 for question 4 + 10 × 2/5 for question 5, each
		// with two of five parts right.
		handInFromExamAndCard("10", "1:2:0|2:2:1|3:2:0|4:10:1♂1♂0♂0♂0|5:10:1♂0♂0♂1♂0");
	}

	@Test
	public void unfinishedPaperContinuesWithItsAnswersAndTime() {
		login("ex-resume");
		// Saved answers split by bars per question and by ♂ per part; bjs marks question 2.
		String das = "A|A,B|0|C♂BD♂♂♂|100♂♂[借][库存现金]300♂♂";
		JsonObject a = new JsonObject();
		for (String[] kv : new String[][] { { "guid", guid }, { "classid", "c1" }, { "sjid", "sj5" }, { "status", "doing" },
				{ "das", das }, { "bjs", "0|1|0|0|0" } })
			a.addProperty(kv[0], kv[1]);
		// 1200 seconds is 20 minutes, so the resumed clock reads 00:19:5x within its first ten
		// seconds.
		a.addProperty("lasttime", 1200);
		st.arr("attempts").add(a);
		openPaper("会计电算化", "1");
		TextView time = e.findViewById(R.id.main_answer_title_time);
		TestServer.until(() -> time.getText().toString().startsWith("00:19:5"));
		forward(2);
		assertEquals(R.drawable.btn_radio_select_b,
				shadowOf(((ImageView) e.getWindow().getDecorView().findViewWithTag("1#1#2")).getDrawable()).getCreatedFromResId());
		forward(1);
		ListView lv = page(R.id.exam_item_l2_5).findViewById(R.id.exam_option);
		View row1 = lv.getAdapter().getView(1, null, lv);
		assertEquals(R.drawable.btn_radio_select_d,
				shadowOf(((ImageView) row1.findViewById(R.id.test_item_img4)).getDrawable()).getCreatedFromResId());
		forward(1);
		ViewGroup cal = page(R.id.exam_item_l2_4).findViewById(R.id.exam_cal);
		((ViewGroup) cal.getChildAt(2).findViewById(R.id.jisuanfenxitipartjiedai_layout)).getChildAt(0).findViewById(R.id.item_jisuanfenxitijiedai_tv).performClick();
		// Tapping the first item of part 2's jisuanfenxitipartjiedai_layout must open a popup.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		page(R.id.exam_item_l2_4).findViewById(R.id.exam_image1).performClick();
		e.findViewById(R.id.test_submit).performClick();
		ok();
		next(e);
		assertEquals("finished", State.s(a, "status"));
		// Handing in without changes keeps das as saved, scoring 6.
		assertEquals(das, State.s(a, "das"));
		assertEquals("6", State.s(a, "cj"));
	}

	@Test
	public void calculationWithAnEmptyLastPartIsShownAndSaved() {
		login("ex-short");
		JsonObject q = st.find("papers", "sjid", "sj5").getAsJsonArray("altb").get(4).getAsJsonObject();
		String bd = State.s(q, "bd");
		// Cuts bd after its last ♂ so question 5's last part is empty.
		q.addProperty("bd", bd.substring(0, bd.lastIndexOf('♂') + 1));
		try {
			openPaper("会计电算化", "0");
			forward(4);
			View p5 = page(R.id.exam_item_l2_4);
			((EditText) ((ViewGroup) p5.findViewById(R.id.exam_cal)).getChildAt(4).findViewById(R.id.jisuanfenxitipartedit_edit)).setText("0");
			p5.findViewById(R.id.exam_image1).performClick();
			e.findViewById(R.id.test_submit).performClick();
			ok();
			next(e);
		} finally {
			// Restores the shared paper so later tests see it unchanged.
			q.addProperty("bd", bd);
		}
		// The answer typed into the empty last part is still saved as the final field.
		assertTrue(State.s(st.find("attempts", "guid", guid, "status", "finished"), "das").endsWith("]♂♂0"));
	}

	@Test
	public void answerCardStaysAfterAutosaveAndBackKeepsTheQuestion() {
		login("ex-card");
		openPaper("会计电算化", "0");
		click("1#0#0");
		forward(2);
		e.findViewById(R.id.test_answer).performClick();
		// mktime 31 starts the card's clock at 31 seconds.
		AnswerExamActivity c = Robolectric.buildActivity(AnswerExamActivity.class, next(e).putExtra("mktime", 31)).setup().get();
		GridView g = c.findViewById(R.id.test_option1);
		assertEquals("1", text(g.getAdapter().getView(0, null, g), R.id.text_item));
		TestServer.until(() -> "00:00:29".equals(text(c.getWindow().getDecorView(), R.id.test_mktime)));
		assertFalse(c.isFinishing());
		// By 00:00:29 the card has saved lasttime 30 and must still be open.
		assertEquals("30", State.s(st.find("attempts", "guid", guid, "status", "doing"), "lasttime"));
		c.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Back returns to the question open before, item 2 after two forwards.
		assertEquals(2, ((ViewPager) e.findViewById(R.id.main_answer_viewPager)).getCurrentItem());
	}

	@Test
	public void answerCardOutOfTimeHandsInAtOnce() {
		login("ex-zero");
		openPaper("会计电算化", "0");
		e.findViewById(R.id.test_answer).performClick();
		// mktime 0 hands in at once, with no confirmation dialog even after two seconds.
		AnswerExamActivity c = Robolectric.buildActivity(AnswerExamActivity.class, next(e).putExtra("mktime", 0)).setup().get();
		Intent r = next(c);
		assertEquals(ExamResultActivity.class.getName(), r.getComponent().getClassName());
		assertEquals("finished", State.s(st.find("attempts", "guid", guid), "status"));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void classPickerRowReusedShowsTheRemainingCount() {
		login("ex-pick");
		new DBManger(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
				"insert into sn_std_group(user,classid,classname) values(?,?,?)", new Object[] { user, "c3", "会计电算化上机班" });
		synchronized (st) {
			for (String c : new String[] { "c1", "c3" })
				st.arr("enrols").add(State.GSON.fromJson("{guid:'" + guid + "',classid:'" + c + "',jftime:'" + State.now() + "',jfbj:1}", JsonObject.class));
		}
		ClassSelectActivity cs = Robolectric.buildActivity(ClassSelectActivity.class,
				new Intent().putExtra("title", "会计电算化").putExtra("type", "mk")).setup().get();
		ListView lv = cs.findViewById(R.id.assist_select_lv);
		TestServer.until(() -> lv.getAdapter() != null);
		// Row 1 shows no count; reusing that view for row 0 must make the count visible again with
		// row 0's text.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals(View.GONE, row.findViewById(R.id.main_chapunit_count).getVisibility());
		lv.getAdapter().getView(0, row, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.main_chapunit_count).getVisibility());
		assertEquals("还剩 5 次", text(row, R.id.main_chapunit_count));
	}

	@Test
	public void offlineHandInsAreKeptAndSentOnNextEntry() {
		login("ex-queue");
		ExeDao dao = new ExeDao(RuntimeEnvironment.getApplication());
		// Two queued offline hand-ins, sj1 first; after entering an exam sj1 is on the server
		// while sj5 heads the local queue, element 1 being the paper id as in these arguments.
		dao.addExamSubmit(user, "sj1", "c1", "0", "A|||1|♂♂♂♂", "0|0|0|0", "1", "4", "1:2:1|2:2:0|3:2:1|4:10:0♂0♂0♂0♂0");
		dao.addExamSubmit(user, "sj5", "c1", "0", "A||||♂♂♂♂|♂♂♂♂", "0|0|0|0|0", "1", "2", "1:2:1|2:2:0|3:2:0|4:10:0♂0♂0♂0♂0|5:10:0♂0♂0♂0♂0");
		openPaper("会计电算化", "0");
		assertEquals("4", State.s(st.find("attempts", "guid", guid, "sjid", "sj1"), "cj"));
		assertEquals("sj5", dao.selectExamSubmit(user)[1]);
	}

	/** Runs step with the server unreachable, until the step's request has failed. */
	private static void offline(Runnable step) {
		String saved = System.getProperty("sn.server");
		System.setProperty("sn.server", "http://127.0.0.1:1");
		// Clears earlier toasts so an old failure toast cannot satisfy the wait.
		ShadowToast.reset();
		try {
			step.run();
			TestServer.until(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("sn.server", saved);
		}
	}

	private static boolean overlayShown() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing();
	}

	@Test
	public void failedHandInAndAnalysisFetchCloseTheLoadingOverlay() {
		login("ex-fail");
		openPaper("财经法规与会计职业道德", "0");
		click("1#0#0");
		e.findViewById(R.id.test_submit).performClick();
		// Confirming offline keeps the attempt in the local queue and must hide the loading
		// overlay.
		offline(() -> ok());
		assertFalse(overlayShown());
		assertEquals("sj1", new ExeDao(RuntimeEnvironment.getApplication()).selectExamSubmit(user)[1]);
		// A saved result given straight to the result screen; its cj 2 becomes the 2分 label.
		String mkb = "{\"sjid\":\"sj2\",\"cj\":\"2\",\"das\":\"A||\",\"bjs\":\"0|0|0\",\"pfstr\":\"1:2:1|3:2:|5:10:0♂0♂0♂0♂0\"}";
		ExamResultActivity r = Robolectric.buildActivity(ExamResultActivity.class, new Intent().putExtra("title", "财经法规与会计职业道德")
				.putExtra("mkb", mkb)).setup().get();
		assertEquals("2分", text(r.getWindow().getDecorView(), R.id.result_percent));
		offline(() -> r.findViewById(R.id.result_submit).performClick());
		assertFalse(overlayShown());
	}

	@Test
	public void oddPointsAndAnEmptySavedAnswerScoreFromExamAndAnswerCard() {
		login("ex-odd");
		JsonObject q = st.find("papers", "sjid", "sj5").getAsJsonArray("altb").get(3).getAsJsonObject();
		// Question 4 worth 7 with all five parts right gives 2 + 2 + 2 + 7 = 13, and question 5's
		// empty saved answer scores 0.
		q.addProperty("fz", "7");
		try {
			JsonObject a = new JsonObject();
			for (String[] kv : new String[][] { { "guid", guid }, { "classid", "c1" }, { "sjid", "sj5" }, { "status", "doing" },
					{ "das", "A|A,B,C|1|A♂AB♂C♂D♂A|" }, { "bjs", "0|0|0|0|0" } })
				a.addProperty(kv[0], kv[1]);
			a.addProperty("lasttime", 1200);
			st.arr("attempts").add(a);
			openPaper("会计电算化", "1");
			handInFromExamAndCard("13", "1:2:1|2:2:1|3:2:1|4:7:1♂1♂1♂1♂1|5:10:0♂0♂0♂0♂0");
		} finally {
			// Restores the original points for later tests.
			q.addProperty("fz", "10");
		}
	}

	@Test
	public void examRecordsReplyAfterTheHomePageClosedIsDropped() throws Exception {
		login("ex-gone");
		// Each of the three home pages is hosted and closed in turn.
		for (Fragment f : new Fragment[] { new PagerFragment1(), new PagerFragment2(), new PagerFragment3() }) {
			ActivityController<FragmentActivity> h = Robolectric.buildActivity(FragmentActivity.class).setup();
			Bundle b = new Bundle();
			b.putString("arg0", "财经法规");
			b.putString("arg1", "会计基础");
			b.putString("arg2", "会计电算化");
			b.putInt("arg", 1920);
			f.setArguments(b);
			h.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
			h.get().getSupportFragmentManager().executePendingTransactions();
			synchronized (st) { // holds the stand-in's reply until the page has closed
				h.get().findViewById(R.id.main_item_r1_r4).performClick();
				// The page is destroyed while the reply is held, so the reply reaches a closed
				// page.
				h.pause().stop().destroy();
			}
			// mHandler is read by reflection to wait until the reply's message 11 is queued, up to
			// 20 seconds.
			Field fh = f.getClass().getDeclaredField("mHandler");
			fh.setAccessible(true);
			Handler hd = (Handler) fh.get(f);
			for (int k = 0; k < 400 && !hd.hasMessages(11); k++)
				Thread.sleep(50);
			assertTrue(hd.hasMessages(11));
			// Handling that message must start no activity.
			ShadowLooper.idleMainLooper();
			assertNull(shadowOf(h.get()).getNextStartedActivity());
		}
	}
}
