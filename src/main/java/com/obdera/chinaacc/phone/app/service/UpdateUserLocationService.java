package com.obdera.chinaacc.phone.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.phone.app.session.UserSession;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.property.PropertyLoader;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.UrlUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 上报用户最近的位置，完成后停止
 */
public class UpdateUserLocationService extends Service {

	private static final String TAG = "UpdateUserLocation";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Location location = lastLocation();
		if (location == null || !UserSession.isLogin()) {
			stopSelf();
			return START_NOT_STICKY;
		}
		Properties pro = PropertyLoader.getInstance().getProperties();
		String uid = UserSession.getUid();
		String time = DateUtil.format(new Date());
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("lat", String.valueOf(location.getLatitude()));
		params.put("lng", String.valueOf(location.getLongitude()));
		params.put("time", time);
		params.put("pkey", HashUtil.hash(uid + time + pro.getProperty("PERSONAL_KEY3")));
		String url = UrlUtil.buildUrl(pro.getProperty("courseapi") + pro.getProperty("USER_LOCATION"), params);
		BaseApplication.getInstance().addToRequestQueue(new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.info(TAG, response);
						stopSelf();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.error(TAG, error.toString());
						stopSelf();
					}
				}), TAG);
		return START_NOT_STICKY;
	}

	private Location lastLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			return location != null ? location : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException e) {
			Logger.error(TAG, "没有定位权限");
			return null;
		}
	}
}
