/*
 * Fetches this user's push tags from the server and registers them, with the uid as alias, through
 * PushHelper. onCreate only sends the request when the network is connected and a user is logged
 * in; otherwise the service stops at once. Every reply path, whether tags, an empty body or an
 * error, ends in saveTags, which adds a version tag, registers the set and applies the push time
 * window, after which the callback stops the service.
 */
package com.obdera.chinaacc.phone.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.phone.app.preference.AppPreference;
import com.obdera.chinaacc.phone.app.session.UserSession;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.property.PropertyLoader;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.UrlUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 向WEB端请求绑定的标签。
 */
public class JpushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Binding always throws, so the service works only when started.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		if (NetUtil.isConnected(getApplicationContext())
				&& UserSession.isLogin()) {
			requestTags(UserSession.getUid());
		} else {
			stopSelf();
		}
	}

	private void requestTags(String userID) {
		String requestUrl = PropertyLoader.getInstance().getProperties()
				.getProperty("courseapi")
				+ PropertyLoader.getInstance().getProperties().getProperty("GET_PUSH_TAGS");
		Map<String, String> params = new HashMap<String, String>();
		String platContent = PropertyLoader.getInstance().getProperties()
				.getProperty("PERSONAL_KEY3");
		String time = DateUtil.format(new Date());
		// pkey is a hash over the uid, the formatted time, the configured key and the stored
		// token, concatenated in that order; the same time string is sent as "time".
		String pKey = HashUtil.hash(userID + time + platContent + AppPreference
				.getInstance().getToken());
		String ltime = AppPreference.getInstance().getLoginTime();
		params.put("ltime", ltime);
		params.put("pkey", pKey);
		params.put("platformSource", "1");
		params.put("userID", userID);
		params.put("time", time);
		params.put("version", PhoneUtil.getVersionName(getApplicationContext())); // 版本过滤
		String target = UrlUtil.buildUrl(requestUrl, params);

		Log.v("jpush", target);

		StringRequest stringRequest = new StringRequest(
				target, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response) && response != null) {
							Log.v("jpush", response);
							Set<String> set = parseTags(response);
							saveTags(set);
							Log.v("jpush", "jpush service over");
							stopSelf();
						} else {
							// An empty body registers just the version tag, the same as a failed
							// request.
							saveTags(new HashSet<String>());
							stopSelf();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.v("jpush", error.toString());
						// 请求失败时保存空的标签集合
						saveTags(new HashSet<String>());

						stopSelf();
					}
				});
		BaseApplication.getInstance().addToRequestQueue(stringRequest);
	}

	/**
	 * Returns an empty set for malformed JSON, a code other than 1 (a missing code counts as 0) or
	 * no tags array; blank entries are skipped but kept entries are not trimmed, e.g.
	 * {"code":1,"tags":["a"," ","b "]} gives {"a","b "}.
	 */
	public static Set<String> parseTags(String str) {
		org.json.JSONObject json = null;
		Set<String> aTag = new HashSet<String>();

		try {
			json = new org.json.JSONObject(str);
			if (json.optInt("code", 0) == 1) {
				JSONArray array = json.optJSONArray("tags");
				if (array != null) {
					int count = array.length();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							String item = (String) array.get(i);
							if (!TextUtils.isEmpty(item.trim())) {
								aTag.add(item);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return aTag;
	}

	private void saveTags(Set<String> set) {
		if (set != null) {
			// 区分应用版本标示，VersionCode_18,标示版本号为18的应用版本
			set.add(String
					.format("VersionCode_%d",
							com.obdera.frame.jpush.util.VersionUtil
									.getVersionCode(getApplicationContext())));
			com.obdera.frame.jpush.util.PushHelper
					.getInstance()
					.setAliasAndTags(getApplicationContext(),
							UserSession.getUid(), set);
		} else {// set为null时，设置一个默认的版本标签
			set = new HashSet<String>();
			set.add(String
					.format("VersionCode_%d",
							com.obdera.frame.jpush.util.VersionUtil
									.getVersionCode(getApplicationContext())));
			com.obdera.frame.jpush.util.PushHelper
					.getInstance()
					.setAliasAndTags(getApplicationContext(),
							UserSession.getUid(), set);
		}

		// Runs after registration on every path, since both branches above fall through here.
		updatePushSchedule();
	}

	private void updatePushSchedule() {
		// The limited setting passes 8 and 22 to setPushTime, otherwise 0 and 23.
		if (AppPreference.getInstance().isPushTimeLimited()) {
			com.obdera.frame.jpush.util.PushHelper.getInstance().setPushTime(getApplicationContext(), 8, 22);
		} else {
			com.obdera.frame.jpush.util.PushHelper.getInstance().setPushTime(getApplicationContext(), 0, 23);
		}
	}

}
