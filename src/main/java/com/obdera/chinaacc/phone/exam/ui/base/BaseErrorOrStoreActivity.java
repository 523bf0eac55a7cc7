/*
 * Tab screen over the exam_error table. initData builds one tab per distinct subject for the
 * current user and exam type, or one tab per chapter when a subject is given. onResume rebuilds
 * the tabs if ErrorRefreshHelper was marked stale. Subclasses supply the title, the exam type and
 * the subject.
 */
package com.obdera.chinaacc.phone.exam.ui.base;

import android.database.Cursor;
import android.os.Bundle;

import com.obdera.chinaacc.phone.app.helper.StartupHelper;
import com.obdera.chinaacc.phone.app.session.UserSession;
import com.obdera.chinaacc.phone.exam.ui.ErrorRefreshHelper;
import com.obdera.chinaacc.phone.faq.base.BaseIndicatorAcitivty;
import com.obdera.chinaacc.phone.faq.indicator.IndicatorCallback;

/**
 * 错题、收藏的标签页: 按科目分标签，指定科目时按章节分标签
 */
public abstract class BaseErrorOrStoreActivity extends BaseIndicatorAcitivty {

	protected abstract String getPageTitle();

	protected abstract String getExamType();

	public abstract boolean hasSubjectId();

	public abstract String getSubjectId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate because the base onCreate already calls getTitleText and
		// initData.
		loadIntentData();
		super.onCreate(savedInstanceState);
	}

	protected void loadIntentData() {
	}

	@Override
	protected String getTitleText() {
		return getPageTitle();
	}

	@Override
	protected void initData() {
		// Cleared first so that a reload replaces the old tabs instead of appending to them.
		indicators.clear();
		Cursor cursor;
		if (hasSubjectId()) {
			// distinct keeps one tab per chapter even when many questions share it; column 0 is
			// the id and column 1 is the name.
			cursor = StartupHelper.getDatabase().rawQuery("select distinct chapter_id, chapter_name from exam_error"
					+ " where uid = ? and exam_type = ? and subject_id = ?",
					new String[] { UserSession.getUid(), getExamType(), getSubjectId() });
		} else {
			cursor = StartupHelper.getDatabase().rawQuery("select distinct subject_id, subject_name from exam_error"
					+ " where uid = ? and exam_type = ?", new String[] { UserSession.getUid(), getExamType() });
		}
		while (cursor.moveToNext()) {
			IndicatorCallback callback = new IndicatorCallback();
			callback.setId(cursor.getString(0));
			callback.setName(cursor.getString(1));
			indicators.add(callback);
		}
		cursor.close();
		// With no rows, the "no data" text is shown and the spinner hidden; showIndicators does
		// this only for a non-empty list.
		if (indicators.isEmpty()) {
			showErrorView();
			hideLoadingView();
		}
	}

	/**
	 * Rebuilds both the list and the pager; calling initData alone would leave the old tabs on
	 * screen.
	 */
	protected void reloadList() {
		initData();
		showIndicators();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// takeStale clears the flag, so one refresh call causes exactly one reload.
		if (ErrorRefreshHelper.takeStale()) {
			reloadList();
		}
	}
}
