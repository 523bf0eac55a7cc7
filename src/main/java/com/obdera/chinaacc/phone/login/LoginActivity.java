/*
 * Shows a single TextView reading "登录" as its whole content.
 */
package com.obdera.chinaacc.phone.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 登录
 */
public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("登录");
		setContentView(title);
	}
}
