/*
 * Robolectric tests for buying and renewing classes and for the payment screen, all run against
 * the shared server State. Each test uses its own guid, so its user, enrolments and pay orders
 * never meet another test's. State is locked whenever it is read or changed, because the server's
 * threads use it too.
 */
package com.sn.account.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sn.account.R;
import com.sn.account.TestServer;
import com.sn.stub.State;

@RunWith(RobolectricTestRunner.class)
public class ClassActivityTest {
	private State st;

	/**
	 * Adds the guid as both guid and user to the server's users and stores it with a password in
	 * "Shared" as the login. Returns once the first list has its click listener, which shows that
	 * loading finished.
	 */
	private ClassActivity open(String guid) {
		st = TestServer.get().st;
		synchronized (st) {
			JsonObject u = new JsonObject();
			u.addProperty("guid", guid);
			u.addProperty("user", guid);
			st.arr("users").add(u);
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("Shared", 0).edit()
				.putString("user", guid).putString("pwd", "123456").putString("guid", guid).commit();
		ClassActivity a = Robolectric.buildActivity(ClassActivity.class, new Intent()).setup().get();
		ListView lv1 = a.findViewById(R.id.class_list1);
		TestServer.until(() -> lv1.getOnItemClickListener() != null);
		return a;
	}

	private void confirm(String text) {
		answer(text, AlertDialog.BUTTON_POSITIVE);
	}

	private void answer(String text, int button) {
		TestServer.until(() -> {
			// Each poll idles for up to a second, so a dialog shown after a network reply has time
			// to appear. Only a showing dialog with exactly this message counts.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && text.equals(shadowOf(d).getMessage().toString());
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private JsonObject enrol(String guid, String cid) {
		synchronized (st) {
			// Returns this user's enrolment in the class, or null when the server has none, which
			// the assertNull checks rely on.
			return st.find("enrols", "guid", guid, "classid", cid);
		}
	}

	private View myClassRow(ClassActivity a) {
		a.findViewById(R.id.class_title_myclass).performClick();
		ListView lv2 = a.findViewById(R.id.class_list2);
		// Waits until the my-classes list has at least one row, then returns a freshly built view
		// of row 0.
		TestServer.until(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() > 0);
		return lv2.getAdapter().getView(0, null, lv2);
	}

	@After
	public void tearDown() {
		// Puts the PayTask status back to 6001, under which the Alipay test expects a failure, so
		// a success set by one test never carries into the next.
		PayTask.setTestStatus("6001");
	}

	@Test
	public void freeClassJoinedShowsInMyClasses() {
		ClassActivity a = open("cls-free");
		ListView lv1 = a.findViewById(R.id.class_list1);
		assertEquals("免费", ((TextView) lv1.getAdapter().getView(0, null, lv1).findViewById(R.id.class_price)).getText());
		lv1.performItemClick(null, 0, 0);
		confirm("确定购买该免费课程？");
		TestServer.until(a::isFinishing);
		// Joining the free class must record a jftime for c1 on the server.
		assertTrue(enrol("cls-free", "c1").has("jftime"));
		// A fresh ClassActivity reloads from the server, so this row shows the enrolment is
		// listed.
		View row = myClassRow(Robolectric.buildActivity(ClassActivity.class, new Intent()).setup().get());
		assertEquals("会计从业免费体验班", ((TextView) row.findViewById(R.id.class_classname)).getText());
		assertEquals("未到期", ((TextView) row.findViewById(R.id.class_isover)).getText());
	}

	@Test
	public void renewingExpiredFreeClassJoinsThatClass() {
		st = TestServer.get().st;
		synchronized (st) {
			JsonObject e = new JsonObject();
			e.addProperty("guid", "cls-renew");
			e.addProperty("classid", "c3");
			e.addProperty("jftime", "2020-01-01 00:00:00");
			// Seeds an enrolment in c3 with jfbj 1 and an old jftime, so the row shows as expired
			// with its renew button.
			e.addProperty("jfbj", 1);
			st.arr("enrols").add(e);
		}
		ClassActivity a = open("cls-renew");
		View row = myClassRow(a);
		assertEquals("已到期", ((TextView) row.findViewById(R.id.class_isover)).getText());
		row.findViewById(R.id.class_btn).performClick();
		confirm("确定购买该免费课程？");
		TestServer.until(a::isFinishing);
		// Renewal must move c3's jftime to today, compared on the yyyy-MM-dd prefix. It must not
		// enrol the user in c1, the class a new free join would use.
		assertTrue(State.s(enrol("cls-renew", "c3"), "jftime").startsWith(State.now().substring(0, 10)));
		assertNull(enrol("cls-renew", "c1"));
	}

	@Test
	public void recycledExpiredRowShowsNoRenewForOtherClasses() {
		st = TestServer.get().st;
		synchronized (st) {
			// Three enrolments: c3 expired, c1 paid now, and c2 with no jftime. jfbj is the split
			// length minus one, so "c2," splits into one part and gets 0, while the others get 1.
			for (String e : new String[] { "c3,2020-01-01 00:00:00", "c1," + State.now(), "c2," }) {
				JsonObject o = new JsonObject();
				o.addProperty("guid", "cls-reuse");
				o.addProperty("classid", e.split(",")[0]);
				if (e.split(",").length > 1)
					o.addProperty("jftime", e.split(",")[1]);
				o.addProperty("jfbj", e.split(",").length - 1);
				st.arr("enrols").add(o);
			}
		}
		ClassActivity a = open("cls-reuse");
		ListView lv2 = a.findViewById(R.id.class_list2);
		View row = myClassRow(a);
		for (int i = 1; i <= 2; i++) {
			// The same row view is rebound twice from the expired row to another row, so a
			// recycled view must hide the renew button it showed before.
			lv2.getAdapter().getView(0, row, lv2);
			assertEquals(View.VISIBLE, row.findViewById(R.id.class_btn).getVisibility());
			lv2.getAdapter().getView(i, row, lv2);
			assertEquals(i == 1 ? "未到期" : "未缴费，无到期时间！", ((TextView) row.findViewById(R.id.class_isover)).getText());
			assertEquals(View.GONE, row.findViewById(R.id.class_btn).getVisibility());
		}
	}

	@Test
	public void everyAreaInTheSpinnerAndEmptyPriceAsksToPay() {
		st = TestServer.get().st;
		// c8 has no area and price 0.0; c9 has area 京 and an empty price.
		JsonObject none = JsonParser.parseString("{classid:'c8',classname:'无地区班',price:'0.0',yxq:'30',type:3,typedata:5,pcbh:[]}").getAsJsonObject();
		JsonObject inner = JsonParser.parseString("{classid:'c9',classname:'京郊班',area:'京',price:'',yxq:'30',type:3,typedata:5,pcbh:[]}").getAsJsonObject();
		synchronized (st) {
			st.arr("classes").add(none);
			st.arr("classes").add(inner);
		}
		try {
			ClassActivity a = open("cls-area");
			Spinner sp = a.findViewById(R.id.class_spinner);
			// With the added areas the spinner holds three entries, and entry 2 narrows the list
			// to c9.
			assertEquals(3, sp.getAdapter().getCount());
			ListView lv1 = a.findViewById(R.id.class_list1);
			sp.setSelection(2);
			TestServer.until(() -> lv1.getAdapter().getCount() == 1);
			assertEquals("京郊班", ((TextView) lv1.getAdapter().getView(0, null, lv1).findViewById(R.id.class_classname)).getText());
			lv1.performItemClick(null, 0, 0);
			// An empty price counts as a paid class, so the pay question is asked instead of the
			// free one.
			answer("确定购买该课程，并支付？", AlertDialog.BUTTON_NEGATIVE);
			synchronized (st) {
				st.arr("enrols").add(JsonParser.parseString("{guid:'cls-area',classid:'c9',jfbj:0}"));
			}
			// With an unpaid c9 enrolment, the my-classes pay button asks the same question.
			myClassRow(a).findViewById(R.id.class_btn1).performClick();
			answer("确定购买该课程，并支付？", AlertDialog.BUTTON_NEGATIVE);
			synchronized (st) {
				st.arr("classes").remove(inner);
			}
			// After c9 is removed, reopening my classes reloads the data and the spinner drops to
			// two entries.
			a.findViewById(R.id.class_title_myclass).performClick();
			TestServer.until(() -> sp.getAdapter().getCount() == 2);
		} finally {
			synchronized (st) {
				st.arr("classes").remove(none);
				st.arr("classes").remove(inner);
			}
		}
	}

	/**
	 * Row 1 of the class list is c2; buying it must open PayActivity for c2 priced at 198.0元.
	 */
	private PayActivity pay(ClassActivity a) {
		((ListView) a.findViewById(R.id.class_list1)).performItemClick(null, 1, 1);
		confirm("确定购买该课程，并支付？");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("c2", next.getStringExtra("classguid"));
		PayActivity p = Robolectric.buildActivity(PayActivity.class, next).setup().get();
		assertEquals("198.0元", ((TextView) p.findViewById(R.id.assist_pay_price)).getText());
		return p;
	}

	@Test
	public void alipayAnswersUnpaidUnlessTestSetsSuccess() {
		ClassActivity a = open("cls-ali");
		PayActivity p = pay(a);
		p.findViewById(R.id.assist_pay_r1).performClick();
		p.findViewById(R.id.assist_pay_tv2).performClick();
		// With the default PayTask status the payment fails, yet an ALI order is recorded and no
		// jftime is set.
		TestServer.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (st) {
			assertEquals("ALI", State.s(st.find("payorders", "guid", "cls-ali", "classid", "c2"), "type"));
		}
		assertNull(enrol("cls-ali", "c2").get("jftime"));
		// Status 9000 makes the retry succeed and closes both the payment and class screens.
		PayTask.setTestStatus("9000");
		p.findViewById(R.id.assist_pay_tv2).performClick();
		TestServer.until(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(p.isFinishing() && a.isFinishing());
	}

	@Test
	public void payChoicesWeChatAndUnionPay() {
		ClassActivity a = open("cls-wx");
		PayActivity p = pay(a);
		p.findViewById(R.id.assist_pay_tv2).performClick();
		// Submitting with no method chosen only asks for one, and r3 answers that it is not yet
		// open.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.assist_pay_r3).performClick();
		p.findViewById(R.id.assist_pay_tv2).performClick();
		assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.assist_pay_r2).performClick();
		p.findViewById(R.id.assist_pay_tv2).performClick();
		// r2 closes both screens and records a WX order, while the enrolment still has no jftime.
		TestServer.until(() -> p.isFinishing() && a.isFinishing());
		synchronized (st) {
			assertEquals("WX", State.s(st.find("payorders", "guid", "cls-wx", "classid", "c2"), "type"));
		}
		assertNull(enrol("cls-wx", "c2").get("jftime"));
	}
}
