/*
 * Vertical, centred view holding a message and a retry button; callers attach the click listener,
 * change the text and toggle visibility.
 */
package com.obdera.chinaacc.phone.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载失败: 提示文字和重试按钮
 */
public class LoadErrLayout extends LinearLayout {

	private final TextView errText;
	private final Button retryButton;

	/**
	 * This is the two-argument constructor, the one layout inflation calls, so the view can be
	 * declared in XML.
	 */
	public LoadErrLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		errText = new TextView(context);
		errText.setText("加载失败");
		retryButton = new Button(context);
		retryButton.setText("重试");
		// The order of the addView calls puts the text above the button.
		addView(errText);
		addView(retryButton);
	}

	public void setRetryListener(OnClickListener listener) {
		retryButton.setOnClickListener(listener);
	}

	public void showError(boolean show) {
		// GONE also frees the layout space, unlike INVISIBLE.
		setVisibility(show ? VISIBLE : GONE);
	}

	public void setErrText(String text) {
		errText.setText(text);
	}
}
