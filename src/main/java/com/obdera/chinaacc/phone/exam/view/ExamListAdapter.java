/*
 * Lists the stored questions for one tab, filtering exam_error by user, exam type and the tab's
 * id; the rows are read once, in the constructor.
 */
package com.obdera.chinaacc.phone.exam.view;

import android.content.Context;
import android.database.Cursor;

import com.obdera.chinaacc.phone.app.helper.StartupHelper;
import com.obdera.chinaacc.phone.app.session.UserSession;
import com.obdera.chinaacc.phone.faq.indicator.IndicatorAdapter;
import com.obdera.chinaacc.phone.faq.indicator.IndicatorCallback;

/**
 * 一个标签下的题目: 有科目时标签是章节，否则标签是科目
 */
public class ExamListAdapter extends IndicatorAdapter {

	public ExamListAdapter(Context context, IndicatorCallback callback, String examType, boolean hasSubjectId) {
		super(context, callback);
		// Only these two literals are ever joined into the SQL; every value is bound through a ?
		// placeholder. For example, when hasSubjectId is true the tab id is a chapter id, so the
		// filter becomes "chapter_id = ?".
		String column = hasSubjectId ? "chapter_id" : "subject_id";
		Cursor cursor = StartupHelper.getDatabase().rawQuery("select question from exam_error where uid = ?"
				+ " and exam_type = ? and " + column + " = ?",
				new String[] { UserSession.getUid(), examType, callback.getId() });
		while (cursor.moveToNext()) {
			items.add(cursor.getString(0));
		}
		cursor.close();
	}
}
