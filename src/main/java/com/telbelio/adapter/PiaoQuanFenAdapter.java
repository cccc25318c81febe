/*
 * Shows PiaoQuanfenBean entries in piao_quanfen_item rows, each a name and a type icon. addAll
 * appends to the caller's list and notifies the list view, so pages can be added to the same
 * adapter. getView reuses rows through a tagged holder and clears both views first. It always sets
 * the name, then picks an icon by proType.
 */
package com.telbelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbelio.bean.PiaoQuanfenBean;
import com.telbelio.main.R;

import java.util.ArrayList;

/**
 * Description:票/券/积分列表适配器
 * 
 * 
 */
public class PiaoQuanFenAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<PiaoQuanfenBean> indexItemBeans;

	public PiaoQuanFenAdapter(Context context,
			ArrayList<PiaoQuanfenBean> indexItemBeans) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.indexItemBeans = indexItemBeans;
		
	}
	
	/**
	 * Appends to the list passed to the constructor and asks the list view to redraw.
	 */
	public void addAll(ArrayList<PiaoQuanfenBean> data) {
		indexItemBeans.addAll(data);
		notifyDataSetChanged();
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
			convertView = mInflater.inflate(R.layout.piao_quanfen_item, null);
			viewHolder = new ViewHolder();
			viewHolder.item_commet_time = (TextView) convertView
					.findViewById(R.id.item_commet_time);
			viewHolder.item_image_logo = (ImageView) convertView
					.findViewById(R.id.item_image_logo);
			

			convertView.setTag(viewHolder);
		} else {
			// The image is cleared so that a bean with an unmatched type shows no icon instead of
			// the previous row's.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.item_commet_time.setText(null);
			viewHolder.item_image_logo.setImageDrawable(null);
		}

		final PiaoQuanfenBean bean = indexItemBeans.get(position);
		// Unlike PQFAdapter and PQFAdapters, the name is shown even when it is empty.
		viewHolder.item_commet_time.setText(bean.getProName());
		
		// JF maps to ai_icon6_03, PT to ai_icon5_03, and YH to ai_icon4_03. This adapter matches
		// "PT" where PQFAdapters matches "DZ".
		if (bean.getProType().equals("JF")) {
				viewHolder.item_image_logo.setImageResource(R.drawable.ai_icon6_03);

		} else if (bean.getProType().equals("PT")) {
			viewHolder.item_image_logo.setImageResource(R.drawable.ai_icon5_03);
			
		} else if (bean.getProType().equals("YH")) {
			viewHolder.item_image_logo.setImageResource(R.drawable.ai_icon4_03);

		}

		return convertView;
	}

	private class ViewHolder {
		private TextView item_commet_time;
		private ImageView item_image_logo;
	
	}

}
