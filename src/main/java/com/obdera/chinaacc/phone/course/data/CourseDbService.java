/*
 * Reads the review categories saved for one user from the app database and returns them as
 * ReviewCategory objects.
 */
package com.obdera.chinaacc.phone.course.data;

import android.database.Cursor;

import com.obdera.chinaacc.phone.app.helper.StartupHelper;
import com.obdera.chinaacc.phone.course.bean.ReviewCategory;

import java.util.ArrayList;
import java.util.List;

public class CourseDbService {

	/**
	 * Returns an empty list, never null, when the user has no rows.
	 */
	public static List<ReviewCategory> getReviewCategories(String uid) {
		List<ReviewCategory> list = new ArrayList<ReviewCategory>();
		Cursor cursor = StartupHelper.getDatabase().rawQuery(
				"select id, name from review_category where uid = ?", new String[] { uid });
		while (cursor.moveToNext()) {
			// Column 0 is id and column 1 is name, following the order in the select.
			list.add(new ReviewCategory(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		return list;
	}
}
