/*
 * Asks the server whether this device is authorized and calls the subclass check only on a
 * positive answer. verify sends a request signed with the device id as signer and reads a code
 * from the JSON reply.
 */
package com.obdera.frame.analysis;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.UrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 授权验证: 询问服务器本设备是否已授权，授权通过才调用check()
 */
public abstract class AuthorizationChecker {

	private static final String TAG = "AuthorizationChecker";

	public abstract void check();

	public void verify(Context context) {
		String mid = PhoneUtil.getDeviceId(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", mid);
		String url = UrlUtil.buildSignedUrl("USER_AUTHORIZE", mid, params);
		BaseApplication.getInstance().addToRequestQueue(new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Only a code of 1 counts; a missing code reads as 0, and other codes
							// or unreadable JSON fall through to the not-authorized log.
							if (new JSONObject(response).optInt("code", 0) == 1) {
								check();
								return;
							}
						} catch (JSONException e) {
							Logger.error(TAG, e.toString());
						}
						Logger.error(TAG, "未授权");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures are only logged; check is not called.
						Logger.error(TAG, "授权验证失败: " + error);
					}
				}), TAG);
	}
}
