/*
 * Activity base showing a title bar above a full-size WebView, built in code with JavaScript
 * turned on. onCreate sets up the views and properties, runs the subclass init and only then loads
 * getUrl, so getUrl may rely on state set in init. Links followed inside the page are handed to
 * onUrlLoading instead of loading by themselves.
 */
package com.obdera.frame.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.property.PropertyLoader;

import java.util.Properties;

/**
 * 网页界面基类: 标题 + WebView，页面内的链接交给onUrlLoading
 */
public abstract class BaseWebActivity extends Activity {

	protected WebView webView;
	protected Activity activity;
	protected Properties properties;
	protected String tag;
	private TextView titleView;

	public abstract void init();

	public abstract String getUrl();

	public abstract void onUrlLoading(WebView view, String url);

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		tag = getClass().getSimpleName();
		properties = PropertyLoader.getInstance().getProperties();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		webView = new WebView(this);
		root.addView(titleView);
		root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(root);
		webView.getSettings().setJavaScriptEnabled(true);
		// Returning true stops the WebView from loading the link itself; a subclass that wants the
		// page must call view.loadUrl in onUrlLoading.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				onUrlLoading(view, url);
				return true;
			}
		});
		init();
		webView.loadUrl(getUrl());
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the page history; only with no history left does it fall to the
		// default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
