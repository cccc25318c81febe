/*
 * Shows ShopBean entries as single labels in piao_quan_fen_item rows. When a row is first
 * inflated, the label's background ConstantState is saved in the holder. Reuse then restores that
 * original background before the current bean sets a colour. A bean's proType picks both a
 * one-character prefix and a background colour. Beans with an empty name or an unknown type leave
 * the label blank on the restored background.
 */
package com.telbelio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbelio.bean.ShopBean;
import com.telbelio.main.R;

import java.util.List;

/**
 * Description:票/券/积分列表适配器
 * 
 * 
 */
public class PQFAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<ShopBean> indexItemBeans;

	public PQFAdapter(Context context, List<ShopBean> indexItemBeans) {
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
			convertView = mInflater.inflate(R.layout.piao_quan_fen_item, null);
			viewHolder = new ViewHolder();
			viewHolder.item_commet_time = (TextView) convertView
					.findViewById(R.id.item_commet_time);
			viewHolder.item_quan_ll = (LinearLayout) convertView
					.findViewById(R.id.item_quan_ll);
			// Only the ConstantState is kept, not the drawable itself. If the layout gives the
			// label no background, null is stored and reuse sets no background.
			Drawable background = viewHolder.item_commet_time.getBackground();
			viewHolder.item_commet_time_bg = background != null ? background.getConstantState() : null;
			

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Reused rows start with empty text and the layout's original background.
			viewHolder.item_commet_time.setText(null);
			// newDrawable builds a fresh drawable from the saved state. This undoes the colour
			// that setBackgroundColor gave the previous row.
			viewHolder.item_commet_time.setBackgroundDrawable(viewHolder.item_commet_time_bg != null
					? viewHolder.item_commet_time_bg.newDrawable() : null);
		}

		final ShopBean bean = indexItemBeans.get(position);
		// An empty name skips all styling, so the row keeps the cleared text. getProName must not
		// return null.
		if (!bean.getProName().equals("")) {
			// Logs only whether the type equals "JF".
			Log.i("PQFAdapter", "---------ProType-----------"
					+  bean.getProType().equals("JF"));
			// For example, type "DZ" with name "A" shows "票  A" on ticket_blue. "JF" uses the
			// prefix 分 on ticket_green, and "YH" uses 券 on red.
			if (bean.getProType().equals("JF")) {
				viewHolder.item_commet_time.setText("分  " + bean.getProName());
				viewHolder.item_commet_time.setBackgroundColor(context.getResources().getColor(R.color.ticket_green));
				

			} else if (bean.getProType().equals("DZ")) {
				viewHolder.item_commet_time.setText("票  " + bean.getProName());
				viewHolder.item_commet_time.setBackgroundColor(context.getResources().getColor(R.color.ticket_blue));

			} else if (bean.getProType().equals("YH")) {
				viewHolder.item_commet_time.setText("券  " + bean.getProName());
				viewHolder.item_commet_time.setBackgroundColor(context.getResources().getColor(R.color.red));

			}
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView item_commet_time;
		private LinearLayout item_quan_ll;
		private Drawable.ConstantState item_commet_time_bg;

	}

}
