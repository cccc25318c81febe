/*
 * Pages through a fixed list of views from the caller. Each view is added to the container when
 * its page is instantiated and removed when it is destroyed, and the view itself serves as the
 * page's key. Only the last page gets a click listener, which opens MainActivity and finishes the
 * host activity.
 */
package com.telbelio.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.telbelio.main.MainActivity;

import java.util.List;

/**
 * Description:引导页适配器，点击最后一页进入主界面
 */
public class GuidePagerAdapter extends PagerAdapter {

	private List<View> views;
	private Activity activity;

	public GuidePagerAdapter(List<View> views, Activity activity) {
		this.views = views;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so an identity check matches a page to its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		// With 3 views, only position 2 gets the listener; setting it again when the page is
		// re-created replaces the earlier one.
		if (position == views.size() - 1) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 进入主界面
					activity.startActivity(new Intent(activity, MainActivity.class));
					activity.finish();
				}
			});
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}
}
