/*
 * Shows TiyanBean entries in item_all_regexpericence rows, each a round avatar and two text lines.
 * Rows are inflated once, tagged with a holder, and reused. On every call all three views are
 * overwritten from the bean at that position. The avatar is loaded through the shared ImageLoader
 * singleton. This constructor does not initialize it, so it must already be initialized before the
 * first getView.
 */
package com.telbelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telbelio.bean.TiyanBean;
import com.telbelio.main.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Description:所有体验师适配器
 * 
 * 
 */
public class TiyanshiAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<TiyanBean> indexItemBeans;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public TiyanshiAdapter(Context context, ArrayList<TiyanBean> indexItemBeans) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.indexItemBeans = indexItemBeans;
	}

	public int getCount() {
		return indexItemBeans.size();
	}

	public Object getItem(int position) {
		return indexItemBeans.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_all_regexpericence, null);
			viewHolder = new ViewHolder();
			viewHolder.user_myintergral_headportrait = (CircleImageView) convertView
					.findViewById(R.id.user_myintergral_headportrait);
			viewHolder.item_have_reg_name = (TextView) convertView
					.findViewById(R.id.item_have_reg_name);
			viewHolder.item_have_reg_date = (TextView) convertView
					.findViewById(R.id.item_have_reg_date);
			convertView.setTag(viewHolder);
		} else {
			// Nothing is cleared on reuse, because the lines below overwrite all three views.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final TiyanBean bean = indexItemBeans.get(position);
		
		
		// The value from getMemberPhone is passed to the loader as the image URI.
		imageLoader.displayImage(bean.getMemberPhone(), viewHolder.user_myintergral_headportrait);
		// The view named as a date receives getMemberId.
		viewHolder.item_have_reg_date.setText(bean.getMemberId());
		viewHolder.item_have_reg_name.setText(bean.getMemberName());

		return convertView;
	}

	private class ViewHolder {
		private CircleImageView user_myintergral_headportrait;
		private TextView item_have_reg_name;
		private TextView item_have_reg_date;

	}

}
