/*
 * Shows the app name from the string resources in a single TextView that forms the whole content.
 */
package com.obdera.chinaacc.phone.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.obdera.chinaacc.phone.R;

/**
 * 主界面
 */
public class TabMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(R.string.app_name);
		setContentView(title);
	}
}
