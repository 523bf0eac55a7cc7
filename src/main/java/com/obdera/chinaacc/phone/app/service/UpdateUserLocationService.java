/*
 * Sends the device's last known position for the logged-in user to the server as a signed request.
 * The service then stops itself once that request succeeds or fails. It only runs as a started
 * service and never binds clients.
 */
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
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报用户最近的位置，完成后停止
 */
public class UpdateUserLocationService extends Service {

	private static final String TAG = "UpdateUserLocation";

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused by returning null.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Location location = lastLocation();
		// With no location fix or no logged-in user there is nothing to report, so the service
		// ends at once.
		if (location == null || !UserSession.isLogin()) {
			stopSelf();
			// With START_NOT_STICKY, the system does not restart the service by itself if the
			// process is killed.
			return START_NOT_STICKY;
		}
		String uid = UserSession.getUid();
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// Coordinates are sent as decimal strings; for example, 39.9 becomes "39.9".
		params.put("lat", String.valueOf(location.getLatitude()));
		params.put("lng", String.valueOf(location.getLongitude()));
		// UrlUtil builds and signs the URL from the "USER_LOCATION" entry, the uid and these three
		// parameters.
		String url = UrlUtil.buildSignedUrl("USER_LOCATION", uid, params);
		// The request is tagged with TAG, so Volley can cancel it by that tag.
		BaseApplication.getInstance().addToRequestQueue(new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.info(TAG, response);
						// stopSelf runs in both callbacks, so the service stays alive only while
						// the request is pending.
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
			// The network provider is tried first and GPS is the fallback; the result is null when
			// neither has a fix.
			return location != null ? location : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException e) {
			Logger.error(TAG, "没有定位权限");
			return null;
		}
	}
}
