/*
 * Checks InternetRequest.MyInternet against the shared test server from TestServer.get(). The
 * first test sends a long Chinese value and reads it back. The second counts server sessions to
 * show that one client keeps its cookie until CleanHttpClient. The third shows a refused
 * connection turning into what 0 with the failure message. Every request is built with params(),
 * which runs each value through MyRSA.MyEncode. The URLs name accounting.example, but the third
 * test shows that the sn.server system property decides where requests go.
 */
package com.sn.account.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.Encryption.MyRSA;
import com.sn.account.TestServer;
import com.sn.account.bean.InternetReturn;
import com.sn.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InternetRequestTest {
	private static final String KEY = "unused: sn.rsa.key is set";

	/**
	 * Turns alternating name, value arguments into form pairs and passes each value through
	 * MyRSA.MyEncode. An odd count fails on kv[i + 1], and no arguments give an empty list.
	 */
	private static List<NameValuePair> params(String... kv) {
		List<NameValuePair> l = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2)
			l.add(new BasicNameValuePair(kv[i], MyRSA.MyEncode(KEY, kv[i + 1])));
		return l;
	}

	@Test
	public void longChineseTextRoundTripsInRsaBlocks() {
		TestServer.get();
		StringBuilder name = new StringBuilder();
		// Sixty copies of a four-character word give 240 characters, or 720 bytes in UTF-8, so the
		// encoded value is long.
		for (int i = 0; i < 60; i++)
			name.append("会计基础");
		InternetReturn reg = InternetRequest.MyInternet("http://accounting.example/AppAction!ThreeRegister.xhtml",
				params("openid", "rsa-open", "user", "rsauser", "username", name.toString(), "pwd", "123456"));
		assertEquals(1, reg.getWhat());
		InternetReturn back = InternetRequest.MyInternet("http://accounting.example/AppAction!ThreeLogin.xhtml",
				params("openid", "rsa-open"));
		// The exact JSON fragment must appear, so the reply has to carry the characters unescaped.
		// The message argument prints the whole reply when the check fails.
		assertTrue(back.getReturns(), back.getReturns().contains("\"username\":\"" + name + "\""));
	}

	@Test
	public void sessionCookieIsKeptBetweenCalls() {
		StubServer server = TestServer.get();
		// Starts from a fresh client so that a cookie left by an earlier test cannot hide a new
		// session.
		InternetRequest.CleanHttpClient();
		// The server is shared across tests, so sessions are counted from this starting size.
		int before = server.sessions.size();
		InternetRequest.MyInternet("http://accounting.example/AppAction!getVCode.xhtml", params());
		InternetRequest.MyInternet("http://accounting.example/AppAction!getVCode.xhtml", params());
		// Two calls made one new session, which shows that the second call reused the cookie.
		assertEquals(before + 1, server.sessions.size());
		InternetRequest.CleanHttpClient();
		InternetRequest.MyInternet("http://accounting.example/AppAction!getVCode.xhtml", params());
		// After CleanHttpClient the cookie is gone, so the same call opens a second session.
		assertEquals(before + 2, server.sessions.size());
	}

	@Test
	public void refusedConnectionGivesWhatZero() throws Exception {
		TestServer.get();
		String saved = System.getProperty("sn.server");
		int port;
		// Port 0 lets the system pick a free port. Closing the socket at once leaves a port with
		// nothing listening, so the connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty("sn.server", "http://127.0.0.1:" + port);
		try {
			InternetReturn ir = InternetRequest.MyInternet("http://accounting.example/AppAction!Login.xhtml", params());
			assertEquals(0, ir.getWhat());
			assertEquals("网络连接失败", ir.getReturns());
		} finally {
			// System.setProperty throws on a null value, so this restore needs sn.server to be set
			// before the test starts.
			System.setProperty("sn.server", saved);
		}
	}
}
