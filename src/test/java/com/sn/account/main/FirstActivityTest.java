/*
 * Launches FirstActivity as the launcher would and checks that it always continues to
 * MainActivity, writing its start-up flags to prefs. Saved credentials make it log in again and
 * store the guid, while a rejected password empties user and guid and shows the error toast.
 * start() waits through TestServer.until for the next started intent and keeps it in an array,
 * because getNextStartedActivity consumes it.
 */
package com.sn.account.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sn.account.TestServer;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
	private SharedPreferences share;

	@Before
	public void setUp() {
		TestServer.get();
		share = RuntimeEnvironment.getApplication().getSharedPreferences("Shared", 0);
	}

	private Intent start() {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent[] next = new Intent[1];
		TestServer.until(() -> (next[0] = shadowOf(first).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	@Test
	public void withoutSavedUserGoesToMain() {
		start();
		// The -1 defaults tell a written value from a key that was never set.
		assertEquals(2, share.getInt("phoneisnull", -1));
		assertEquals(0, share.getInt("updatewhat", -1));
		assertEquals(1, share.getInt("advwhat", -1));
	}

	@Test
	public void savedCredentialsLogInAgain() {
		share.edit().putString("user", "test01").putString("pwd", "123456").putString("phone", "13800000000").commit();
		start();
		assertEquals("u-test01", share.getString("guid", ""));
		assertEquals("yes", share.getString("isDownLoad", ""));
		assertEquals(1, share.getInt("phoneisnull", -1));
	}

	@Test
	public void rejectedPasswordClearsSession() {
		// The stale guid must be cleared along with the user, not only the user.
		share.edit().putString("user", "test01").putString("pwd", "changed").putString("guid", "old").commit();
		start();
		assertEquals("", share.getString("user", "x"));
		assertEquals("", share.getString("guid", "x"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}
}
