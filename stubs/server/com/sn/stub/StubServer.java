// Stand-in for the app's backend server: serves /AppAction!<Name>.xhtml from in-memory State.
package com.sn.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import javax.crypto.Cipher;

public class StubServer {
	public interface Action {
		String handle(Req r) throws Exception;
	}

	public static class Req {
		final Map<String, String> params = new HashMap<String, String>();
		Map<String, Object> session;
		State st;

		public String p(String name) {
			return params.get(name);
		}

		public Map<String, Object> session() {
			return session;
		}

		public State st() {
			return st;
		}
	}

	public final State st;
	public final Map<String, Map<String, Object>> sessions = new HashMap<String, Map<String, Object>>();
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final KeyPair keys;
	private final HttpServer http;

	public StubServer(int port) throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		keys = g.generateKeyPair();
		st = State.load();
		MiscActions.register(this);
		AccountActions.register(this);
		HomeActions.register(this);
		ExerciseActions.register(this);
		ConsultActions.register(this);
		ClassActions.register(this);
		ExamActions.register(this);
		VideoActions.register(this);
		PlanActions.register(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	public static StubServer start(int port) throws Exception {
		return new StubServer(port);
	}

	public void on(String action, Action a) {
		actions.put(action, a);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String publicKeyBase64() {
		return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
	}

	private void serve(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		int i = path.indexOf("AppAction!"), j = path.lastIndexOf(".xhtml");
		Action a = i < 0 || j < i ? null : actions.get(path.substring(i + 10, j));
		int code = 200;
		String out;
		if (a == null) {
			code = 404;
			out = "no action";
		} else {
			Req r = new Req();
			r.st = st;
			form(x.getRequestURI().getRawQuery(), r.params);
			form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), r.params);
			String cookie = x.getRequestHeaders().getFirst("Cookie"), sid = null;
			if (cookie != null && cookie.matches(".*JSESSIONID=\\w+.*"))
				sid = cookie.replaceAll(".*JSESSIONID=(\\w+).*", "$1");
			if (sid == null || !sessions.containsKey(sid)) {
				sid = UUID.randomUUID().toString().replace("-", "");
				sessions.put(sid, new HashMap<String, Object>());
				x.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
			}
			r.session = sessions.get(sid);
			try {
				synchronized (st) {
					out = a.handle(r);
				}
			} catch (Exception e) {
				code = 500;
				out = e.toString();
			}
		}
		byte[] b = out.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	private void form(String s, Map<String, String> m) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8);
			m.put(k, decrypt(e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8)));
		}
	}

	private String decrypt(String v) {
		try {
			byte[] b = Base64.getDecoder().decode(v);
			if (b.length == 0 || b.length % 128 != 0)
				return v;
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			for (int i = 0; i < b.length; i += 128)
				all.write(c.doFinal(b, i, 128));
			return all.toString(StandardCharsets.UTF_8);
		} catch (Exception e) {
			return v;
		}
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("http://127.0.0.1:" + s.port());
		System.out.println(s.publicKeyBase64());
	}
}
