/*
 * Base tab screen. onCreate builds a title, a tab bar, a spinner, a "no data" text and a ViewPager
 * in code. It then calls the subclass's initData to fill indicators, and showIndicators to turn
 * each indicator into a tab and a page. Each page is a ListView whose adapter comes from
 * createAdapter for that indicator. Subclasses may change indicators and call showIndicators again
 * to rebuild the screen.
 */
package com.obdera.chinaacc.phone.faq.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.chinaacc.phone.faq.indicator.IndicatorAdapter;
import com.obdera.chinaacc.phone.faq.indicator.IndicatorCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页界面: 每个indicator一个标签，页面是createAdapter给出的列表
 */
public abstract class BaseIndicatorAcitivty extends Activity {

	protected final String TAG = getClass().getSimpleName();
	/**
	 * Filled by initData; its order sets both the tab order and the page positions.
	 */
	protected List<IndicatorCallback> indicators = new ArrayList<IndicatorCallback>();
	protected ViewPager indicatorView;
	private LinearLayout tabBar;
	private TextView errorView;
	private ProgressBar loadingView;

	protected abstract String getTitleText();

	protected abstract IndicatorAdapter createAdapter(Context context, IndicatorCallback adapterCallback);

	protected abstract void initData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(getTitleText());
		tabBar = new LinearLayout(this);
		loadingView = new ProgressBar(this);
		errorView = new TextView(this);
		errorView.setText("暂无数据");
		errorView.setVisibility(View.GONE);
		indicatorView = new ViewPager(this);
		// generateViewId returns an id that does not clash with resource ids.
		indicatorView.setId(View.generateViewId());
		root.addView(title);
		root.addView(tabBar);
		root.addView(loadingView);
		root.addView(errorView);
		// A height of 0 with weight 1 lets the pager take all the space left below the other
		// views.
		root.addView(indicatorView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		// initData runs after all views exist, so it may call showErrorView and hideLoadingView.
		initData();
		showIndicators();
	}

	/**
	 * 按indicators重建标签和页面
	 */
	protected void showIndicators() {
		// The old tabs are removed so that a second call does not duplicate them.
		tabBar.removeAllViews();
		for (int i = 0; i < indicators.size(); i++) {
			// Copied into a final local so each click listener keeps its own index.
			final int position = i;
			TextView tab = new TextView(this);
			tab.setText(indicators.get(i).getName());
			tab.setPadding(20, 10, 20, 10);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					indicatorView.setCurrentItem(position);
				}
			});
			tabBar.addView(tab);
		}
		// A fresh adapter on each call makes the pager drop its old pages and build new ones from
		// the current list.
		indicatorView.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return indicators.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ListView list = new ListView(BaseIndicatorAcitivty.this);
				// createAdapter runs each time a page is instantiated, so a page that scrolls away
				// and back is rebuilt with a new adapter.
				list.setAdapter(createAdapter(BaseIndicatorAcitivty.this, indicators.get(position)));
				container.addView(list);
				return list;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page object returned by instantiateItem is the ListView itself.
				return view == object;
			}
		});
		// With an empty list, the spinner and the error text are left as they are; the subclass
		// handles that case.
		if (!indicators.isEmpty()) {
			errorView.setVisibility(View.GONE);
			hideLoadingView();
		}
	}

	protected void showErrorView() {
		errorView.setVisibility(View.VISIBLE);
	}

	protected void hideLoadingView() {
		loadingView.setVisibility(View.GONE);
	}
}
