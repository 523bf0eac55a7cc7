/*
 * Base list adapter for one tab. Subclasses fill items with strings, and each row shows one of
 * them in a TextView. The callback holds the tab's id and name for subclasses to query by.
 */
package com.obdera.chinaacc.phone.faq.indicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个标签页的列表，子类在构造时填充items
 */
public abstract class IndicatorAdapter extends BaseAdapter {

	protected Context context;
	protected IndicatorCallback callback;
	/**
	 * Must be filled before the adapter is handed to a list, since getCount reads its size.
	 */
	protected List<String> items = new ArrayList<String>();

	public IndicatorAdapter(Context context, IndicatorCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot rather than the item if items
		// change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled TextView is reused; any other view type is replaced by a new TextView.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(items.get(position));
		return view;
	}
}
