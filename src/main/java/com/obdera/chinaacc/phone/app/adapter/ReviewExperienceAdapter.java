/*
 * Lists the review-experience titles stored for one category, reading them from the app database
 * once, while the adapter is being built.
 */
package com.obdera.chinaacc.phone.app.adapter;

import android.content.Context;
import android.database.Cursor;

import com.obdera.chinaacc.phone.app.helper.StartupHelper;
import com.obdera.chinaacc.phone.faq.indicator.IndicatorAdapter;
import com.obdera.chinaacc.phone.faq.indicator.IndicatorCallback;

/**
 * 一个分类下的复习经验
 */
public class ReviewExperienceAdapter extends IndicatorAdapter {

	public ReviewExperienceAdapter(Context context, IndicatorCallback callback) {
		super(context, callback);
		// The category id comes from the tab's id; there is no ORDER BY, so rows arrive in
		// whatever order SQLite returns them.
		Cursor cursor = StartupHelper.getDatabase().rawQuery(
				"select title from review_experience where category_id = ?", new String[] { callback.getId() });
		while (cursor.moveToNext()) {
			items.add(cursor.getString(0));
		}
		// Closing the cursor releases it; the titles already copied into items stay in the list.
		cursor.close();
	}
}
