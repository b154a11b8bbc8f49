// Starts the stand-in backend server once per test JVM and points the app at it (sn.server, sn.rsa.key).
package com.sn.account;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import com.sn.stub.StubServer;

public class TestServer {
	/**
	 * One server per test JVM, shared by every test class and reached through get.
	 */
	private static StubServer server;

	public static synchronized StubServer get() {
		if (server == null) {
			try {
				// Port 0 lets the OS pick a free port, which the two properties then publish.
				server = StubServer.start(0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			System.setProperty("sn.server", "http://127.0.0.1:" + server.port());
			System.setProperty("sn.rsa.key", server.publicKeyBase64());
		}
		return server;
	}

	/** Runs the main looper until done holds, for at most 20 seconds. */
	public static void until(BooleanSupplier done) {
		// The looper is idled before each check so queued callbacks run first. The 50 ms park
		// gives background request threads time to finish and post back.
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean())
				return;
			LockSupport.parkNanos(50000000L);
		}
		throw new AssertionError("timed out waiting");
	}
}
