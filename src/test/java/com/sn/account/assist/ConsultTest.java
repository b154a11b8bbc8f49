/*
 * Drives the consultation screens under Robolectric against the TestServer state: the question
 * list with asking, paging and search, and the chat thread with sending, rating, pull-down loading
 * and a failed load. Fixtures go straight into the shared State arrays (consults, users), and a
 * user is logged in by writing the Shared preferences before an activity is built. Replies arrive
 * asynchronously, so every check waits through until, which runs main-looper work between polls.
 * Rows are found by the text they render, through shown and row.
 */
package com.sn.account.assist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sn.account.R;
import com.sn.account.TestServer;
import com.sn.stub.State;

@RunWith(RobolectricTestRunner.class)
public class ConsultTest {
	/**
	 * Reads the server's state on every call, so fixtures added through it are what the activities
	 * fetch.
	 */
	static State st() {
		return TestServer.get().st;
	}

	static void login(String user, String guid) {
		// Calls st() first so TestServer.get() has run before the preferences are written; the
		// stored username is copied from the users entry for guid, so that entry must already
		// exist.
		st();
		RuntimeEnvironment.getApplication().getSharedPreferences("Shared", Context.MODE_PRIVATE).edit().putString("user", user)
				.putString("pwd", "123456").putString("guid", guid).putString("username", State.s(st().user(guid), "username")).commit();
	}

	/** Adds a thread of the asker: the question, then the teacher replies (author guid ""). */
	static JsonObject thread(String id, String asker, int replies) {
		// JsonParser.parseString reads this leniently, so single-quoted keys and values are
		// accepted; the question message gets suffix -0 and is authored by asker.
		String m = "{messageguid:'" + id + "-0',guid:'" + asker + "',message:'问题" + id + "',messagetime:'2026-03-01 08:00:00',raty:0}";
		// Reply i gets suffix -i, an empty author guid and seconds 10+i, so with replies=20 the
		// last one, 回复20, carries second 30.
		for (int i = 1; i <= replies; i++)
			m += ",{messageguid:'" + id + "-" + i + "',guid:'',message:'回复" + i + "',messagetime:'2026-03-01 09:00:" + (10 + i) + "',raty:0}";
		// havenewmessage starts at 1 so a test can see the chat screen clear it to 0.
		JsonObject c = JsonParser.parseString("{questionid:'" + id + "',guid:'" + asker + "',question:'问题" + id
				+ "',questiontime:'2020-01-01 00:00:00',havenewmessage:1,messages:[" + m + "]}").getAsJsonObject();
		// The returned object is the stored one, so later edits to it (removing or adding
		// messages, reading raty) act on what the server serves.
		st().arr("consults").add(c);
		return c;
	}

