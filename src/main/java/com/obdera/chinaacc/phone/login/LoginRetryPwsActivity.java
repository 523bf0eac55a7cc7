/*
 * Loads a password-recovery web page in a WebView and closes the screen when that flow ends.
 * loadData builds the signed URL into the url field, and initViews loads whatever url holds at
 * that moment, so buildRetryUrl must run before initViews or an empty address is loaded. While the
 * page loads, the loading layout is shown; once it finishes, the web view is shown instead.
 * Without a connection, the error layout is shown instead, and its retry button loads the page
 * again. The activity closes when the page calls the exposed close method or navigates to a URL
 * containing "updatePasswordSuccess".
 */
package com.obdera.chinaacc.phone.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.chinaacc.phone.R;
import com.obdera.chinaacc.phone.app.ui.widget.LoadErrLayout;
import com.obdera.chinaacc.phone.app.ui.widget.LoadingLayout;
import com.obdera.chinaacc.phone.app.util.UrlWrapper;
import com.obdera.chinaacc.phone.faq.ui.BaseUIActivity;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.UrlUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LoginRetryPwsActivity extends BaseUIActivity{
	
	WebView webView;
	/**
	 * Stays empty until buildRetryUrl fills it; both the first load and every retry read this
	 * field.
	 */
	String url = "";
	LoadErrLayout errLayout;
	LoadingLayout loadingLayout;
	private final int REQUEST_CODE_BACK = 1;
	@Override
	protected View inflateLayout() {
		
		return inflater.inflate(R.layout.activity_retrypasword, null);
		
	}
	

	@Override
	protected void loadData() {
		
	   buildRetryUrl();
	
	}
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void initViews() {
		webView = (WebView) findViewById(R.id.retry_web);
		errLayout = (LoadErrLayout) findViewById(R.id.retry_error);
		loadingLayout = (LoadingLayout) findViewById(R.id.retry_loading);

		WebSettings settings = this.webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setSupportZoom(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// With caching off, each load, including a retry, fetches the page from the network again.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Page scripts reach JsCloseInterface under the name "exam"; its close method finishes the
		// activity through the handler.
		webView.addJavascriptInterface(new JsCloseInterface(), "exam");

       loadPage(url);
	}

	@Override
	protected void bindListeners() {
		errLayout.setRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                   loadPage(url);
			}});
		
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Only a progress of exactly 100 reveals the page; any lower value puts the
				// loading layout back over it, including during later in-page navigations.
				if (progress == 100) {
					loadingLayout.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				}else{
					loadingLayout.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, progress);
			}

			
		

	});
		webView.setWebViewClient(webViewClient);
	}

	@Override
	protected void initTitle() {
		titleBar.setTitle("找回密码");
	}

	@Override
	protected void onEmptyEvent() {
		
	}
	
	/**
	 * When connected, the web view is hidden until onProgressChanged reaches 100; when offline,
	 * the loading layout is also hidden and the error layout shows the disconnection text, whose
	 * retry listener calls loadPage again.
	 */
	private void showErrorState(boolean connected) {
		if (connected) {
			webView.setVisibility(View.GONE);
			errLayout.showError(false);
		} else {
			webView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			errLayout.showError(true);
			errLayout.setErrText("网络断开,请连接后重试");
		}
	}
	
	private void loadPage(String url) {
		if (NetUtil.isConnected(this.context)) {
			showErrorState(true);
			// Every address this activity loads goes through UrlWrapper.wrap, here and in
			// shouldOverrideUrlLoading.
			webView.loadUrl(UrlWrapper.wrap(url));
		}else{
			showErrorState(false);
		}
	}

	@Override
	protected void handleBack() {
       // Back first steps through the WebView's own history, and leaves the screen only when no
       // earlier page exists.
       if(webView.canGoBack()){
		webView.goBack();
		}else{
		finish();
		}
	}
	
	class JsCloseInterface{
		@JavascriptInterface
		public void close(){
			// WebView runs JavaScript interface methods off the UI thread, so the close request is
			// posted as message 1 to a handler created on the main thread, which then calls
			// finish.
			handler.sendEmptyMessage(1);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				finish();		
			default:
				break;
			}				
		};
	};

	
	private WebViewClient webViewClient = new WebViewClient() {
		// Returning true for every URL keeps the WebView from navigating by itself: tel: links
		// open via ACTION_VIEW, a URL containing "updatePasswordSuccess" ends the activity, and
		// anything else is reloaded after wrapping.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			if(url.startsWith("tel:")){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				LoginRetryPwsActivity.this.startActivity(intent);
			}else if(url.contains("updatePasswordSuccess")){
				finish();
			}else{

				view.loadUrl(UrlWrapper.wrap(url));
			}
			return true;
		}
	};
	
	@Override
    public void onResume() {
	    super.onResume();
	}
	
	/**
	 * 找回密码URL
	 */
	private void buildRetryUrl() {
		// The time is read once, so the hashed string and the time query parameter carry the same
		// value.
		String time = DateUtil.format(new Date());
		String version = PhoneUtil.getVersionName(this);
		// The hash input is "1" + version + time + the PERSONAL_KEY3 property; the same "1",
		// version and time also go into the query below.
		String pkey = HashUtil.hash("1" + version + time
				+ com.obdera.frame.property.PropertyLoader.getInstance().getProperties().getProperty("PERSONAL_KEY3"));
		Map<String, String> map = new HashMap<String, String>();
		map.put("pkey", pkey);
		map.put("platformSource", "1");
		map.put("time", time);
		map.put("version", version);
		// The base address is the courseapi property followed by USER_FINDPASSWORD_INDEX, and the
		// map supplies the query parameters; as a HashMap, its order is unspecified.
		url = UrlUtil.buildUrl(com.obdera.frame.property.PropertyLoader.getInstance().getProperties()
				.getProperty("courseapi")+com.obdera.frame.property.PropertyLoader
				.getInstance().getProperties().getProperty("USER_FINDPASSWORD_INDEX"), map);
		com.obdera.frame.log.Logger.debug("request", "找回密码" + url);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted only when the WebView has history to return to; otherwise the
		// default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
