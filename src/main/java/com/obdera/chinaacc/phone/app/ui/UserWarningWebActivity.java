/*
 * Web page for the account warning. Its URL is the courseapi property followed by the USER_WARNING
 * property, with the uid and username intent extras added as parameters.
 */
package com.obdera.chinaacc.phone.app.ui;

import android.webkit.WebView;

import com.obdera.frame.activity.BaseWebActivity;
import com.obdera.frame.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号异常提醒页
 */
public class UserWarningWebActivity extends BaseWebActivity {

	@Override
	public void init() {
		setTitleText("账号提醒");
	}

	@Override
	public String getUrl() {
		Map<String, String> map = new HashMap<String, String>();
		// A missing extra leaves a null value in the map.
		map.put("uid", getIntent().getStringExtra("uid"));
		map.put("username", getIntent().getStringExtra("username"));
		return UrlUtil.buildUrl(properties.getProperty("courseapi")
				+ properties.getProperty("USER_WARNING"), map);
	}

	@Override
	public void onUrlLoading(WebView view, String url) {
		// Every link is loaded in the same WebView rather than handed elsewhere.
		view.loadUrl(url);
	}
}
