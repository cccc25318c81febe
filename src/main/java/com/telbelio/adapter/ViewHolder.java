/*
 * A generic row holder for adapters. get() builds a holder the first time: it inflates the layout
 * and stores itself in the root view's tag. Later calls with that root view read the same holder
 * back from the tag. getView(id) finds a child on first request and caches it in a SparseArray
 * keyed by id, so lookups happen once per row. Each set method finds its view through that cache.
 * Most return this so calls can be chained. The static context is overwritten by each new holder
 * and is only read by setImageByUrl2.
 */
package com.telbelio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telbelio.config.Constants;
import com.telbelio.config.ImageLoaderConfig;
import com.telbelio.main.R;
import com.telbelio.utils.ViewUtil;

public class ViewHolder {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Maps view id to child view for this row only. Each holder owns its own cache.
	 */
	private final SparseArray<View> mviews;
	private View mconvertView;
	/**
	 * The field is static, so it holds the context of the most recently built holder, shared by
	 * all instances.
	 */
	private static Context context;

	private ViewHolder(Context context, ViewGroup parent, int LayoutId,
			int position) {
		this.mviews = new SparseArray<View>();
		// The layout is inflated with a null root. The parent and position arguments are not read
		// here.
		mconvertView = LayoutInflater.from(context).inflate(LayoutId, null);
		// The tag is what lets get() hand back this holder for a recycled row.
		mconvertView.setTag(this);
		ViewHolder.context = context;
		// 初始化ImageLoader
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfig.initImageLoader(context,
					Constants.BASE_IMAGE_CACHE);
		}
	}

	/**
	 * Pass the convertView that the adapter's getView received. Then return getConvertView() from
	 * the adapter.
	 */
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int LayoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, LayoutId, position);
		}
		// Any non-null convertView must have been made by this class, or the cast throws
		// ClassCastException.
		return (ViewHolder) convertView.getTag();
	}

	/**
	 * The cast to T is unchecked. Assigning the result to the wrong widget type fails at the call
	 * site with ClassCastException.
	 */
	public <T extends View> T getView(int id) {
		View view = mviews.get(id);
		if (view == null) {
			view = mconvertView.findViewById(id);
			mviews.put(id, view);
		}
		return (T) view;
	}

	/**
	 * 设置文本内容
	 * 
	 * @param id
	 * @param text
	 * @return
	 */
	public ViewHolder setText(int id, String text) {
		TextView view = getView(id);
		view.setText(text);
		return this;
	}

	public ViewHolder setGone(int id) {
		View view = getView(id);
		view.setVisibility(View.GONE);
		return this;
	}

	/**
	 * Sets the text and replaces the background with the btn_grey_style drawable. setTextBack2
	 * does the same with btn_comment_complet and leaves the text alone.
	 */
	public ViewHolder setTextBack(int id, String text) {
		TextView view = getView(id);
		view.setText(text);
		view.setBackground(getConvertView().getResources().getDrawable(
				R.drawable.btn_grey_style));
		return this;
	}

	public ViewHolder setTextBack2(int id) {
		TextView view = getView(id);
		view.setBackground(getConvertView().getResources().getDrawable(
				R.drawable.btn_comment_complet));
		return this;
	}

	/**
	 * The colour string goes to Color.parseColor, for example "#FF0000". An unparsable string
	 * throws IllegalArgumentException.
	 */
	public ViewHolder setTextBackCrolor(int id, String color) {
		TextView view = getView(id);
		view.setBackgroundColor(Color.parseColor(color));
		return this;
	}

	public ViewHolder setVivisble(int id) {
		View view = getView(id);
		view.setVisibility(View.VISIBLE);
		return this;
	}

	public ViewHolder setTextViewClick(int id, View.OnClickListener listener) {
		TextView view = getView(id);
		view.setOnClickListener(listener);
		return this;
	}

	public ViewHolder setTextColor(int id, int color) {
		TextView view = getView(id);
		view.setTextColor(color);
		return this;
	}

	public ViewHolder setIamgeViewClick(int id, View.OnClickListener listener) {
		ImageView view = getView(id);
		view.setOnClickListener(listener);
		return this;
	}

	public ViewHolder setLinearLayoutClick(int id,
			View.OnClickListener listener) {
		LinearLayout view = getView(id);
		view.setOnClickListener(listener);
		return this;
	}

	public ViewHolder setAdapter(int id, BaseAdapter adapter) {
		ListView view = getView(id);
		view.setAdapter(adapter);
		ViewUtil.setListViewHeightBasedOnChildren(view, false, false);
		return this;
	}

	public ViewHolder setTextWithLine(int id, String text) {
		TextView view = getView(id);
		// Strike-through is added to the existing paint flags. The flag stays on a recycled row.
		view.getPaint().setFlags(view.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		view.setText(text);
		return this;
	}

	/**
	 * Expects View.VISIBLE, View.INVISIBLE or View.GONE, passed straight to setVisibility.
	 */
	public ViewHolder setTextShowOrHind(int id, int VISIBLE) {
		TextView view = getView(id);
		view.setVisibility(VISIBLE);
		return this;
	}

	/**
	 * 设置checkbox的选中
	 * 
	 * @param id
	 */
	public ViewHolder setCheckBox(int id) {
		// Only ever checks the box. A recycled row keeps it checked unless the caller unchecks it
		// some other way.
		CheckBox view = (CheckBox) getView(id);
		view.setChecked(true);
		return this;
	}

	public ViewHolder setImageResource(int id, int resId) {
		ImageView iv = getView(id);
		iv.setImageResource(resId);
		return this;
	}

	public ViewHolder setImageBitmap(int id, Bitmap bm) {
		ImageView view = getView(id);
		view.setImageBitmap(bm);
		return this;
	}

	/**
	 * Uses the loader the constructor made sure was initialized.
	 */
	public void setImageByUrl(int id, String url) {
		ImageView view = getView(id);
		imageLoader.displayImage(url, view);
	}

	public void setImageByUrl2(int id, String url) {
		ImageView view = getView(id);
		// Builds options with a rounded-corner displayer of radius 80. It then calls init with the
		// default configuration built from the static context before displaying.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(80)).build();
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(context));
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	/**
	 * The colour string is parsed as in setTextBackCrolor. It applies to any view type, not only
	 * TextView.
	 */
	public void setBackgroundColor(int id, String color) {
		View view = getView(id);
		view.setBackgroundColor(Color.parseColor(color));
	}

	public void setBackgroundPic(int id, int picid) {
		ImageView view = getView(id);
		view.setBackgroundResource(picid);
	}

	/**
	 * This is the inflated root, which the calling adapter returns as the row view.
	 */
	public View getConvertView() {
		return mconvertView;
	}

}
