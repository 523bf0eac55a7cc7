package com.taobao.sophix;

import android.content.Context;

import com.taobao.sophix.listener.PatchLoadStatusListener;

/**
 * Stand-in for the Sophix hot-fix patch service (not served by a registry, and its patch server
 * can't be reached). The builder calls keep their values; initialize() and queryAndLoadNewPatch()
 * report to the listener that there is no new patch.
 */
public class SophixManager {

	// 没有新补丁
	public static final int CODE_NO_NEW_PATCH = 6;
	private static final SophixManager instance = new SophixManager();
	private Context context;
	private String appVersion;
	private PatchLoadStatusListener listener;

	public static SophixManager getInstance() {
		return instance;
	}

	public SophixManager setContext(Context context) {
		this.context = context;
		return this;
	}

	public SophixManager setAppVersion(String appVersion) {
		this.appVersion = appVersion;
		return this;
	}

	public SophixManager setAesKey(String aesKey) {
		return this;
	}

	public SophixManager setEnableDebug(boolean enableDebug) {
		return this;
	}

	public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
		this.listener = listener;
		return this;
	}

	public void initialize() {
		report();
	}

	public void queryAndLoadNewPatch() {
		report();
	}

	private void report() {
		if (listener != null) {
			listener.onLoad(0, CODE_NO_NEW_PATCH, "no new patch for version " + appVersion, 0);
		}
	}
}