	/**
	 * Walks the tree depth first and appends each TextView's text with a trailing bar; other leaf
	 * views add nothing.
	 */
	static String shown(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += shown(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/**
	 * Matches the text plus the bar, so asking for 回复1 never picks the row showing 回复10 ("回复1|" is
	 * not in "回复10|"); only attached children are searched, so a row scrolled off screen gives
	 * null.
	 */
	static View row(ListView lv, String text) {
		for (int i = 0; i < lv.getChildCount(); i++)
			if (shown(lv.getChildAt(i)).contains(text + "|"))
				return lv.getChildAt(i);
		return null;
	}

	static int rows(ListView lv) {
		// Header and footer views are part of the adapter count and are taken off, leaving data
		// rows only.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/**
	 * Sends a synthetic gesture: a down at the vertical middle, 30 moves reaching dy in equal
	 * steps, then an up; with dy -600 each move goes 20 pixels further up, and a positive dy pulls
	 * down.
	 */
	static void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		int y = v.getHeight() / 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 30; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, y + dy * i / 30, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 31, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}

	static void until(java.util.function.BooleanSupplier done) {
		TestServer.until(() -> {
			// Each poll first runs 50 ms of main-looper work, so posted UI updates land before
			// done is checked.
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			return done.getAsBoolean();
		});
	}

	@Test
	public void listShowsThreadsAndAskedQuestionAppears() {
		login("test01", "u-test01");
		ConsultActivity a = Robolectric.buildActivity(ConsultActivity.class).setup().get();
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.consult_list)).getRefreshableView();
		// Both questions come from the server's existing consults, not from thread().
		until(() -> shown(lv).contains("借贷记账法中资产类账户的余额在哪一方？|") && shown(lv).contains("会计档案的保管期限从什么时候开始计算？|"));
		((EditText) a.findViewById(R.id.consult_edit)).setText("原始凭证有哪些种类？");
		a.findViewById(R.id.consult_submit).performClick();
		until(() -> row(lv, "原始凭证有哪些种类？") != null);
		// Read only after the new row appeared, by which time the success toast is the latest one.
		assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
		JsonObject c = st().find("consults", "guid", "u-test01", "question", "原始凭证有哪些种类？");
		View r = row(lv, "原始凭证有哪些种类？");
		lv.performItemClick(r, lv.getPositionForView(r), 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		// The qaguid extra must carry the server's questionid, found by matching asker and
		// question text.
		assertEquals(State.s(c, "questionid"), i.getStringExtra("qaguid"));
		assertEquals("原始凭证有哪些种类？", i.getStringExtra("question"));
	}

	@Test
	public void myQuestionsPageOnPullUpAndSearch() {
		st().arr("users").add(JsonParser.parseString("{guid:'u-ask',user:'askuser',username:'提问者',pwd:'123456'}"));
		// Twenty-one threads, one more than the 20 rows the first page is expected to hold.
		for (int i = 0; i < 21; i++)
			thread("p" + i, "u-ask", 0);
		login("askuser", "u-ask");
		ConsultActivity a = Robolectric.buildActivity(ConsultActivity.class).setup().get();
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.consult_list);
		ListView lv = p.getRefreshableView();
		until(() -> rows(lv) > 0);
		a.findViewById(R.id.consult_my_all).performClick();
		until(() -> rows(lv) == 20 && row(lv, "问题p20") != null);
		// Scrolls step by step until the last adapter position is visible, so the pull-up below
		// starts at the end of the list.
		until(() -> { lv.scrollListBy(200); return lv.getLastVisiblePosition() == lv.getCount() - 1; });
		drag(p, -600);
		until(() -> rows(lv) == 21);
		// The 21st row must arrive without any toast.
		assertNull(ShadowToast.getLatestToast());
		((EditText) a.findViewById(R.id.consult_edit_check)).setText("问题p13");
		a.findViewById(R.id.consult_submit1).performClick();
		// Searching 问题p13 must leave exactly that one row.
		until(() -> rows(lv) == 1 && row(lv, "问题p13") != null);
	}

