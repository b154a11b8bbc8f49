/*
 * Sends form-encoded POST requests through one lazily built, pooled HTTP client and wraps the
 * outcome as an InternetReturn. what is 1 with the body on HTTP 200, and 0 with a fixed message
 * otherwise. getClient and CleanHttpClient are synchronized on the class, so the client is built
 * or torn down only once. After a clean, the next request builds a new client.
 */
package com.sn.account.utils;

import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import com.sn.account.bean.InternetReturn;

public class InternetRequest {
	private static DefaultHttpClient client;

	private static synchronized DefaultHttpClient getClient() {
		if (client == null) {
			PoolingClientConnectionManager cm = new PoolingClientConnectionManager();
			// Up to 10 parallel connections per host, a 10 s connect timeout and a 20 s read
			// timeout.
			cm.setDefaultMaxPerRoute(10);
			client = new DefaultHttpClient(cm);
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 20000);
		}
		return client;
	}

	public static InternetReturn MyInternet(String url, List<NameValuePair> params) {
		try {
			String server = System.getProperty("sn.server");
			// When the sn.server property is set, it replaces the scheme, host and port, while the
			// path and query stay. Trailing slashes on the property are stripped so the slash that
			// starts the path is not doubled.
			if (server != null) {
				URI u = new URI(url);
				url = server.replaceAll("/+$", "") + u.getRawPath()
						+ (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
			}
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = getClient().execute(post);
			// The body is read before the status check; reading it consumes the entity, which
			// releases the pooled connection.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() == 200) {
				return new InternetReturn(1, body);
			}
			return new InternetReturn(0, "服务器异常，请稍后再试");
		} catch (Exception e) {
			return new InternetReturn(0, "网络连接失败");
		}
	}

	public static synchronized void CleanHttpClient() {
		if (client != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
	}
}
