/*
 * Opens the main screen and finishes at once, so pressing Back on the main screen does not return
 * here.
 */
package com.obdera.chinaacc.phone.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页: 进入主界面
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, TabMainActivity.class));
		finish();
	}
}
