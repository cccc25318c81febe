/*
 * Stand-in for ConvenientBanner (a banner library not served here): a small working banner on the
 * support-v4 ViewPager, with a row of indicator dots over its bottom edge and a Handler that turns
 * the pages. Only the members the app calls.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends LinearLayout {
	public enum PageIndicatorAlign {
		ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
	}

	private ViewPager viewPager;
	private LinearLayout loPageTurningPoint;
	private CBPageAdapter<T> pageAdapter;
	private List<T> datas;
	/** The list as it was last bound; a turn rebinds the pages when the caller has changed it since. */
	private List<T> boundDatas = new ArrayList<T>();
	private int[] pageIndicatorId;
	private final Handler handler = new Handler();
	private long autoTurningTime;
	private boolean turning;

	private final Runnable adSwitchTask = new Runnable() {
		@Override
		public void run() {
			if (!turning) {
				return;
			}
			refreshIfChanged();
			int count = pageAdapter == null ? 0 : pageAdapter.getCount();
			if (count > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
			}
			handler.postDelayed(adSwitchTask, autoTurningTime);
		}
	};

	public ConvenientBanner(Context context) {
		super(context);
		init(context);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		FrameLayout frame = new FrameLayout(context);
		viewPager = new ViewPager(context);
		frame.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		loPageTurningPoint = new LinearLayout(context);
		loPageTurningPoint.setOrientation(HORIZONTAL);
		int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
		loPageTurningPoint.setPadding(padding, padding, padding, padding);
		frame.addView(loPageTurningPoint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPoint(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/** May be called again after the caller adds to the list: the pages are bound anew. */
	public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
		this.datas = datas;
		if (pageAdapter == null) {
			pageAdapter = new CBPageAdapter<T>(holderCreator, datas);
			viewPager.setAdapter(pageAdapter);
		} else {
			pageAdapter.setPages(holderCreator, datas);
			pageAdapter.notifyDataSetChanged();
		}
		boundDatas = new ArrayList<T>(datas);
		if (pageIndicatorId != null) {
			setPageIndicator(pageIndicatorId);
		}
		return this;
	}

	/** ids[0] marks the other pages, ids[1] the page shown. */
	public ConvenientBanner setPageIndicator(int[] ids) {
		pageIndicatorId = ids;
		loPageTurningPoint.removeAllViews();
		int count = datas == null ? 0 : datas.size();
		for (int i = 0; i < count; i++) {
			ImageView pointView = new ImageView(getContext());
			pointView.setPadding(5, 0, 5, 0);
			loPageTurningPoint.addView(pointView);
		}
		selectPoint(viewPager.getCurrentItem());
		return this;
	}

	public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) loPageTurningPoint.getLayoutParams();
		if (align == PageIndicatorAlign.ALIGN_PARENT_LEFT) {
			params.gravity = Gravity.BOTTOM | Gravity.LEFT;
		} else if (align == PageIndicatorAlign.ALIGN_PARENT_RIGHT) {
			params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		} else {
			params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		}
		loPageTurningPoint.setLayoutParams(params);
		return this;
	}

	public ConvenientBanner startTurning(long autoTurningTime) {
		handler.removeCallbacks(adSwitchTask);
		this.autoTurningTime = autoTurningTime;
		turning = true;
		handler.postDelayed(adSwitchTask, autoTurningTime);
		return this;
	}

	public void stopTurning() {
		turning = false;
		handler.removeCallbacks(adSwitchTask);
	}

	/** Rebinds the pages when the caller has changed the list. */
	public void notifyDataSetChanged() {
		// Unlike the library, whose notifyDataSetChanged notifies the pager's adapter and rebuilds
		// the indicator every time it is called, this stub does both only when the list differs
		// from the copy kept in boundDatas, so a call with an unchanged list leaves the pages and
		// the indicator as they are.
		refreshIfChanged();
	}

	private void refreshIfChanged() {
		if (datas != null && !boundDatas.equals(datas)) {
			boundDatas = new ArrayList<T>(datas);
			pageAdapter.notifyDataSetChanged();
			if (pageIndicatorId != null) {
				setPageIndicator(pageIndicatorId);
			}
		}
	}

	private void selectPoint(int position) {
		if (pageIndicatorId == null) {
			return;
		}
		for (int i = 0; i < loPageTurningPoint.getChildCount(); i++) {
			ImageView pointView = (ImageView) loPageTurningPoint.getChildAt(i);
			pointView.setImageResource(i == position ? pageIndicatorId[1] : pageIndicatorId[0]);
		}
	}
}
