/*
 * Signed GET request for a user's offline time, whose JSON reply is flattened into ContentValues
 * by the login parser.
 */
package com.obdera.frame.common;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.obdera.frame.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取用户的离线使用时间
 */
public class OfflineTimeRequest extends Request<ContentValues> {

	private final Response.Listener<ContentValues> listener;

	public OfflineTimeRequest(Context context, String uid,
			Response.ErrorListener errorListener, Response.Listener<ContentValues> listener) {
		super(Method.GET, buildUrl(uid), errorListener);
		this.listener = listener;
	}

	private static String buildUrl(String uid) {
		// The uid doubles as the signer, so pkey is the MD5 of uid, time and PERSONAL_KEY3; once
		// sorted, the query reads pkey, time, uid.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		return UrlUtil.buildSignedUrl("USER_OFFLINE_TIME", uid, params);
	}

	@Override
	protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
		return LoginRequest.parse(response);
	}

	@Override
	protected void deliverResponse(ContentValues values) {
		// Called with the parsed values when Volley delivers a successful result.
		listener.onResponse(values);
	}
}
