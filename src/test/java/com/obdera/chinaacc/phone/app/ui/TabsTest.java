package com.obdera.chinaacc.phone.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.chinaacc.phone.AppTestBase;
import com.obdera.chinaacc.phone.app.helper.StartupHelper;
import com.obdera.chinaacc.phone.exam.ui.ErrorExamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TabsTest extends AppTestBase {

	private static ViewPager pager(Activity activity) {
		return find(activity.getWindow().getDecorView(), ViewPager.class);
	}

	private static int rows(Activity activity) {
		return find(activity.getWindow().getDecorView(), ListView.class).getAdapter().getCount();
	}

	@Test
	public void reviewExperienceShowsATabPerCategory() throws Exception {
		startApp();
		pref("uid", "1001");
		StartupHelper.getDatabase().execSQL("insert into review_category values ('1001', 'c1', '会计基础'),"
				+ " ('1001', 'c2', '经济法'), ('1002', 'c3', '税法')");
		StartupHelper.getDatabase().execSQL("insert into review_experience values ('c1', '先看教材'), ('c1', '再做题')");
		ReviewExperienceActivity activity = Robolectric.buildActivity(ReviewExperienceActivity.class).setup().get();
		assertEquals("复习经验", find(activity.getWindow().getDecorView(), TextView.class).getText());
		assertEquals(2, pager(activity).getAdapter().getCount());
		assertEquals(2, rows(activity));
		activity.initData();
		assertEquals(2, pager(activity).getAdapter().getCount());
		shadowOf(activity).callOnActivityResult(0, 2, new Intent().putExtra("position", 1));
		assertEquals(1, pager(activity).getCurrentItem());

		pref("uid", "1009");
		activity = Robolectric.buildActivity(ReviewExperienceActivity.class).setup().get();
		assertEquals(View.GONE, find(activity.getWindow().getDecorView(), ProgressBar.class).getVisibility());
		assertEquals(0, pager(activity).getAdapter().getCount());
	}

	@Test
	public void wrongQuestionsReloadOnResultCodes() throws Exception {
		startApp();
		pref("uid", "1001");
		StartupHelper.getDatabase().execSQL("insert into exam_error values"
				+ " ('1001', '0', 's1', '会计基础', 'ch1', '第一章', 'q1'), ('1001', '0', 's1', '会计基础', 'ch2', '第二章', 'q2'),"
				+ " ('1001', '0', 's2', '经济法', 'ch9', '第九章', 'q3'), ('1001', '1', 's3', '税法', 'ch1', '第一章', 'q4')");
		ActivityController<ErrorExamActivity> controller = Robolectric.buildActivity(ErrorExamActivity.class).setup();
		ErrorExamActivity activity = controller.get();
		assertEquals(2, pager(activity).getAdapter().getCount());
		assertEquals(2, rows(activity));

		StartupHelper.getDatabase().execSQL("insert into exam_error values ('1001', '0', 's4', '审计', 'ch1', '第一章', 'q5')");
		shadowOf(activity).callOnActivityResult(0, 1, null);
		assertEquals(2, pager(activity).getAdapter().getCount());
		shadowOf(activity).callOnActivityResult(0, 365, null);
		assertEquals(2, pager(activity).getAdapter().getCount());
		controller.pause().resume();
		assertEquals(3, pager(activity).getAdapter().getCount());
		StartupHelper.getDatabase().execSQL("delete from exam_error where subject_id = 's4'");
		shadowOf(activity).callOnActivityResult(0, 369, null);
		assertEquals(2, pager(activity).getAdapter().getCount());

		activity = Robolectric.buildActivity(ErrorExamActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ErrorExamActivity.class).putExtra("subjectId", "s1")).setup().get();
		assertEquals(2, pager(activity).getAdapter().getCount());
		assertEquals(1, rows(activity));
	}
}
