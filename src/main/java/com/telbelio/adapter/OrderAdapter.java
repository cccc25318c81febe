/*
 * Backs a list of orders held as string maps. getCount and getItem read the caller's list. getView
 * inflates item_my_order once per new row and caches its views in a Holder stored in the tag.
 * Every call then sets the seven text views to empty strings and returns the row. The delete icon
 * is looked up but left unchanged.
 */
package com.telbelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbelio.main.R;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: OrderAdapter
 * @Description: 我的订单列表适配器
 * 
 */
public class OrderAdapter extends BaseAdapter {

	private Context context;
	/**
	 * This is the caller's list reference. Its size decides how many rows the list view asks for.
	 */
	private List<Map<String, String>> orderlist;

	public OrderAdapter(Context context, List<Map<String, String>> orderlist) {
		this.context = context;
		this.orderlist = orderlist;
	}

	@Override
	public int getCount() {
		return orderlist.size();
	}

	@Override
	public Object getItem(int position) {
		return orderlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 加载视图
		Holder holder = null;
		// New rows are inflated with a null root and tagged with their holder. Reused rows recover
		// the holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_order, null);
			holder = new Holder();
			holder.tv_contentName = (TextView) convertView
					.findViewById(R.id.tv_contentName);
			holder.tv_pro_title = (TextView) convertView
					.findViewById(R.id.tv_pro_title);
			holder.tv_pro_desc = (TextView) convertView
					.findViewById(R.id.tv_pro_desc);
			holder.tv_tran_status = (TextView) convertView
					.findViewById(R.id.tv_tran_status);
			holder.tv_tran_time = (TextView) convertView
					.findViewById(R.id.tv_tran_time);
			holder.tv_my_order_money = (TextView) convertView
					.findViewById(R.id.tv_my_order_money);
			holder.tv_to_comment = (TextView) convertView
					.findViewById(R.id.tv_to_comment);
			holder.iv_order_delete = (ImageView) convertView
					.findViewById(R.id.iv_order_delete);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 清空控件内容
		holder.tv_contentName.setText("");
		holder.tv_pro_title.setText("");
		holder.tv_pro_desc.setText("");
		holder.tv_tran_status.setText("");
		holder.tv_tran_time.setText("");
		holder.tv_my_order_money.setText("");
		holder.tv_to_comment.setText("");

		return convertView;
	}

	/**
	 * Caches the eight child views of an order row.
	 */
	private class Holder {
		TextView tv_contentName;
		TextView tv_pro_title;
		TextView tv_pro_desc;
		TextView tv_tran_status;
		TextView tv_tran_time;
		TextView tv_my_order_money;
		TextView tv_to_comment;
		ImageView iv_order_delete;
	}
}
