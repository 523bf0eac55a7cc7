/*
 * Provides a WebViewClient that loads every clicked link itself, after passing it through
 * ApiUtil.replaceHttp2Https, and copies the cookie string of matching host URLs into
 * Global.JSESSIONID. A static helper writes a given cookie string into the shared CookieManager.
 */
package com.obdera.webcast.adapter;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.webcast.consts.Global;
import com.obdera.webcast.utils.ApiUtil;

public class WebViewClientEx extends WebViewClient {
    /**
     * CookieSyncManager must be created before getInstance is used; session cookies are removed
     * before the new cookie is set, and sync then flushes the store.
     */
    public static void syncCookie(Context context, String url,String cookieStr) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();// 移除
        cookieManager.setCookie(url, cookieStr);
        CookieSyncManager.getInstance().sync();
    }

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The cookie is read for the URL as passed in, not the rewritten one; returning true tells
		// WebView the load was already handled here.
		view.loadUrl(ApiUtil.replaceHttp2Https(url));
		CookieManager cm = CookieManager.getInstance();
		String cookieStr = cm.getCookie(url);
		if(url.indexOf("m.webcast.example")!=-1){
			Global.JSESSIONID = cookieStr;
		}
		return true;
	}
    @Override
    public void onPageFinished(WebView view, String url) {
    	super.onPageFinished(view, url);
    }
}
