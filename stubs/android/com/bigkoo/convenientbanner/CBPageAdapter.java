/*
 * Stand-in for ConvenientBanner's CBPageAdapter (a banner library not served here): a support-v4
 * PagerAdapter over the caller's list. Each page gets a new holder, and the list is read when the
 * page is bound.
 */
package com.bigkoo.convenientbanner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CBPageAdapter<T> extends PagerAdapter {
	private CBViewHolderCreator holderCreator;
	private List<T> datas;

	public interface Holder<T> {
		View createView(android.content.Context context);

		void UpdateUI(android.content.Context context, int position, T data);
	}

	public CBPageAdapter(CBViewHolderCreator holderCreator, List<T> datas) {
		this.holderCreator = holderCreator;
		this.datas = datas;
	}

	public void setPages(CBViewHolderCreator holderCreator, List<T> datas) {
		this.holderCreator = holderCreator;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Holder<T> holder = (Holder<T>) holderCreator.createHolder();
		View view = holder.createView(container.getContext());
		holder.UpdateUI(container.getContext(), position, datas.get(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** Every page is bound again on notifyDataSetChanged, so it reads the list as it is now. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
