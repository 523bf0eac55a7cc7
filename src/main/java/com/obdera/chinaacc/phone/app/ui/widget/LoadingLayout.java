/*
 * Shows a single ProgressBar centred in a FrameLayout; the two-argument constructor lets it be
 * declared in XML.
 */
package com.obdera.chinaacc.phone.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载中
 */
public class LoadingLayout extends FrameLayout {

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
