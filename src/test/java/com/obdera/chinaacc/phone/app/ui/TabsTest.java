/*
 * Checks two tabbed screens backed by database rows of the current uid: ReviewExperienceActivity
 * and ErrorExamActivity. The helpers find the first ViewPager or ListView under the window and
 * count adapter items, so tabs counts pages and rows counts the first list's entries.
 */
package com.obdera.chinaacc.phone.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.obdera.chinaacc.phone.AppTestBase;
import com.obdera.chinaacc.phone.app.helper.StartupHelper;
import com.obdera.chinaacc.phone.exam.ui.ErrorExamActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TabsTest extends AppTestBase {

	private static ViewPager pager(Activity activity) {
		return find(activity.getWindow().getDecorView(), ViewPager.class);
	}

	private static int tabs(Activity activity) {
		return pager(activity).getAdapter().getCount();
	}

	private static int rows(Activity activity) {
		return find(activity.getWindow().getDecorView(), ListView.class).getAdapter().getCount();
	}

	@Test
	public void reviewExperienceShowsATabPerCategory() throws Exception {
		startApp();
		pref("uid", "1001");
		// Two categories belong to uid 1001 and one to 1002, so two tabs; c1 has two entries,
		// filling the first list.
		StartupHelper.getDatabase().execSQL("insert into review_category values ('1001', 'c1', '会计'), ('1001', 'c2', '税法'),"
				+ " ('1002', 'c3', '审计')");
		StartupHelper.getDatabase().execSQL("insert into review_experience values ('c1', 'a'), ('c1', 'b')");
		ReviewExperienceActivity activity = Robolectric.buildActivity(ReviewExperienceActivity.class).setup().get();
		assertEquals(2, tabs(activity));
		assertEquals(2, rows(activity));
		// Loading again keeps two tabs rather than adding more.
		activity.initData();
		assertEquals(2, tabs(activity));
		// Result code 2 with position 1 moves the pager to the second tab.
		shadowOf(activity).callOnActivityResult(0, 2, new Intent().putExtra("position", 1));
		assertEquals(1, pager(activity).getCurrentItem());

		pref("uid", "1009");
		activity = Robolectric.buildActivity(ReviewExperienceActivity.class).setup().get();
		// A uid with no categories gets no tabs, and the progress bar is hidden.
		assertEquals(View.GONE, find(activity.getWindow().getDecorView(), ProgressBar.class).getVisibility());
		assertEquals(0, tabs(activity));
	}

	@Test
	public void wrongQuestionsReloadOnResultCodes() throws Exception {
		startApp();
		pref("uid", "1001");
		// Rows of uid 1001 with second column '0' cover s1 (two chapters) and s2; the row with '1'
		// adds no tab, giving two tabs and two rows in the first list.
		StartupHelper.getDatabase().execSQL("insert into exam_error values ('1001', '0', 's1', '会计', 'ch1', '一', 'q1'),"
				+ " ('1001', '0', 's1', '会计', 'ch2', '二', 'q2'), ('1001', '0', 's2', '税法', 'ch9', '九', 'q3'),"
				+ " ('1001', '1', 's3', '审计', 'ch1', '一', 'q4')");
		ActivityController<ErrorExamActivity> controller = Robolectric.buildActivity(ErrorExamActivity.class).setup();
		ErrorExamActivity activity = controller.get();
		assertEquals(2, tabs(activity));
		assertEquals(2, rows(activity));

		StartupHelper.getDatabase().execSQL("insert into exam_error values ('1001', '0', 's4', '审计', 'ch1', '一', 'q5')");
		// Result codes 1 and 365 leave the tabs as they were, so the new s4 row is not shown yet.
		shadowOf(activity).callOnActivityResult(0, 1, null);
		assertEquals(2, tabs(activity));
		shadowOf(activity).callOnActivityResult(0, 365, null);
		assertEquals(2, tabs(activity));
		// Pausing and resuming reloads, bringing the s4 tab in.
		controller.pause().resume();
		assertEquals(3, tabs(activity));
		StartupHelper.getDatabase().execSQL("delete from exam_error where subject_id = 's4'");
		// Result code 369 reloads too, dropping the deleted subject.
		shadowOf(activity).callOnActivityResult(0, 369, null);
		assertEquals(2, tabs(activity));

		// Opened with subjectId s1: still two tabs, but the first list holds one row.
		activity = Robolectric.buildActivity(ErrorExamActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ErrorExamActivity.class).putExtra("subjectId", "s1")).setup().get();
		assertEquals(2, tabs(activity));
		assertEquals(1, rows(activity));
	}
}
