package com.taobao.sophix.listener;

/**
 * Stand-in for the Sophix hot-fix SDK's listener (the SDK is not served by a registry).
 */
public interface PatchLoadStatusListener {

	void onLoad(int mode, int code, String info, int handlePatchVersion);
}
