/*
 * Shows a list of ErweimaBean entries as erweima_item rows: product name, an image loaded from the
 * bean's getOrCode value through Universal Image Loader, a marker image shown only when the status
 * is "03", and the validity range and consumption code as text. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.telbelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telbelio.bean.ErweimaBean;
import com.telbelio.main.R;

import java.util.ArrayList;

public class ErweiCodeAdapter extends BaseAdapter {
	/**
	 * Kept by reference; the caller's later changes show only after notifyDataSetChanged.
	 */
	private ArrayList<ErweimaBean> indexItemBeans;
	private LayoutInflater mInflater;
	private Context context;

	public ErweiCodeAdapter(Context context, ArrayList<ErweimaBean> indexItemBeans) {
		super();
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.indexItemBeans = indexItemBeans;

	}

	@Override
	public int getCount() {
		return indexItemBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return  indexItemBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.erweima_item, null);
			holder = new ViewHolder();
			holder.ckeckresult_name = (TextView) convertView
					.findViewById(R.id.ckeckresult_name);
			holder.checkresult_pic = (ImageView) convertView
					.findViewById(R.id.checkresult_pic);
			holder.yiyanzheng_img = (ImageView) convertView
					.findViewById(R.id.yiyanzheng_img);
			holder.ckeckresult_date = (TextView) convertView
					.findViewById(R.id.ckeckresult_date);
			holder.ckeckresult_vercode = (TextView) convertView
					.findViewById(R.id.ckeckresult_vercode);
			convertView.setTag(holder); // 给convertView添加一个标签

		} else {
			holder = (ViewHolder) convertView.getTag(); // 获得刚刚添加的标签，类型是Object
		}
		ErweimaBean erweimaBean=indexItemBeans.get(position);
		holder.ckeckresult_name.setText(erweimaBean.getProName());
		// The options are rebuilt on every bind; they cache the image in memory and on disk and
		// draw it with 20-pixel rounded corners.
		DisplayImageOptions options = new DisplayImageOptions.Builder() 
        .cacheInMemory(true) 
        .cacheOnDisc(true) 
        .displayer(new RoundedBitmapDisplayer(20)) //设置成圆角图片 
        .build();
		 // ImageLoader must have been initialised with a configuration before any row is drawn;
		 // the load runs asynchronously with getOrCode's value as the image URI.
		 ImageLoader.getInstance().displayImage(
				 erweimaBean.getOrCode(), holder.checkresult_pic, options);
		// Both branches set visibility because a recycled row may still show the marker from its
		// previous bean; getStatus must not return null.
		if (erweimaBean.getStatus().equals("03")) {
			holder.yiyanzheng_img.setVisibility(View.VISIBLE);
		} else {
			holder.yiyanzheng_img.setVisibility(View.GONE);
		}
		// With a start of A and an end of B the line reads "有效期：A至B".
		holder.ckeckresult_date.setText("有效期："+erweimaBean.getStatDt()+"至"+erweimaBean.getEndDt());
		holder.ckeckresult_vercode.setText("消费码："+erweimaBean.getVerCode());
		return convertView;

	}

	private class ViewHolder {
		private TextView ckeckresult_name;
		private ImageView checkresult_pic;
		private ImageView yiyanzheng_img;
		private TextView ckeckresult_date;
		private TextView ckeckresult_vercode;

	}
}
