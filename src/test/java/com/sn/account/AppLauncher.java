// Starts the program on the host: the stand-in server, then FirstActivity as the launcher intent starts it, until MainActivity shows.
package com.sn.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.sn.account.main.FirstActivity;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	@Test
	public void run() throws Exception {
		// The server must be up before FirstActivity starts, because starting it sets sn.server,
		// which InternetRequest.MyInternet reads on every request.
		TestServer.get();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class, launch).setup();
		// A one-element array lets the polling lambda hand back the intent it found.
		Intent[] next = new Intent[1];
		// Idles the main looper until FirstActivity starts another activity.
		TestServer.until(() -> (next[0] = shadowOf(first.get()).getNextStartedActivity()) != null);
		System.out.println("Screen reached from " + first.get().getLocalClassName() + ": " + next[0].getComponent().getClassName());
		// The next screen is built by reflection from the intent's component and is given that
		// same intent, so it receives the extras FirstActivity set.
		Class<? extends Activity> screen = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
		Activity shown = Robolectric.buildActivity(screen, next[0]).setup().get();
		System.out.println("Showing: " + shown.getClass().getName() + ", visible " + shown.getWindow().getDecorView().isShown());
	}
}
