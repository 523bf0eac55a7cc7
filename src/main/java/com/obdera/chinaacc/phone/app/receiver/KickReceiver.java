/*
 * Handles kick and warning broadcasts for the signed-in user, dropping any broadcast whose
 * "pakagename" extra names another package. On the kick action a "SIDOVERTIME" message tries a
 * silent re-login with the stored user name and password, and any other message clears user data
 * and opens LoginActivity. On the warning action it opens UserWarningWebActivity, after first
 * logging out when the message is "flag". A successful re-login restores the session and queues a
 * request whose result is saved as "offline_use_time".
 */
package com.obdera.chinaacc.phone.app.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinaacc.phone.app.preference.AppPreference;
import com.obdera.chinaacc.phone.app.session.UserSession;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinaacc.phone.app.ui.UserWarningWebActivity;
import com.obdera.chinaacc.phone.login.LoginActivity;
import com.obdera.chinaacc.phone.login.util.LoginSuccessHandler;
import com.obdera.chinaacc.phone.personal.util.UserDataCleaner;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.analysis.AuthorizationChecker;
import com.obdera.frame.common.AccountStore;
import com.obdera.frame.common.FramePreference;
import com.obdera.frame.common.LoginRequest;
import com.obdera.frame.common.OfflineTimeRequest;
import com.obdera.frame.common.RequestCache;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtil;

/**
 * 踢人广播接受者
 */
public class KickReceiver extends BroadcastReceiver {

	private String logTag = "KickReceiver";
	/**
	 * Set on every onReceive; the asynchronous login listeners read it after onReceive has
	 * returned, so they use the latest broadcast's values.
	 */
	private Context context;
	/**
	 * The received intent itself is retargeted and relaunched by logout and the warning path, so
	 * the broadcast's extras ride along to the started activity.
	 */
	private Intent intent;

