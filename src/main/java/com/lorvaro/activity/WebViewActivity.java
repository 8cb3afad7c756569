/*
 * A screen that hosts one web page: onCreate binds the title, back button and WebView from the
 * layout, loads the caller's URL, and from then on the header text follows the page title. Pause
 * and resume are passed to StatService after the framework's own handling.
 */
package com.lorvaro.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lorvaro.activity.base.BaseActivity;

/**
 * Shows the page of the "url" extra in its own WebView, where links stay; back closes it.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	TextView titleTV;
	WebView webView;

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		titleTV = (TextView) findViewById(R.id.title);
		findViewById(R.id.back).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.wv);
		// The pages are script apps
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// onReceivedTitle runs again for each page the view loads, so following a link updates the
		// header too.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				titleTV.setText(title);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
