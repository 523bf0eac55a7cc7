/*
 * Holds one shared set of request parameters (device id, status and version name), each filled in
 * through its setter.
 */
package com.obdera.cdel.datamanager.config;

/**
 * 数据请求的公共参数
 */
public class DataConfig {

	/**
	 * Built lazily by getInstance; each field stays null until its setter runs.
	 */
	private static DataConfig instance;
	private String deviceId;
	private String status;
	private String versionName;

	public static synchronized DataConfig getInstance() {
		if (instance == null) {
			instance = new DataConfig();
		}
		return instance;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
