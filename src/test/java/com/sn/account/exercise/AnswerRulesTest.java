// Issue 6: how TestActivity checks an answer of each question type, and what it stores.
package com.sn.account.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.TestServer;

import java.util.concurrent.locks.LockSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test opens TestActivity for a question type and a state extra, works its pages through
 * clicks, then checks both the local sn_std_lx row and the server's copy of the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerRulesTest {
	/**
	 * open sets a and page again on every call, so the helpers below always act on the activity
	 * opened most recently.
	 */
	private Activity a;
	private TextView page;

	@Before
	public void setUp() {
		TestServer.get();
		Qb.login();
		Qb.bank();
	}

	/**
	 * The state extra picks the question kind within the set. The page counter text, such as "1/2"
	 * for a two-question set, is what each step checks before it goes on.
	 */
	private void open(String type, int state, String first) {
		a = Robolectric.buildActivity(TestActivity.class, Qb.test(type, Qb.S1).putExtra("state", state)).setup().get();
		page = (TextView) a.findViewById(R.id.main_answer_page);
		Qb.until(() -> first.equals(page.getText().toString()));
	}

	/**
	 * go picks the next or the previous button by comparing labels as strings.
	 * "2/2".compareTo("1/2") > 0, so it clicks next. This matches page order only while both
	 * numbers have the same number of digits, as with "5/8" and "7/8".
	 */
	private void go(String p) {
		while (!p.equals(page.getText().toString())) {
			String now = page.getText().toString();
			a.findViewById(p.compareTo(now) > 0 ? R.id.test_next : R.id.test_last).performClick();
			// now is read before the click, so each turn of the loop waits for the label to change
			// before it compares again.
			Qb.until(() -> !now.equals(page.getText().toString()));
		}
	}

	private ListView options(int pos) {
		return (ListView) Qb.page(a, pos).findViewById(R.id.test_option);
	}

	private void submit(int pos) {
		Qb.page(a, pos).findViewById(R.id.text_image).performClick();
	}

	/**
	 * iserror goes into the query as a string. The local row must match on tmguid, answer and
	 * iserror together, and the server record for q must hold the same two values.
	 */
	private void stored(String q, String answer, int iserror) {
		Qb.until(() -> Qb.rows("select * from sn_std_lx where tmguid=? and answer=? and iserror=?", q, answer, iserror + "") == 1);
		assertEquals(answer, Qb.server(q).get("answer").getAsString());
		assertEquals(iserror, Qb.server(q).get("iserror").getAsInt());
	}

	@Test
	public void singleChoiceAndTrueFalse() {
		open("qh", 1, "1/2");
		Qb.tapRow(options(0), 1);
		stored("q101", "B", 1);
		assertEquals("1/2", page.getText().toString());
		go("2/2");
		Qb.tapRow(options(1), 0);
		stored("q106", "A", 0);
		// State 3 is true/false. Tapping row 1 stores "0" and shows 否, while tapping row 0 on q107
		// stores "1".
		open("qh", 3, "1/2");
		Qb.tapRow(options(0), 1);
		stored("q103", "0", 1);
		assertEquals("否", ((TextView) Qb.page(a, 0).findViewById(R.id.test_testmyanswer)).getText().toString());
		go("2/2");
		Qb.tapRow(options(1), 0);
		stored("q107", "1", 0);
	}

	@Test
	public void multipleChoiceNeedsTheExactSet() {
		// With nothing picked, submit gives the toast and stores nothing. Picking only A stores
		// "A", and tapping rows 0 to 2 on q108 stores "A,B,C", so the choices are joined by commas
		// in row order.
		open("qh", 2, "1/2");
		submit(0);
		assertEquals("请选择答案！", ShadowToast.getTextOfLatestToast());
		Qb.tapRow(options(0), 0);
		submit(0);
		stored("q102", "A", 1);
		go("2/2");
		for (int i = 0; i < 3; i++)
			Qb.tapRow(options(1), i);
		submit(1);
		stored("q108", "A,B,C", 0);
	}

	@Test
	public void caseAnalysisGradesEveryPart() {
		open("qh", 4, "1/1");
		ListView rows = options(0);
		// picks[r] lists the options clicked in row r. Index o goes through the id array, whose
		// slot 0 is unused, so 1 to 4 are the four option images. Rows 0 to 3 give A, AB, C and D,
		// and row 4 stays empty so the first submit is refused.
		int[][] picks = { { 1 }, { 1, 2 }, { 3 }, { 4 } };
		for (int r = 0; r < 4; r++)
			for (int o : picks[r])
				rows.getChildAt(r).findViewById(new int[] { 0, R.id.test_item_img1, R.id.test_item_img2, R.id.test_item_img3, R.id.test_item_img4 }[o]).performClick();
		submit(0);
		assertEquals("请选择答案！", ShadowToast.getTextOfLatestToast());
		// Option 2 in row 4 completes the last part, and the five parts are joined with ♂ into
		// "A♂AB♂C♂D♂B".
		rows.getChildAt(4).findViewById(R.id.test_item_img2).performClick();
		submit(0);
		stored("q104", "A♂AB♂C♂D♂B", 1);
	}

	/**
	 * part(i) is block i inside test_cal on page index 4 (label 5/8), with one block for each part
	 * of the question.
	 */
	private View part(int i) {
		return ((ViewGroup) Qb.page(a, 4).findViewById(R.id.test_cal)).getChildAt(i);
	}

	private void number(int i, String v) {
		((EditText) part(i).findViewById(R.id.jisuanfenxitipartedit_edit)).setText(v);
	}

	private void side(int i, int r, int side) {
		View row = ((ViewGroup) part(i).findViewById(R.id.jisuanfenxitipartjiedai_layout)).getChildAt(r);
		((RadioButton) ((RadioGroup) row.findViewById(R.id.item_jisuanfenxitijiedai_radiogroup)).getChildAt(side)).performClick();
	}

	/** Fills journal row r of part i: side -1 none / 0 借 / 1 贷, the account picked through the titles, the amount. */
	private void journal(int i, int r, int side, String amount, String... titles) {
		ViewGroup rows = (ViewGroup) part(i).findViewById(R.id.jisuanfenxitipartjiedai_layout);
		// When r equals the row count, the add image on row r-1 appends row r, so rows must be
		// filled in order with no gaps.
		if (rows.getChildCount() == r)
			rows.getChildAt(r - 1).findViewById(R.id.item_jisuanfenxitijiedai_addimg).performClick();
		View row = rows.getChildAt(r);
		if (side >= 0)
			side(i, r, side);
		((EditText) row.findViewById(R.id.item_jisuanfenxitijiedai_edit)).setText(amount);
		TextView account = (TextView) row.findViewById(R.id.item_jisuanfenxitijiedai_tv);
		account.performClick();
		// Each title is looked up in the popup's pop_list1 and tapped, which goes one level deeper
		// into the account tree for each title.
		PopupWindow p = shadowOf(a.getApplication()).getLatestPopupWindow();
		for (String t : titles) {
			ListView lv = (ListView) p.getContentView().findViewById(R.id.pop_list1);
			// k is a one-element array because the lambda can't assign a local, and it carries the
			// matched row index out to tapRow.
			int[] k = { -1 };
			Qb.until(() -> {
				for (k[0] = lv.getChildCount() - 1; k[0] >= 0; k[0]--)
					if (t.equals(((TextView) lv.getChildAt(k[0]).findViewById(R.id.pop_item_km)).getText().toString()))
						return true;
				return false;
			});
			Qb.tapRow(lv, k[0]);
		}
		// The account shows titles[1], or "titles[1]-titles[2]" for three titles, and titles[0]
		// (the category) never appears.
		assertEquals(titles.length > 2 ? titles[1] + "-" + titles[2] : titles[1], account.getText().toString());
	}

	@Test
	public void calculationChecksNumbersAndJournalRows() {
		// Page 5/8 of the "sx" set is calculation question q105.
		open("sx", 0, "1/8");
		go("5/8");
		View button = Qb.page(a, 4).findViewById(R.id.text_image);
		// With only part 0 filled, the number toast shows and the button stays enabled for another
		// try.
		number(0, "1190");
		submit(4);
		assertEquals("请输入数字！", ShadowToast.getTextOfLatestToast());
		assertTrue(button.isEnabled());
		number(1, "511");
		number(3, "1700");
		journal(2, 0, 0, "abc", "损益类", "营业税金及附加");
		journal(2, 1, 1, "1190", "负债类", "应交税费", "应交增值税");
		journal(4, 0, 0, "17000", "负债类", "应交税费", "应交增值税");
		journal(4, 1, -1, "17000", "资产类", "银行存款");
		ShadowToast.reset();
		submit(4);
		// The good parts after a bad amount don't make the answer count.
		assertEquals("请输入数字！", ShadowToast.getTextOfLatestToast());
		((EditText) ((ViewGroup) part(2).findViewById(R.id.jisuanfenxitipartjiedai_layout)).getChildAt(0)
				.findViewById(R.id.item_jisuanfenxitijiedai_edit)).setText("1190");
		ShadowToast.reset();
		submit(4);
		// Once the amount is fixed, row 1 of part 4 still has no side, so the incomplete toast
		// shows. After a half-second park, the server still has no record for q105.
		assertTrue(ShadowToast.showedToast("您有题目未做答完整"));
		LockSupport.parkNanos(500000000);
		assertNull(Qb.server("q105"));
		side(4, 1, 1);
		submit(4);
		// Parts are joined with ♂, and journal rows are written as [side][account]amount joined by
		// ';'. A two-level account is written parent-child.
		String right = "1190♂510♂[借][营业税金及附加]1190;[贷][应交税费-应交增值税]1190♂1700♂[借][应交税费-应交增值税]17000;[贷][银行存款]17000";
		// Part 1 held 511, so the stored string differs from right only in that part.
		stored("q105", right.replace("♂510♂", "♂511♂"), 1);
		go("7/8");
		go("5/8");
		journal(4, 1, -1, "17000", "资产类", "银行存款");
		number(1, "510");
		submit(4);
		stored("q105", right, 1);
	}

	@Test
	public void accountTitleRowReusedForALeafShowsNoArrow() {
		open("sx", 0, "1/8");
		go("5/8");
		((ViewGroup) part(2).findViewById(R.id.jisuanfenxitipartjiedai_layout)).getChildAt(0).findViewById(R.id.item_jisuanfenxitijiedai_tv).performClick();
		ListView lv = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_list1);
		Qb.until(() -> lv.getChildCount() > 1);
		Qb.tapRow(lv, 1);
		Qb.until(() -> lv.getAdapter().getCount() == 2);
		View v = lv.getAdapter().getView(0, null, lv);
		for (int i : new int[] { 1, 0, 1 }) {
			lv.getAdapter().getView(i, v, lv);
			String name = ((TextView) v.findViewById(R.id.pop_item_km)).getText().toString();
			assertEquals(name, "应交税费".equals(name), ((ImageView) v.findViewById(R.id.pop_item_right)).getDrawable() != null);
		}
	}

	/** A bank answer whose last part is empty: split("♂") gives four parts, the pages show and take five. */
	@Test
	public void rightAnswersWithAnEmptyLastPart() {
		// Both bank answers end in ♂, so split leaves out the empty fifth part.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("sn", 0, null);
		db.execSQL("update sn_tkgl set answer=? where tmguid=?", new Object[] { "A♂AB♂C♂D♂", "q104" });
		db.execSQL("update sn_tkgl set answer=? where tmguid=?", new Object[] { "1190♂510♂[借][X]1190♂1700♂", "q105" });
		db.close();
		open("qh", 4, "1/1");
		// The answer text still shows five numbered parts, with (5) left empty.
		assertEquals("(1)A\n\n(2)AB\n\n(3)C\n\n(4)D\n\n(5)", ((TextView) Qb.page(a, 0).findViewById(R.id.test_testanswer)).getText().toString());
		for (int r = 0; r < 5; r++)
			options(0).getChildAt(r).findViewById(R.id.test_item_img1).performClick();
		submit(0);
		// Clicking option 1 in all five rows stores "A♂A♂A♂A♂A".
		stored("q104", "A♂A♂A♂A♂A", 1);
		open("sx", 0, "1/8");
		go("5/8");
		assertEquals("(1)1190\n\n(2)510\n\n(3)[借][X]1190\n\n(4)1700\n\n(5)", ((TextView) Qb.page(a, 4).findViewById(R.id.test_testanswer)).getText().toString());
		// Five part blocks are still built, and submitting with all of them empty gives the number
		// toast.
		assertEquals(5, ((ViewGroup) Qb.page(a, 4).findViewById(R.id.test_cal)).getChildCount());
		submit(4);
		assertEquals("请输入数字！", ShadowToast.getTextOfLatestToast());
	}
}
