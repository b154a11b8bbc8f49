// Issue 7: practise by chapter and by type, collect then list then clear, study analysis with the class ranking.
package com.sn.account.exercise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.TestServer;
import com.sn.account.assist.AnalysisActivity;
import com.sn.account.assist.ClassSelectActivity;
import com.sn.account.assist.CollectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Activities are started with type, title and classid "c1" extras, and every list row is awaited
 * before it is tapped or read.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
	@Before
	public void setUp() {
		TestServer.get();
		Qb.login();
	}

	private static <T extends Activity> T start(Class<T> c, String type, String title) {
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("type", type)
				.putExtra("title", title).putExtra("classid", "c1")).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Opens chapter row i of lv and returns its unit list. */
	private static ListView expand(ListView lv, int i, int units) {
		// expand taps chapter row i, then requires its nested item_listview to hold exactly units
		// children before returning it.
		Qb.until(() -> lv.getChildCount() > i);
		Qb.tapRow(lv, i);
		ListView inner = (ListView) lv.getChildAt(i).findViewById(R.id.item_listview);
		Qb.until(() -> inner.getChildCount() == units);
		return inner;
	}

	private static Intent next(Activity a) {
		// The array lets the lambda keep the intent, and the result is the activity that a started
		// most recently.
		Intent[] n = new Intent[1];
		Qb.until(() -> (n[0] = shadowOf(a).getNextStartedActivity()) != null);
		return n[0];
	}

	/**
	 * pages builds TestActivity from the captured intent and checks that its counter reaches
	 * count, which confirms how many questions the intent selects.
	 */
	private static void pages(Intent i, String count) {
		Activity t = Robolectric.buildActivity(TestActivity.class, i).setup().get();
		Qb.until(() -> count.equals(text(t, R.id.main_answer_page)));
	}

	@Test
	public void chapterPracticeOpensTheUnitsQuestions() {
		Qb.bank();
		// Chapter practice ("zj") on S1. Unit row 1 of chapter 0 reports two questions and opens
		// unitid s1c1u2 with pages 1/2.
		ChapUnitActivity a = start(ChapUnitActivity.class, "zj", Qb.S1);
		ListView units = expand((ListView) a.findViewById(R.id.main_chapunit_list), 0, 2);
		assertEquals("会计核算（共2题）", text(units.getChildAt(1), R.id.item_item_tv));
		Qb.tapRow(units, 1);
		Intent i = next(a);
		assertEquals("s1c1u2", i.getStringExtra("unitid"));
		pages(i, "1/2");
	}

	@Test
	public void typePracticeOpensTheTypesQuestions() {
		Qb.bank();
		// Type practice lists four types for S2. Row 3 sends state 5 and opens one question.
		StrengthenActivity a = start(StrengthenActivity.class, "qh", Qb.S2);
		ListView lv = (ListView) a.findViewById(R.id.main_strengthen_list);
		Qb.until(() -> lv.getChildCount() == 4);
		assertEquals("单选题 共3题", text(lv.getChildAt(0), R.id.main_chapunit_chapunit) + " " + text(lv.getChildAt(0), R.id.main_chapunit_count));
		assertEquals("计算分析题 共1题", text(lv.getChildAt(3), R.id.main_chapunit_chapunit) + " " + text(lv.getChildAt(3), R.id.main_chapunit_count));
		Qb.tapRow(lv, 3);
		Intent i = next(a);
		assertEquals(5, i.getIntExtra("state", 0));
		pages(i, "1/1");
	}

	@Test
	public void collectThenListThenClear() {
		Qb.bank();
		Activity t = Robolectric.buildActivity(TestActivity.class, Qb.test("sx", Qb.S1)).setup().get();
		Qb.until(() -> "1/8".equals(text(t, R.id.main_answer_page)));
		// Collecting on page 1/8 sets iscollect to 1 for q101 on the server, and the collect list
		// then counts one question for S1.
		t.findViewById(R.id.test_callect).performClick();
		Qb.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, Qb.server("q101").get("iscollect").getAsInt());
		CollectActivity c = start(CollectActivity.class, "callect", Qb.S1);
		assertEquals(Qb.S1 + "共收藏1道题", text(c, R.id.assist_callect_title_tv));
		ListView units = expand((ListView) c.findViewById(R.id.assist_callect_list), 0, 2);
		assertEquals("共1题", text(units.getChildAt(0), R.id.item_item_count));
		Qb.tapRow(units, 0);
		assertArrayEquals(new String[] { "q101" }, next(c).getStringArrayExtra("qid"));
		// The clear button opens a confirm dialog. Its positive button resets iscollect to 0 on
		// the server and leaves no local row with iscollect=1.
		c.findViewById(R.id.assist_callect_btn).performClick();
		Qb.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Qb.until(() -> "所有内容已清空！".equals(text(c, R.id.assist_callect_title_tv)));
		assertEquals(0, Qb.server("q101").get("iscollect").getAsInt());
		assertEquals(0, Qb.rows("select * from sn_std_lx where iscollect=1"));
	}

	@Test
	public void analysisShowsTheClassRanking() {
		// Only the two S1 answers count toward the header: 2 answered, split 1 and 1, which is
		// 50.00% each. q201 is left out of those totals.
		Qb.answer("q101", "B", 1);
		Qb.answer("q102", "A,B", 0);
		Qb.answer("q201", "A", 0);
		Qb.home();
		ClassSelectActivity s = start(ClassSelectActivity.class, "analysis", Qb.S1);
		ListView classes = (ListView) s.findViewById(R.id.assist_select_lv);
		Qb.until(() -> classes.getChildCount() == 1);
		Qb.tapRow(classes, 0);
		Intent i = next(s);
		AnalysisActivity a = Robolectric.buildActivity(AnalysisActivity.class, i).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.assist_analysis_list);
		Qb.until(() -> lv.getAdapter() != null);
		assertEquals("2 1 1 50.00% 50.00%", text(a, R.id.assist_analysis_main_l1_tv1) + " " + text(a, R.id.assist_analysis_main_l2_tv1) + " "
				+ text(a, R.id.assist_analysis_main_l3_tv1) + " " + text(a, R.id.assist_analysis_main_l2_tv2) + " " + text(a, R.id.assist_analysis_main_l3_tv2));
		// Every adapter row is bound to find the user's own row, named "学员" plus Qb.user, since
		// its position in the ranking isn't fixed.
		int self = -1;
		for (int k = 0; k < lv.getAdapter().getCount(); k++)
			if (text(lv.getAdapter().getView(k, null, lv), R.id.rank_username).equals("学员" + Qb.user))
				self = k;
		View row = lv.getAdapter().getView(self, null, lv);
		// The user's own row shows 1 of 2 at 50.00% in blue, and the top row's rate is at least
		// 50.
		assertEquals("1 2 50.00%", text(row, R.id.rank_right) + " " + text(row, R.id.rank_total) + " " + text(row, R.id.rank_rate));
		assertEquals(Color.BLUE, ((TextView) row.findViewById(R.id.rank_username)).getCurrentTextColor());
		assertTrue(Double.parseDouble(text(lv.getAdapter().getView(0, null, lv), R.id.rank_rate).replace("%", "")) >= 50);
	}
}
