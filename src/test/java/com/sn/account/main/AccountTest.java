// Account jobs: password login, QQ login, register with captcha, forgotten password, personal data, log out.
package com.sn.account.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.sn.account.R;
import com.sn.account.TestServer;
import com.sn.account.db.DBManger;
import com.sn.account.utils.InternetRequest;
import com.sn.stub.State;
import com.tencent.tauth.Tencent;

/**
 * Every test starts TestServer and builds users with unique names; test01 and test02 are users the
 * tests expect to find already on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Before
	public void server() {
		TestServer.get();
	}

	/**
	 * Adds a user with a base-36 nanoTime name and returns the same object the server holds, so
	 * later State.s reads on it see the server's changes, as the password reset and personal data
	 * tests rely on.
	 */
	static JsonObject newUser() {
		JsonObject u = new JsonObject();
		u.addProperty("guid", State.id());
		u.addProperty("user", "a" + Long.toString(System.nanoTime(), 36));
		u.addProperty("username", "学员");
		u.addProperty("pwd", "123456");
		u.addProperty("phone", "13912345678");
		u.addProperty("mail", "me@example.com");
		synchronized (TestServer.get().st) {
			TestServer.get().st.arr("users").add(u);
		}
		return u;
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Shared", 0);
	}

	/**
	 * Marks the device as logged in as u, with islogin 1, without going through LoginActivity.
	 */
	static void logIn(JsonObject u) {
		SharedPreferences.Editor e = prefs().edit();
		for (String k : new String[] { "user", "username", "pwd", "phone", "mail", "guid" })
			e.putString(k, State.s(u, k));
		e.putInt("islogin", 1).commit();
	}

	/**
	 * Sets the field's text directly, without key events.
	 */
	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static void type(Dialog d, int id, String s) {
		((TextView) d.findViewById(id)).setText(s);
	}

	/**
	 * Counts every row of the table through the app's own DBManger helper.
	 */
	static long rows(String table) {
		return DatabaseUtils.queryNumEntries(new DBManger(RuntimeEnvironment.getApplication()).getReadableDatabase(), table);
	}

	/**
	 * Finds the server session of the app's HTTP client. It reads InternetRequest's private static
	 * client by reflection and looks up its first cookie's value in TestServer.sessions. It
	 * returns null when no client exists or the server has no such session, and reflection
	 * failures become a RuntimeException.
	 */
	static Map<String, Object> appSession() {
		try {
			Field f = InternetRequest.class.getDeclaredField("client");
			f.setAccessible(true);
			DefaultHttpClient c = (DefaultHttpClient) f.get(null);
			return c == null ? null : TestServer.get().sessions.get(c.getCookieStore().getCookies().get(0).getValue());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void passwordLoginStoresSessionAndFillsKm() {
		JsonObject u = newUser();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.login_user, State.s(u, "user"));
		type(a, R.id.login_pwd, "123456");
		a.findViewById(R.id.login).performClick();
		TestServer.until(a::isFinishing);
		assertEquals(State.s(u, "guid"), prefs().getString("guid", ""));
		assertEquals("123456", prefs().getString("pwd", ""));
		assertEquals(1, prefs().getInt("islogin", 0));
		// The default 2 differs from the expected 1, so a key that was never written fails.
		assertEquals(1, prefs().getInt("phoneisnull", 2));
		assertEquals("yes", prefs().getString("isDownLoad", ""));
		assertEquals(TestServer.get().st.arr("km").size(), rows("sn_kjkm"));
	}

	@Test
	public void loginChecksAndRejectedPassword() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.login).performClick();
		assertEquals("账号或密码不能为空", toast());
		type(a, R.id.login_user, "test01");
		type(a, R.id.login_pwd, "12345");
		a.findViewById(R.id.login).performClick();
		assertEquals("密码长度小于6位", toast());
		type(a, R.id.login_pwd, "wrong99");
		a.findViewById(R.id.login).performClick();
		TestServer.until(() -> "用户名或密码错误".equals(toast()));
		assertFalse(a.isFinishing());
		assertEquals("", prefs().getString("user", ""));
	}

	@Test
	public void qqLoginRegistersThroughDialog() {
		String openid = "QQ" + System.nanoTime(), name = "q" + Long.toString(System.nanoTime(), 36);
		Tencent.setTestAccount(openid, "token1", "7776000");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Logs out the Tencent instance first, so the click starts from no QQ session.
		Tencent.createInstance("YOUR_QQ_APP_ID", a).logout(a);
		Dialog d = qqDialog(a, null);
		d.findViewById(R.id.negativeButton).performClick();
		d = qqDialog(a, d);
		type(d, R.id.reg_username, "QQ学员");
		type(d, R.id.reg_user, "test01");
		type(d, R.id.reg_pwd, "abc123");
		type(d, R.id.reg_repwd, "abc123");
		type(d, R.id.reg_phone, "139123");
		d.findViewById(R.id.positiveButton).performClick();
		assertEquals("手机号码格式不正确", toast());
		type(d, R.id.reg_phone, "13912345678");
		d.findViewById(R.id.positiveButton).performClick();
		TestServer.until(() -> "该用户名已被注册".equals(toast()));
		d = qqDialog(a, d);
		type(d, R.id.reg_user, name);
		d.findViewById(R.id.positiveButton).performClick();
		TestServer.until(a::isFinishing);
		// Clears the QQ test account so this openid does not reach later tests.
		Tencent.setTestAccount(null, null, null);
		JsonObject u = TestServer.get().st.find("users", "openid", openid);
		assertEquals(name, State.s(u, "user"));
		assertEquals(State.s(u, "guid"), prefs().getString("guid", ""));
		assertEquals(2, prefs().getInt("islogin", 0));
		assertEquals(TestServer.get().st.arr("km").size(), rows("sn_kjkm"));
	}

	/**
	 * Waits for a dialog that differs from before and is showing, since a cancelled dialog stays
	 * the latest until a new one appears.
	 */
	static Dialog qqDialog(LoginActivity a, Dialog before) {
		a.findViewById(R.id.login_qq).performClick();
		TestServer.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void qqLoginWithBoundOpenid() {
		Tencent.setTestAccount("QQOPENID02", "token2", "7776000");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Tencent.createInstance("YOUR_QQ_APP_ID", a).logout(a);
		a.findViewById(R.id.login_qq).performClick();
		TestServer.until(a::isFinishing);
		Tencent.setTestAccount(null, null, null);
		assertEquals("u-test02", prefs().getString("guid", ""));
		assertEquals("", prefs().getString("pwd", "x"));
		assertEquals(2, prefs().getInt("islogin", 0));
		assertEquals(TestServer.get().st.arr("km").size(), rows("sn_kjkm"));
	}

	/**
	 * Waits until the captcha image has loaded, then fills the form with matching passwords.
	 */
	static RegisterActivity register(String name, String pwd) {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		TestServer.until(() -> ((ImageView) a.findViewById(R.id.reg_image)).getDrawable() != null);
		type(a, R.id.reg_username, "新同学");
		type(a, R.id.reg_user, name);
		type(a, R.id.reg_pwd, pwd);
		type(a, R.id.reg_repwd, pwd);
		type(a, R.id.reg_phone, "13700000000");
		return a;
	}

	@Test
	public void registerWithCaptcha() {
		String name = "r" + Long.toString(System.nanoTime(), 36);
		RegisterActivity a = register(name, "pwd123");
		// After layout_check2 is clicked, the stored record must carry sex 2.
		a.findViewById(R.id.layout_check2).performClick();
		// The code is read from the server's session for the app's cookie, so it is the one the
		// server expects.
		type(a, R.id.reg_edit, (String) appSession().get("vcode"));
		a.findViewById(R.id.reg).performClick();
		TestServer.until(a::isFinishing);
		assertEquals("注册成功", toast());
		JsonObject u = TestServer.get().st.find("users", "user", name);
		assertEquals("pwd123", State.s(u, "pwd"));
		assertEquals("2", State.s(u, "sex"));
	}

	@Test
	public void captchaIsTiedToSessionAndUserNameUnique() {
		String name = "r" + Long.toString(System.nanoTime(), 36);
		RegisterActivity a = register(name, "pwd123");
		type(a, R.id.reg_edit, (String) appSession().get("vcode"));
		// Dropping the HTTP client loses the session cookie, so the same code is refused and no
		// user is made.
		InternetRequest.CleanHttpClient();
		a.findViewById(R.id.reg).performClick();
		TestServer.until(() -> "验证码错误".equals(toast()));
		assertNull(TestServer.get().st.find("users", "user", name));
		// Waits for the app to hold a new session with a code before trying again with the taken
		// name test01.
		TestServer.until(() -> appSession() != null && appSession().get("vcode") != null);
		type(a, R.id.reg_user, "test01");
		type(a, R.id.reg_edit, (String) appSession().get("vcode"));
		a.findViewById(R.id.reg).performClick();
		TestServer.until(() -> "该用户名已被注册".equals(toast()));
		assertFalse(a.isFinishing());
	}

	@Test
	public void forgottenPasswordResetsWhenMailMatches() throws Exception {
		JsonObject u = newUser();
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(l, R.id.login_user, State.s(u, "user"));
		l.findViewById(R.id.login_forgetpwd).performClick();
		// The user name typed in LoginActivity reaches ForgetPwdActivity through the started
		// intent.
		ForgetPwdActivity a = Robolectric.buildActivity(ForgetPwdActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
		assertEquals(State.s(u, "user"), ((TextView) a.findViewById(R.id.main_forget_edit_user)).getText().toString());
		type(a, R.id.main_forget_tv_pwd, "newpwd1");
		type(a, R.id.main_forget_tv_phone, "139");
		type(a, R.id.main_forget_tv_mail, "me@example.com");
		a.findViewById(R.id.main_forget_submit).performClick();
		// A three-digit phone is refused locally; after the pause the password must still be the
		// old one, showing nothing was changed.
		assertEquals("手机号码格式不正确", toast());
		Thread.sleep(1000);
		TestServer.until(() -> true);
		assertEquals("123456", State.s(u, "pwd"));
		// An empty phone with the matching mail passes and resets the password on the same server
		// record.
		type(a, R.id.main_forget_tv_phone, "");
		a.findViewById(R.id.main_forget_submit).performClick();
		TestServer.until(a::isFinishing);
		assertEquals("密码已重置", toast());
		assertEquals("newpwd1", State.s(u, "pwd"));
	}

	static PersonalActivity personal(JsonObject u) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class);
		return Robolectric.buildActivity(PersonalActivity.class, i.putExtra("islogin", 1).putExtra("user", State.s(u, "user"))).setup().get();
	}

	@Test
	public void personalDataEdits() {
		JsonObject u = newUser();
		logIn(u);
		PersonalActivity a = personal(u);
		// The phone is shown masked, with the first three and last four digits kept and the middle
		// four starred.
		assertEquals("139****5678", ((TextView) a.findViewById(R.id.personal1_tv_phone)).getText().toString());
		a.findViewById(R.id.personal1_tv_username).performClick();
		type(a, R.id.personal1_ed_username, "新昵称");
		// A nickname change updates the view, prefs and server without closing the screen; the
		// later mail change finishes the activity and leaves the phone alone.
		a.findViewById(R.id.personal1_ed_change_username).performClick();
		TestServer.until(() -> "修改昵称成功".equals(toast()));
		assertEquals("新昵称", ((TextView) a.findViewById(R.id.personal1_tv_username)).getText().toString());
		assertEquals("新昵称", prefs().getString("username", ""));
		assertEquals("新昵称", State.s(u, "username"));
		a.findViewById(R.id.personal1_tv_mail).performClick();
		type(a, R.id.personal1_ed_mail, "new@example.com");
		a.findViewById(R.id.personal1_ed_change_mail).performClick();
		TestServer.until(a::isFinishing);
		assertEquals("new@example.com", prefs().getString("mail", ""));
		assertEquals("new@example.com", State.s(u, "mail"));
		assertEquals("13912345678", State.s(u, "phone"));
		// The password change runs in a new activity because the first one finished. A wrong old
		// password fails, and the right one finishes it and saves abcdef in prefs and on the
		// server.
		PersonalActivity b = personal(u);
		type(b, R.id.personal1_pwd_old, "654321");
		type(b, R.id.personal1_pwd_new, "abcdef");
		type(b, R.id.personal1_pwd_renew, "abcdef");
		b.findViewById(R.id.personal_change_btn).performClick();
		TestServer.until(() -> "修改密码失败".equals(toast()));
		type(b, R.id.personal1_pwd_old, "123456");
		b.findViewById(R.id.personal_change_btn).performClick();
		TestServer.until(b::isFinishing);
		assertEquals("abcdef", prefs().getString("pwd", ""));
		assertEquals("abcdef", State.s(u, "pwd"));
	}

	@Test
	public void logOutClearsSession() {
		JsonObject u = newUser();
		logIn(u);
		// Gives the app both a QQ session and a server session, so the log-off below must end
		// both.
		Tencent t = Tencent.createInstance("YOUR_QQ_APP_ID", RuntimeEnvironment.getApplication());
		t.setOpenId("QQX");
		t.setAccessToken("tok", "1");
		// One request through InternetRequest creates the client and its session cookie.
		InternetRequest.MyInternet("http://accounts.example/AppAction!getKM.xhtml", new java.util.ArrayList<>());
		assertNotNull(appSession());
		PersonalActivity a = personal(u);
		a.findViewById(R.id.personal_logoff).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		// With x defaults, the concatenation is empty only if all three keys were written as empty
		// strings.
		assertEquals("", prefs().getString("user", "x") + prefs().getString("guid", "x") + prefs().getString("pwd", "x"));
		assertFalse(t.isSessionValid());
		assertNull(appSession());
	}
}
