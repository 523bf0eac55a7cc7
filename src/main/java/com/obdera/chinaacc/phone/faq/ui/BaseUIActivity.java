/*
 * Base screen. onCreate sets up the inflater and the toolbar and calls loadData. It then places
 * inflateLayout's view under the toolbar and calls initViews, bindListeners and initTitle, in that
 * order.
 */
package com.obdera.chinaacc.phone.faq.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toolbar;

/**
 * 界面基类: 标题栏 + inflateLayout的内容。先loadData，再initViews、bindListeners、initTitle
 */
public abstract class BaseUIActivity extends Activity {

	protected LayoutInflater inflater;
	protected Toolbar titleBar;
	protected Context context;

	protected abstract View inflateLayout();

	protected abstract void loadData();

	protected abstract void initViews();

	protected abstract void bindListeners();

	protected abstract void initTitle();

	protected abstract void onEmptyEvent();

	protected abstract void handleBack();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		inflater = LayoutInflater.from(this);
		titleBar = new Toolbar(this);
		// loadData runs before inflateLayout and before any content view is attached.
		loadData();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(titleBar);
		root.addView(inflateLayout(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(root);
		// Called after setContentView, so the content views are already attached to the window.
		initViews();
		bindListeners();
		initTitle();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the screen closes on Back only if handleBack
		// finishes it.
		handleBack();
	}
}
