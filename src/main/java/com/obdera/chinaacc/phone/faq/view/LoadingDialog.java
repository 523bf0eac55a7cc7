/*
 * Dialog with one line of text, built only through create.
 */
package com.obdera.chinaacc.phone.faq.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

	private final TextView textView;

	private LoadingDialog(Activity activity) {
		super(activity);
		textView = new TextView(activity);
		setContentView(textView);
		// Neither the Back key nor an outside touch dismisses it; code must call dismiss.
		setCancelable(false);
	}

	public static LoadingDialog create(Activity activity) {
		return new LoadingDialog(activity);
	}

	public void setLoadingText(String text) {
		textView.setText(text);
	}
}
