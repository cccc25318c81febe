/*
 * Binds a list of address maps to item_address rows, showing contact name, phone and address plus
 * a default checkbox. Edit and delete taps both go to the ListItemClickHelper passed to the
 * constructor, each with its button's view id, so one callback can tell them apart. Checkbox
 * changes go to the onCheckedChanged listener. Each time a row whose "isDefult" is "1" is drawn,
 * its contact is written to the "USERADDRESS" SharedPreferences file.
 */
package com.telbelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telbelio.main.R;

import java.util.List;
import java.util.Map;

public class AddressAdapter extends BaseAdapter {
	/**
	 * The caller's list itself is kept, so both add and outside changes affect what is shown; each
	 * map needs "contactPerson", "contactTel", "contactAddress" and "isDefult".
	 */
	private List<Map<String,String>> listaddress;
	private Context context;
	private onCheckedChanged listener;
	private ListItemClickHelper callback;

	public AddressAdapter(Context context_a,
			List<Map<String,String>> listaddress_a, ListItemClickHelper callback_a) {

		context = context_a;
		listaddress = listaddress_a;
		callback = callback_a;
	}

	
	/**
	 * 添加一条数据
	 * 
	 * @param listLastAddress
	 */
	public void add(Map<String,String> listLastAddress) {
		listaddress.add(listLastAddress);
		// Makes the attached list redraw with the new row count.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listaddress.size();
	}

	@Override
	public Object getItem(int position) {
		return listaddress.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up once per inflated row and cached in a ViewHolder tag, then
		// reused when the row is recycled.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_address, null);

			holder.tv_consignee = (TextView) convertView
					.findViewById(R.id.tv_consignee_name);
			holder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_consignee_phone);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_consignee_address);
			
			holder.edit = (TextView)convertView
					.findViewById(R.id.tv_editor_address);
			holder.delete = (TextView)convertView
					.findViewById(R.id.tv_delete_address);
			holder.cb_default = (CheckBox)convertView
					.findViewById(R.id.cb_default);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_consignee.setText(listaddress.get(position).get("contactPerson"));
		holder.tv_phone.setText(listaddress.get(position).get("contactTel"));
		holder.tv_address.setText(listaddress.get(position).get("contactAddress"));
		
		// The old listener is dropped first so that setChecked on a recycled row does not report a
		// change for the position the row showed before.
		holder.cb_default.setOnCheckedChangeListener(null);
		holder.cb_default.setChecked(listaddress.get(position).get("isDefult").equals("1"));
		// Drawing a default row saves it; if several rows carry "1", the one drawn last is what
		// stays stored.
		if (listaddress.get(position).get("isDefult").equals("1")) {
			saveUser(listaddress.get(position).get("contactPerson"), listaddress.get(position).get("contactTel"), listaddress.get(position).get("contactAddress"),"1");

		}

		final View view = convertView;
		final int p = position;
		// The button's own id goes in as the last argument so the helper can tell edit from
		// delete; view and parent are the row and the list.
		final int ed  = holder.edit.getId();
		final ViewGroup parent_final = parent;
		holder.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(view, parent_final, p, ed);
			}
		});
		final int de  = holder.delete.getId();
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(view, parent_final, p, de);

			}
		});
		holder.cb_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//是否设置为默认地址

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// setOnCheckedChanged must have been called before the user toggles a checkbox;
				// position is the one captured when this row was bound.
				listener.ChangeData(position, isChecked);

			}
		});
		
		return convertView;
	}
	
	public interface onCheckedChanged {
		public void ChangeData(int position, boolean isChanged);
	}

	public void setOnCheckedChanged(onCheckedChanged listener) {
		this.listener = listener;
	}
	
	/*
	 * 保存默认地址信息
	 */
	private void saveUser(String userName,String userPhone,String userAddress,String isDefult) {

		// 使用sharedPrefrences保存数据
		android.content.SharedPreferences sp = context.getSharedPreferences(
				"USERADDRESS", 0);
		// Mode 0 is MODE_PRIVATE. The four keys are removed and then rewritten in one editor, and
		// commit writes them synchronously before returning.
		android.content.SharedPreferences.Editor editor = sp.edit();
		 editor.remove("USERNAME"); 
		editor.remove("USERPHONE"); 
		editor.remove("USERADDRESS"); 
		editor.remove("ISDEFULT");
		
		editor.putString("USERNAME", userName);
		editor.putString("ISDEFULT", isDefult);
		editor.putString("USERPHONE", userPhone);
		editor.putString("USERADDRESS", userAddress);
		editor.commit();
	
	}
	

	private class ViewHolder {
		TextView tv_consignee;
		TextView tv_phone;
		TextView tv_address;
		TextView edit;
		TextView delete;
		CheckBox cb_default;
	}

}
