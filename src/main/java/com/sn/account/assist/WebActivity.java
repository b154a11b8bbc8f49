/*
 * Shows a full-screen page for the URL passed in the "url" extra, with JavaScript and zoom
 * controls enabled.
 */
package com.sn.account.assist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sn.account.R;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends Activity {

	WebView web;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requesting no title must come before setContentView, or the window feature request
		// fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assist_web);

		url = this.getIntent().getStringExtra("url");
		web = (WebView) findViewById(R.id.assist_web);
		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);

		web.loadUrl(url);
		// The client is attached after loadUrl, but later link taps are reloaded in this same
		// WebView.
		web.setWebViewClient(new WebViewClient() {

			// 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true marks the URL as handled here.
				return true;
			};

		});

	}

}
