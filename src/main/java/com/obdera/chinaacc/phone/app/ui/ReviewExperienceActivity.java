/*
 * Shows the review-experience screen as indicator tabs. initData reads the current user's review
 * categories from the course database and turns each into one indicator entry, and createAdapter
 * supplies the content for them. A result returned from another screen can move the indicator to a
 * chosen position.
 */
package com.obdera.chinaacc.phone.app.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obdera.chinaacc.phone.app.session.UserSession;
import com.obdera.chinaacc.phone.course.bean.ReviewCategory;
import com.obdera.chinaacc.phone.course.data.CourseDbService;
import com.obdera.chinaacc.phone.faq.base.BaseIndicatorAcitivty;
import com.obdera.chinaacc.phone.faq.indicator.IndicatorAdapter;
import com.obdera.chinaacc.phone.faq.indicator.IndicatorCallback;

import java.util.List;

/**
 * 经验复习
 */
public class ReviewExperienceActivity extends BaseIndicatorAcitivty {

	private List<ReviewCategory> courses;
	
	@Override
	/**
	 * 加载头部标题
	 */
	protected String getTitleText() {
		return "复习经验";
	}

	@Override
	/**
	 * 加载标题对应的内容
	 */
	protected IndicatorAdapter createAdapter(Context context,
			IndicatorCallback adapterCallback) {
		return new com.obdera.chinaacc.phone.app.adapter.ReviewExperienceAdapter(context, adapterCallback);
	}

	@Override
	protected void initData() {
		// 数据初始化
		indicators.clear();
		// Indicators are cleared first so a repeated load doesn't duplicate tabs. A null or empty
		// result shows the error view and hides the loading view; otherwise each category becomes
		// an IndicatorCallback carrying its name and id, in list order.
		courses = CourseDbService.getReviewCategories(UserSession.getUid());
		if (courses == null || courses.isEmpty()) { // 加载错误
			showErrorView();
			hideLoadingView();
		} else {
			for (ReviewCategory course : courses) {
				IndicatorCallback callback = new IndicatorCallback();
				callback.setName(course.getName());
				callback.setId(course.getId());
				indicators.add(callback);
			}
		}
		Log.v(TAG, String.format("publicObjects size is %d.", null == indicators ? 0
				: indicators.size()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 with non-null data moves the indicator, to the "position" extra (0 if
		// absent). The base onActivityResult is called afterwards in every case.
		if(2 == resultCode && null != data){
			int position = data.getIntExtra("position", 0);
			if(null != indicatorView){
				indicatorView.setCurrentItem(position);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	
}