	@Override
	public void onReceive(Context context, Intent intent) {
		// 过滤非本app的intent
		try {
			this.context = context;
			this.intent = intent;
			String packageName = intent.getStringExtra("pakagename");
			if (StringUtil.isNotNull(packageName)) {
				final String appPackageName = ModelApplication.getInstance().getPackageName();
				Logger.info(logTag,appPackageName);
				Logger.info(logTag, packageName);
				// 如果为非本app的intent,丢弃
				if (!packageName.equalsIgnoreCase(appPackageName))
					return;
			} else {
				Logger.info(logTag, "intent has no packagename");
			}
		} catch (Exception e) {
			// A failure in the filter is only logged, and handling carries on below as if the
			// package matched.
			Logger.error(logTag, e.toString());
		}
		if ("android.intent.action.BRAOADCAST_ACTION_KICK".equals(intent.getAction())) {
			Log.i("WatchDog", "kick onReceive");
			String msg = intent.getStringExtra("WatchDog_message");
			// Only this message, in any letter case, attempts a silent re-login; a null or other
			// message logs out at once.
			if (msg != null && msg.equalsIgnoreCase("SIDOVERTIME")) {
				checkLogin();
			} else {
				logout();
			}

		} else if ("android.intent.action.BRAOADCAST_ACTION_WARNING".equals(intent.getAction())) {

			String msg = intent.getStringExtra("WatchDog_message");

			// Read before the cleanup below runs, so the warning page receives the values present
			// when the broadcast arrived.
			String uid = UserSession.getUid();
			String uname = UserSession.getUserName();
			if (msg != null && msg.equalsIgnoreCase("flag")) {
				UserDataCleaner.clear(context);
				((ModelApplication) context.getApplicationContext())
						.releaseAnalysis();
				// The same intent object is started here and again below, so a "flag" message
				// opens LoginActivity and then the warning page, which also carries the
				// EXTRA_LOGOUT extra.
				intent.setClass(context, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("EXTRA_LOGOUT",
						"EXTRA_LOGOUT");
				context.startActivity(intent);
			}
			intent.setClass(context, UserWarningWebActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("uid", uid);

			intent.putExtra("username", uname);

			context.startActivity(intent);
		}
	}

	/**
	 * 登出
	 */
	@SuppressWarnings("deprecation")
	private void logout() {
		UserDataCleaner.clear(context);
		((ModelApplication) context.getApplicationContext()).releaseAnalysis();
		intent.setClass(context, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("KICK_LOGOUT", "KICK_LOGOUT");
		context.startActivity(intent);
	}

	// 错误监听器
	private Response.ErrorListener logoutErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any failure of the re-login request, from the network or the server, ends in the
				// same logout as a rejected session.
				logout();
			}
	};

	// 响应监听器
	private Response.Listener<ContentValues> offlineTimeListener = new Response.Listener<ContentValues>() {
		@Override
		public void onResponse(ContentValues values) {

			try {
				if (values != null) {
					String code = (String) values.get("code");

					// Only code "1" writes a value; any other code leaves the stored offline time
					// untouched.
					if ("1".equals(code)) {
						String offlineTime = (String) values.get("result");
						String errorMessage = (String) values.get("message");
						if (StringUtil.isNotNull(offlineTime)) {
							// 存储离线使用时间
							long value = Long.valueOf(offlineTime);
							Logger.info(logTag, "get offlineTime success,write value:"
									+ value);
							FramePreference.getInstance().putLong("offline_use_time", value);
						} else {
							// 存储离线使用时间
							Logger.error(logTag, "get offlineTime fail" + errorMessage
									+ ",write default value:5760");
							FramePreference.getInstance().putLong("offline_use_time",
									5760L);
						}
					}
				}
			} catch (Exception e) {
				FramePreference.getInstance().putLong("offline_use_time",
						5760L);
				Logger.info(logTag, "get offlineTime fail,write value:5760");
			}
		}
	};

	// 错误监听器
	private Response.ErrorListener offlineTimeErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.error(logTag, "get offlineTime fail,write default value:5760");
				FramePreference.getInstance().putLong(
						"offline_use_time",
						5760L);
			}
	};

	/**
	 * 检测是否登錄
	 */
	private void checkLogin() {
		// 从本地获取保存的UID
		String uidFromAccount = AccountStore
				.getUid();
		// The account store wins; only an empty value there falls back to the preference copy,
		// whose default "" fails the check below and logs out.
		String uid = TextUtils.isEmpty(uidFromAccount) ? AppPreference.getInstance()
				.getString("uid", "") : uidFromAccount;
		if (StringUtil.isNotNull(uid)) {
			// 存储的用戶本地验证通过，获取用户名密码，传到服务器验证会话
			String userName = UserSession.getUserName();
			String password = AppPreference.getInstance()
					.getPassword();
			// Both credentials are needed to rebuild the session; if either is missing it logs out
			// instead of sending a request.
			if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
				logout();
				return;
			}
			loginWithCredentials(userName, password);
		} else {
			logout();
		}
	}

	// 使用用户名密码登陆
	private void loginWithCredentials(final String userName,
			final String password) {
		LoginRequest loginRequest = new LoginRequest(context, userName, password, logoutErrorListener, loginListener);
		BaseApplication.getInstance().addToRequestQueue(loginRequest, logTag);
	}
	// 响应监听器
	private Response.Listener<ContentValues> loginListener = new Response.Listener<ContentValues>() {
		@Override
		public void onResponse(ContentValues values) {
			// Code "0" restores the session, "-12" and "-18" log out with a notice, "101" runs an
			// authorization check, and any other code or a null reply logs out.
			if (values != null) {
				String code = (String) values.get("code");
				if ("0".equals(code)) {
					String uid = (String) values.get("uid");
					// 保存uname和Mobilephone
					UserSession.setUserName(values
							.getAsString("username"));
					UserSession.setMobilePhone(uid, (String) values
							.get("mobilePhone"));
					UserSession.setEmail(uid, (String) values
							.get("email"));
					UserSession.setLoginName(values
							.getAsString("username"));
					UserSession.setUid(uid);
					UserSession.setSid((String) values
							.get("sid"));
					UserSession.setLogin(true);
					RequestCache.remove("login.html" + uid);
					AccountStore.saveUid(UserSession.getUid());
					AppPreference.getInstance().setHeadImage(uid,
							(String) values.get("imgurl"));
					AppPreference.getInstance().setFullName(uid,
							(String) values.get("fullName"));
					// Queued without a tag; its two listeners store the offline use time, falling
					// back to 5760 on errors.
					OfflineTimeRequest offlineTimeRequest = new OfflineTimeRequest(context,
							UserSession.getUid(), offlineTimeErrorListener,
							offlineTimeListener);
					BaseApplication.getInstance().addToRequestQueue(offlineTimeRequest);
					LoginSuccessHandler.handle(context);
					// The session is already marked logged in at this point, so a failure here is
					// only printed and does not undo the login.
					try {
						com.obdera.chinaacc.phone.app.helper.NotifyConfig
								.save(values.getAsString("notify"));
						UserSession.setSchoolId(values.getAsString("schoolID"));
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if ("-12".equalsIgnoreCase(code)) {
					logout();
					Toast.makeText(context, "您已更换常用设备", Toast.LENGTH_LONG).show();
				} else if ("-18".equalsIgnoreCase(code)) {
					logout();
					Toast.makeText(context, "您已更换常用设备", Toast.LENGTH_LONG).show();
				} else if ("101".equals(code)) {
					// 验证用户是否授权
					AuthorizationChecker authorization = new AuthorizationChecker() {

						@Override
						public void check() {
							// 再一次验证session
							checkLogin();
						}
					};
					authorization.verify(context);
				} else {
					logout();
				}

			} else {
				logout();
			}
		}
	};
}
