/*
 * Binds a list of address maps to choice_item_address rows for choosing an address, showing
 * contact name, phone and address with a default checkbox. Rows are recycled through a ViewHolder
 * tag. Edit and delete taps are forwarded to the ListItemClickHelper together with the tapped
 * button's id, and checkbox toggles to the onCheckedChanged listener. Drawing a row whose
 * "isDefult" is "1" stores that contact in the "USERADDRESS" preferences file.
 */
package com.telbelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbelio.main.R;

import java.util.List;
import java.util.Map;

public class ChoiceAddressAdapter extends BaseAdapter {
	/**
	 * Held by reference from the caller; every map must carry "contactPerson", "contactTel",
	 * "contactAddress" and "isDefult" keys.
	 */
	private List<Map<String,String>> listaddress;
	private Context context;
	private onCheckedChanged listener;
	private ListItemClickHelper callback;

	public ChoiceAddressAdapter(Context context_a,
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
		// Redraws the attached list so the appended row shows.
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
		// Only a newly inflated row runs these lookups; a recycled one takes its holder back from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.choice_item_address, null);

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
			holder.choice_item_ll = (LinearLayout)convertView
					.findViewById(R.id.choice_item_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_consignee.setText(listaddress.get(position).get("contactPerson"));
		holder.tv_phone.setText(listaddress.get(position).get("contactTel"));
		holder.tv_address.setText(listaddress.get(position).get("contactAddress"));
		
		
		

		// Cleared before setChecked so the listener left from the row's previous position is not
		// fired by rebinding.
		holder.cb_default.setOnCheckedChangeListener(null);
		// Only the exact string "1" counts as default; any other value leaves the box unchecked.
		// Each default row drawn overwrites the saved contact, so with two such rows the later one
		// drawn wins.
		if (listaddress.get(position).get("isDefult").equals("1")) {
			holder.cb_default.setChecked(true);
			saveUser(listaddress.get(position).get("contactPerson"), listaddress.get(position).get("contactTel"), listaddress.get(position).get("contactAddress"),"1");

		} else {
			holder.cb_default.setChecked(false);
		}

		final View view = convertView;
		final int p = position;
		// The edit and delete handlers share one callback and differ only in the id they pass, the
		// row's view and list being the same.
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

				// The listener must be set through setOnCheckedChanged before any toggle; it gets
				// the bound position and the new checked state.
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
		// MODE_PRIVATE file; the removes and puts go through one editor, so after the synchronous
		// commit the four keys hold exactly the given values.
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
		LinearLayout choice_item_ll;
		TextView tv_consignee;
		TextView tv_phone;
		TextView tv_address;
		TextView edit;
		TextView delete;
		CheckBox cb_default;
	}

}
