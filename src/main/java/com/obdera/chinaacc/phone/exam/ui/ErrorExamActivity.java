/*
 * Wrong-answer exam list of type "0", optionally narrowed to one subject taken from the launching
 * intent, supplied through the base activity's hooks.
 */
package com.obdera.chinaacc.phone.exam.ui;

import android.content.Context;
import android.content.Intent;

import com.obdera.chinaacc.phone.exam.ui.base.BaseErrorOrStoreActivity;
import com.obdera.chinaacc.phone.exam.view.ExamListAdapter;
import com.obdera.chinaacc.phone.faq.indicator.IndicatorAdapter;
import com.obdera.chinaacc.phone.faq.indicator.IndicatorCallback;
import com.obdera.frame.util.StringUtil;

// 错题
public class ErrorExamActivity extends BaseErrorOrStoreActivity {

	/**
	 * Null or empty means no subject filter, so hasSubjectId returns false.
	 */
	String subjectId;

	@Override
	protected IndicatorAdapter createAdapter(Context context, IndicatorCallback callback) {
		// hasSubjectId is read once here, so the filter only applies if loadIntentData set
		// subjectId first.
		return new ExamListAdapter(context, callback, getExamType(), hasSubjectId());
	}

	@Override
	protected String getPageTitle() {
		return "错题集";
	}

	@Override
	protected String getExamType() {
		return "0";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 369 reloads this list, 365 calls ErrorRefreshHelper.refresh() instead, and any
		// other code gets only the base handling.
		if (resultCode == 369) {
			reloadList();
		} else if (resultCode == 365) {
			ErrorRefreshHelper.refresh();
		}
	}

	@Override
	public boolean hasSubjectId() {
		return StringUtil.isNotEmpty(subjectId);
	}

	@Override
	public String getSubjectId() {
		return subjectId;
	}

	@Override
	protected void loadIntentData() {
		super.loadIntentData();
		// A missing extra leaves null, which counts as no subject.
		subjectId = getIntent().getStringExtra("subjectId");
	}
}
