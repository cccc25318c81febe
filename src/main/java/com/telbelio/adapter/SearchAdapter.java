/*
 * Shows the caller's history strings, one per row, in the platform's simple_list_item_1 layout.
 * The list is held by reference, so cleanAll also empties the caller's copy.
 */
package com.telbelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Description:搜索历史记录列表适配器
 */
public class SearchAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<String> list;

	public SearchAdapter(ArrayList<String> list, Context context) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row reuses the holder stored in its tag, which skips findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			viewHolder = new ViewHolder();
			// text1 is the TextView inside simple_list_item_1.
			viewHolder.tv_history = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_history.setText(list.get(position));
		return convertView;
	}

	/**
	 * 清空历史记录
	 */
	public void cleanAll() {
		list.clear();
		// Notifies so that the list redraws with zero rows.
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tv_history;
	}
}