	@Test
	public void threadShowsBothSidesSendsAndRatesReply() {
		login("test01", "u-test01");
		JsonObject c = thread("t1", "u-test01", 1);
		ConsultActivity_chat a = Robolectric.buildActivity(ConsultActivity_chat.class,
				new Intent().putExtra("qaguid", "t1").putExtra("question", "问题t1").putExtra("state", 1)).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.assist_consult_chat_listview);
		until(() -> row(lv, "回复1") != null && row(lv, "问题t1") != null);
		// The single reply has second 11, so its row starts with that time and the 老师 label.
		assertTrue(shown(row(lv, "回复1")).startsWith("2026-03-01 09:00:11|老师|"));
		assertNotNull(row(lv, "回复1").findViewById(R.id.chat_left));
		assertNotNull(row(lv, "问题t1").findViewById(R.id.chat_right));
		// Opening the chat must have reset the flag thread() set to 1.
		assertEquals(0, c.get("havenewmessage").getAsInt());
		((EditText) a.findViewById(R.id.assist_consult_chat_et)).setText("谢谢老师");
		a.findViewById(R.id.assist_consult_chat2).performClick();
		until(() -> row(lv, "谢谢老师") != null);
		assertNotNull(row(lv, "谢谢老师").findViewById(R.id.chat_right));
		// The sent text is appended as message index 2, after the question (0) and the reply (1).
		assertEquals("谢谢老师", State.s(c.getAsJsonArray("messages").get(2).getAsJsonObject(), "message"));
		row(lv, "回复1").findViewById(R.id.tv_chatcontent).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((RatingBar) d.findViewById(R.id.ratingBar1)).setRating(4);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
		// The 4 stars are stored on the reply, message index 1.
		assertEquals(4, c.getAsJsonArray("messages").get(1).getAsJsonObject().get("raty").getAsInt());
	}

	@Test
	public void olderMessagesOnPullDownOthersThreadUnrateableNoEmoji() {
		login("test01", "u-test01");
		// Asked by another user with 20 replies: 21 messages, of which the first load is expected
		// to show 20.
		JsonObject c = thread("t2", "u-test02", 20);
		ConsultActivity_chat a = Robolectric.buildActivity(ConsultActivity_chat.class,
				new Intent().putExtra("qaguid", "t2").putExtra("question", "问题t2")).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.assist_consult_chat_listview);
		until(() -> row(lv, "回复20") != null);
		assertEquals(20, rows(lv));
		row(lv, "回复20").findViewById(R.id.tv_chatcontent).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((RatingBar) d.findViewById(R.id.ratingBar1)).setRating(2);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> "不能对其他用户的问题做出评价".equals(ShadowToast.getTextOfLatestToast()));
		// Rating another user's thread is refused, and the reply's stored raty stays 0.
		assertEquals(0, c.getAsJsonArray("messages").get(20).getAsJsonObject().get("raty").getAsInt());
		// Scrolls to the top first so the pull-down starts at the first row.
		until(() -> { lv.scrollListBy(-200); return lv.getFirstVisiblePosition() == 0; });
		drag(lv, 600);
		// The pull-down brings the one remaining message, making 21 rows.
		until(() -> rows(lv) == 21);
		until(() -> { lv.scrollListBy(-200); return row(lv, "问题t2") != null; });
		((EditText) a.findViewById(R.id.assist_consult_chat_et)).setText("好的\uD83D\uDE00");
		a.findViewById(R.id.assist_consult_chat2).performClick();
		// Checked straight after the click without waiting: the appended surrogate pair is
		// rejected before any request, so the thread keeps 21 messages.
		assertEquals("不支持emoji表情", ShadowToast.getTextOfLatestToast());
		assertEquals(21, c.getAsJsonArray("messages").size());
	}

	@Test
	public void emptyThreadGetsReplyOnPullDownAndNamelessRowOpensRating() {
		// A user whose username is empty, so the own rows carry no name.
		st().arr("users").add(JsonParser.parseString("{guid:'u-noname',user:'noname',username:'',pwd:'123456'}"));
		login("noname", "u-noname");
		JsonObject c = thread("t3", "u-noname", 0);
		// Removing the question message leaves the thread with no messages at all.
		c.getAsJsonArray("messages").remove(0);
		ConsultActivity_chat a = Robolectric.buildActivity(ConsultActivity_chat.class,
				new Intent().putExtra("qaguid", "t3").putExtra("question", "问题t3")).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.assist_consult_chat_listview);
		until(() -> lv.getAdapter() != null);
		// Added only after the screen has loaded, so the reply can only appear through a
		// pull-down.
		c.getAsJsonArray("messages").add(JsonParser.parseString("{messageguid:'t3-1',guid:'',message:'老师回复',messagetime:'2026-03-01 09:00:00',raty:0}"));
		// Pulled twice, each time waiting until the header progress bar is hidden, so a second
		// refresh that brings nothing new must still keep the reply shown.
		for (int i = 0; i < 2; i++) {
			drag(lv, 600);
			until(() -> row(lv, "老师回复") != null && !a.findViewById(R.id.lvHeaderProgressBar).isShown());
		}
		((EditText) a.findViewById(R.id.assist_consult_chat_et)).setText("收到");
		a.findViewById(R.id.assist_consult_chat2).performClick();
		until(() -> row(lv, "收到") != null);
		row(lv, "收到").findViewById(R.id.tv_chatcontent).performClick();
		// Even with an empty name, tapping the user's own row opens the dialog.
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void failedPullDownKeepsTheMessagesShown() {
		login("test01", "u-test01");
		thread("t4", "u-test02", 20);
		ConsultActivity_chat a = Robolectric.buildActivity(ConsultActivity_chat.class,
				new Intent().putExtra("qaguid", "t4").putExtra("question", "问题t3")).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.assist_consult_chat_listview);
		until(() -> row(lv, "回复20") != null);
		until(() -> { lv.scrollListBy(-200); return lv.getFirstVisiblePosition() == 0; });
		String server = System.getProperty("sn.server");
		// The client reads its server from the sn.server property, so it is pointed at an
		// unreachable local port and restored in finally for later tests.
		System.setProperty("sn.server", "http://127.0.0.1:1");
		try {
			drag(lv, 600);
			until(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("sn.server", server);
		}
		// After the failure the 20 messages already shown must remain.
		until(() -> rows(lv) == 20);
	}
}
