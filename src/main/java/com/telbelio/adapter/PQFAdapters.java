/*
 * Shows ItemJiangpingBean entries in layout_item rows, each an icon plus a name. The holder field
 * item_commet_time holds the ImageView found at image_logo. item_quan_ll holds the TextView found
 * at user_commet_time. The bean's proType picks the icon, and each matched type shows the same
 * name text.
 */
package com.telbelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbelio.bean.ItemJiangpingBean;
import com.telbelio.main.R;

import java.util.List;

/**
 * Description:票/券/积分列表适配器
 * 
 * 
 */
public class PQFAdapters extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<ItemJiangpingBean> indexItemBeans;

	public PQFAdapters(Context context, List<ItemJiangpingBean> indexItemBeans) {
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
			convertView = mInflater.inflate(R.layout.layout_item, null);
			viewHolder = new ViewHolder();
			// The field names do not match the view types. The ImageView comes from
			// R.id.image_logo, and the TextView is stored in item_quan_ll.
			viewHolder.item_commet_time = (ImageView) convertView
					.findViewById(R.id.image_logo);
			viewHolder.item_quan_ll = (TextView) convertView
					.findViewById(R.id.user_commet_time);
			

			convertView.setTag(viewHolder);
		} else {
			// The icon and text are cleared on reuse. A row with an empty name or an unmatched type
			// shows them blank.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.item_commet_time.setImageDrawable(null);
			viewHolder.item_quan_ll.setText("");
		}

		final ItemJiangpingBean bean = indexItemBeans.get(position);
		// getProName must not return null. An empty name skips both icon and text.
		if (!bean.getProName().equals("")) {
			// JF maps to ai_icon6_03, DZ to ai_icon5_03, and YH to ai_icon4_03.
			if (bean.getProType().equals("JF")) {
				viewHolder.item_commet_time.setImageResource(R.drawable.ai_icon6_03);

				viewHolder.item_quan_ll.setText( bean.getProName());
				

			} else if (bean.getProType().equals("DZ")) {
				viewHolder.item_commet_time.setImageResource(R.drawable.ai_icon5_03);
				viewHolder.item_quan_ll.setText( bean.getProName());

			} else if (bean.getProType().equals("YH")) {
				viewHolder.item_commet_time.setImageResource(R.drawable.ai_icon4_03);
				viewHolder.item_quan_ll.setText( bean.getProName());
			}
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView item_commet_time;
		private TextView item_quan_ll;

	}

}
