/*
 * Robolectric tests for the helper screens. They pick an exam date and area and save them for a
 * user, open an enrolment page from its list, and switch the customer service list between two
 * hotline groups served by TestServer. Each test builds the activity directly, drives it with
 * clicks, and follows started intents by building the next activity from them.
 */
package com.sn.account.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.sn.account.R;
import com.sn.account.TestServer;
import com.sn.account.db.UserDao;

@RunWith(RobolectricTestRunner.class)
public class AssistInfoTest {
	@Test
	public void examDateAndAreaSaved() {
		// The saved date and area are keyed by this user and read back through UserDao at the end.
		RuntimeEnvironment.getApplication().getSharedPreferences("Shared", 0).edit().putString("user", "cls-time").commit();
		ExamingTimeActivity a = Robolectric.buildActivity(ExamingTimeActivity.class, new Intent()).setup().get();
		a.findViewById(R.id.btn_complete).performClick();
		// The default selection, the first day of the current year, is rejected as already past.
		assertEquals("选中日期已过，请重新选择", ShadowToast.getTextOfLatestToast());
		((WheelView) a.findViewById(R.id.id_year)).setCurrentItem(1);
		((WheelView) a.findViewById(R.id.id_day)).setCurrentItem(14);
		((WheelView) a.findViewById(R.id.id_month)).setCurrentItem(2);
		// The day wheel is set before the month, yet the expected toast shows day 01, so the month
		// change is expected to reset the day.
		a.findViewById(R.id.btn_complete).performClick();
		String y = Calendar.getInstance().get(Calendar.YEAR) + 1 + "";
		assertEquals("当前选中:" + y + ",03,01", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(a).getNextStartedActivity();
		CitySelectActivity c = Robolectric.buildActivity(CitySelectActivity.class, next).setup().get();
		((WheelView) c.findViewById(R.id.id_province)).setCurrentItem(1);
		((WheelView) c.findViewById(R.id.id_city)).setCurrentItem(1);
		c.findViewById(R.id.btn_confirm).performClick();
		// Province and city index 1 give 广东深圳, which is stored after the date with '#' between
		// them.
		assertEquals(y + "年03月01日#广东深圳", new UserDao(c).selectTimeAndArea("cls-time"));
		assertTrue(a.isFinishing() && c.isFinishing());
	}

	@Test
	public void enrolmentEntryOpensItsPage() {
		EnrollActivity a = Robolectric.buildActivity(EnrollActivity.class, new Intent()).setup().get();
		ListView list = a.findViewById(R.id.assist_enroll_list);
		assertEquals("报名须知", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_item_tv)).getText());
		// Clicking row 1 must pass the activity's url[1] as the extra, and WebActivity must load
		// exactly that URL.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(a.url[1], next.getStringExtra("url"));
		WebActivity w = Robolectric.buildActivity(WebActivity.class, next).setup().get();
		assertEquals(a.url[1], shadowOf((WebView) w.findViewById(R.id.assist_web)).getLastLoadedUrl());
	}

	@Test
	public void customerServiceShowsHotlineRows() {
		// The expected rows come from the hotline object in the server's state, so the assertions
		// follow whatever the server serves.
		JsonObject h = TestServer.get().st.data.getAsJsonObject("hotline");
		CustomerServiceActivity a = Robolectric.buildActivity(CustomerServiceActivity.class, new Intent()).setup().get();
		TextView s = a.findViewById(R.id.assist_cs_s);
		ListView list = a.findViewById(R.id.assist_cs_list);
		// While no adapter is set, each poll clicks the toggle twice so it ends on the phone tab
		// again. The loop stops once the list has an adapter.
		TestServer.until(() -> list.getAdapter() != null || !(s.performClick() && list.getAdapter() == null && s.performClick()));
		assertEquals("电话客服", s.getText());
		assertEquals(h.getAsJsonArray("als1").size(), list.getAdapter().getCount());
		assertEquals(h.getAsJsonArray("als1").get(1).getAsString(),
				((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.assist_cs_item_tv)).getText());
		// One click switches to the QQ group, whose first row must come from als2.
		s.performClick();
		assertEquals("qq客服", s.getText());
		assertEquals(h.getAsJsonArray("als2").get(0).getAsString(),
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.assist_cs_item_tv)).getText());
	}
}
