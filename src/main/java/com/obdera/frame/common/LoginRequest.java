/*
 * Volley POST request that logs in with a user name and password and turns the JSON reply into
 * ContentValues. The constructor builds the form fields, including a timestamp and a signature
 * over the credentials; Volley sends them as the body, runs the parser off the main thread and
 * hands the result to the listener. OfflineTimeRequest reuses the same parser.
 */
package com.obdera.frame.common;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.property.PropertyLoader;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.PhoneUtil;

import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * 用户名密码登录，返回的JSON转为ContentValues
 */
public class LoginRequest extends Request<ContentValues> {

	private final Response.Listener<ContentValues> listener;
	private final Map<String, String> params = new HashMap<String, String>();

	public LoginRequest(Context context, String userName, String password,
			Response.ErrorListener errorListener, Response.Listener<ContentValues> listener) {
		super(Method.POST, url("USER_LOGIN"), errorListener);
		this.listener = listener;
		String time = DateUtil.format(new Date());
		params.put("username", userName);
		params.put("passwd", password);
		params.put("time", time);
		params.put("mid", PhoneUtil.getDeviceId(context));
		params.put("platformSource", "1");
		// The time string hashed here is the one sent in the time field, so the signature matches
		// the fields that are sent.
		params.put("pkey", HashUtil.hash(userName + password + time
				+ PropertyLoader.getInstance().getProperties().getProperty("PERSONAL_KEY3")));
	}

	private static String url(String pathKey) {
		Properties pro = PropertyLoader.getInstance().getProperties();
		return pro.getProperty("courseapi") + pro.getProperty(pathKey);
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
		return parse(response);
	}

	/**
	 * JSON对象的每个字段按字符串放入ContentValues
	 */
	static Response<ContentValues> parse(NetworkResponse response) {
		// Every top-level key is copied as a string, e.g. {"code":1,"uid":7,"name":null} gives
		// code "1", uid "7" and name null; nested objects and arrays arrive as their JSON text.
		try {
			JSONObject json = new JSONObject(new String(response.data, "UTF-8"));
			ContentValues values = new ContentValues();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				values.put(key, json.isNull(key) ? null : json.optString(key));
			}
			return Response.success(values, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Any failure, such as bad JSON, becomes a ParseError passed to the error listener
			// rather than a crash.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(ContentValues values) {
		listener.onResponse(values);
	}
}
