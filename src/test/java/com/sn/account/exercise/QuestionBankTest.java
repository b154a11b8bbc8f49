// Issue 6: pick a class and download its bank, practise and submit, the offline queue, the wrong-question book.
package com.sn.account.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.TestServer;
import com.sn.account.assist.ClassSelectActivity;
import com.sn.account.dao.ExeDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

/**
 * setUp gives each test a new user enrolled in c1, so the answers and records each test checks are
 * keyed to a user no earlier test used.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {
	@Before
	public void setUp() {
		// The server must be running before login() writes to its state.
		TestServer.get();
		Qb.login();
	}

	/**
	 * Waits for exactly one row, the only class the user joined; callers run home() first so that
	 * the local class tables are filled.
	 */
	private ClassSelectActivity select(String type) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ClassSelectActivity.class).putExtra("type", type)
				.putExtra("title", Qb.S1);
		ClassSelectActivity a = Robolectric.buildActivity(ClassSelectActivity.class, i).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.assist_select_lv);
		Qb.until(() -> lv.getAdapter() != null && lv.getChildCount() == 1);
		return a;
	}

	/**
	 * Taps the first class and, when asks is true, confirms the download dialog, then returns the
	 * intent started next. The intent is captured inside the wait because getNextStartedActivity
	 * consumes it. Waiting for the popup to close makes sure the tap's work is over before callers
	 * check tables.
	 */
	private Intent tapClass(ClassSelectActivity a, boolean asks) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Qb.tapRow((ListView) a.findViewById(R.id.assist_select_lv), 0);
		if (asks) {
			Qb.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		Intent[] next = new Intent[1];
		Qb.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		Qb.until(() -> !shadowOf(a.getApplication()).getLatestPopupWindow().isShowing());
		// Both sides are true when no new dialog appeared and asks is false, or when a new one did
		// appear and asks is true.
		assertEquals(before == ShadowAlertDialog.getLatestAlertDialog(), !asks);
		return next[0];
	}

	@Test
	public void downloadFillsTheBank() {
		// A server answer made before the download must arrive as a local wrong-answer row.
		Qb.answer("q201", "B", 1);
		ExeDao d = Qb.home();
		Intent next = tapClass(select("sx"), true);
		assertEquals(TestActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("c1", next.getStringExtra("classid"));
		assertEquals(22, Qb.rows("select * from sn_tkgl"));
		assertEquals(1, Qb.rows("select * from sn_std_lx where user=? and tmguid='q201' and iserror=1", Qb.user));
		// The download must give each of c1's three batch records a non-empty download time.
		assertEquals(3, d.get_pctime(d.select_class_pc("c1")).stream().filter(p -> !p.getDownloadtime().isEmpty()).count());
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("Shared", 0).contains(Qb.guid + "#c1#time"));
	}

	@Test
	public void changedBatchAsksToDownloadAgainElseGoesStraightOn() {
		ExeDao d = Qb.home();
		ClassSelectActivity a = select("error");
		tapClass(a, true);
		tapClass(a, false);
		d.add_pctime("p2", "2000-01-01 00:00:00");
		tapClass(a, true);
	}

	@Test
	public void failedDownloadClosesItsPopupAndTheClassCanBeTappedAgain() {
		Qb.home();
		ClassSelectActivity a = select("sx");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Qb.tapRow((ListView) a.findViewById(R.id.assist_select_lv), 0);
		Qb.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		String server = System.getProperty("sn.server");
		// Points the app at a server that never answers; the finally block restores the address so
		// later steps and tests use the working one.
		System.setProperty("sn.server", "http://127.0.0.1:1");
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Qb.until(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("sn.server", server);
		}
		// The popup must be gone after the failure, and a second tap must still ask and then
		// download.
		assertFalse(shadowOf(a.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals(TestActivity.class.getName(), tapClass(a, true).getComponent().getClassName());
	}

	@Test
	public void mockClassListShowsTheTriesLeft() {
		Qb.home();
		TextView left = (TextView) ((ListView) select("mk").findViewById(R.id.assist_select_lv)).getChildAt(0).findViewById(R.id.main_chapunit_count);
		Qb.until(() -> "还剩 5 次".equals(left.getText().toString()));
		com.sn.stub.State st = TestServer.get().st;
		synchronized (st) {
			// Gson's parser is lenient here, so it accepts the single-quoted and unquoted names.
			st.arr("attempts").add(com.google.gson.JsonParser.parseString("{guid:'" + Qb.guid + "',classid:'c1',sjid:'sj1',status:'finished'}"));
		}
		TextView left2 = (TextView) ((ListView) select("mk").findViewById(R.id.assist_select_lv)).getChildAt(0).findViewById(R.id.main_chapunit_count);
		Qb.until(() -> "还剩 4 次".equals(left2.getText().toString()));
	}

	@Test
	public void practisedAnswerIsStoredLocallyAndOnTheServer() {
		// bank() stores eight questions for this subject, so the pager shows 1/8 once loaded.
		Qb.bank();
		Activity a = Robolectric.buildActivity(TestActivity.class, Qb.test("sx", Qb.S1)).setup().get();
		TextView page = (TextView) a.findViewById(R.id.main_answer_page);
		Qb.until(() -> "1/8".equals(page.getText().toString()));
		// Option 0 of q101 is the right answer, A. Picking it moves the pager on and submits at
		// once, so issubmit is 1 locally and the server holds the record.
		Qb.tapRow((ListView) Qb.page(a, 0).findViewById(R.id.test_option), 0);
		Qb.until(() -> ((ViewPager) a.findViewById(R.id.main_answer_viewPager)).getCurrentItem() == 1);
		assertEquals(1, Qb.rows("select * from sn_std_lx where user=? and tmguid='q101' and answer='A' and iserror=0 and issubmit=1", Qb.user));
		assertEquals("A", Qb.server("q101").get("answer").getAsString());
		assertEquals(0, Qb.server("q101").get("iserror").getAsInt());
		// Opens the answer card popup; the answered first cell and the unanswered second cell must
		// show these two exact background colours.
		a.findViewById(R.id.test_answer).performClick();
		GridView card = (GridView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_gird);
		Qb.until(() -> card.getChildCount() == 8);
		assertEquals(0x5500ff00, ((ColorDrawable) card.getChildAt(0).findViewById(R.id.text_item).getBackground()).getColor());
		assertEquals(0xffd6d6d6, ((ColorDrawable) card.getChildAt(1).findViewById(R.id.text_item).getBackground()).getColor());
		// Cell 3 is the fourth question, and the jump happens without waiting, giving 4/8.
		card.performItemClick(card.getChildAt(3), 3, 3);
		assertEquals("4/8", page.getText().toString());
	}

	@Test
	public void offlineAnswerIsQueuedThenUploadedOnTheNextClassTap() {
		ExeDao d = Qb.bank();
		// With the server unreachable, picking option 1, the wrong answer B, must show the
		// saved-locally toast and leave the row with issubmit 0.
		String server = System.getProperty("sn.server");
		System.setProperty("sn.server", "http://127.0.0.1:1");
		try {
			Activity t = Robolectric.buildActivity(TestActivity.class, Qb.test("sx", Qb.S1)).setup().get();
			Qb.until(() -> ((TextView) t.findViewById(R.id.main_answer_page)).getText().toString().equals("1/8"));
			Qb.tapRow((ListView) Qb.page(t, 0).findViewById(R.id.test_option), 1);
			Qb.until(() -> "网络未连接，您的答题记录已保存在本地".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("sn.server", server);
		}
		assertEquals(1, Qb.rows("select * from sn_std_lx where user=? and tmguid='q101' and answer='B' and iserror=1 and issubmit=0", Qb.user));
		// No dialog appears because bank() already stored the batch times. The tap uploads the
		// queued answer, so nothing is left to submit and the server record matches.
		tapClass(select("sx"), false);
		assertEquals(0, d.selectTestSubmit(Qb.user, "c1").size());
		assertEquals("B", Qb.server("q101").get("answer").getAsString());
		assertEquals(1, Qb.server("q101").get("iserror").getAsInt());
	}

	@Test
	public void wrongAnswerAppearsInTheWrongQuestionBookOfItsSubject() {
		// With q101 already answered on the server, practice opens on question 2 of 8 after
		// bank().
		Qb.answer("q101", "A", 0);
		Qb.answer("q201", "B", 1);
		Qb.bank();
		Activity a = Robolectric.buildActivity(TestActivity.class, Qb.test("sx", Qb.S1)).setup().get();
		TextView page = (TextView) a.findViewById(R.id.main_answer_page);
		Qb.until(() -> "2/8".equals(page.getText().toString()));
		// Going back to q101 and picking option 2, C, turns it into a wrong answer.
		a.findViewById(R.id.test_last).performClick();
		Qb.until(() -> "1/8".equals(page.getText().toString()));
		Qb.tapRow((ListView) Qb.page(a, 0).findViewById(R.id.test_option), 2);
		Qb.until(() -> Qb.rows("select * from sn_std_lx where tmguid='q101' and answer='C' and iserror=1") == 1);
		// The error book for S1 holds only q101 and shows its right answer, A; q201, also wrong on
		// the server, does not appear in it.
		Activity book = Robolectric.buildActivity(TestActivity.class, Qb.test("error", Qb.S1)).setup().get();
		TextView bp = (TextView) book.findViewById(R.id.main_answer_page);
		Qb.until(() -> "1/1".equals(bp.getText().toString()));
		assertEquals("A", ((TextView) Qb.page(book, 0).findViewById(R.id.test_testanswer)).getText().toString());
		assertEquals(1, Qb.server("q101").get("iserror").getAsInt());
	}
}
