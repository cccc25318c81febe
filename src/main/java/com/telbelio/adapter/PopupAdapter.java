package com.telbelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telbelio.main.R;

/**
 * The choices of a PopupButton's list. The chosen row gets the press background, the others the
 * normal one; the first row is chosen until setPressPostion says otherwise.
 */
public class PopupAdapter extends ArrayAdapter<String> {
	private int resource;
	private int normalBg;
	private int pressBg;
	private int pressPostion;

	public PopupAdapter(Context context, int resource, String[] objects,
			int normalBg, int pressBg) {
		super(context, resource, objects);
		this.resource = resource;
		this.normalBg = normalBg;
		this.pressBg = pressBg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		TextView tv_popup_item = (TextView) view.findViewById(R.id.tv_popup_item);
		tv_popup_item.setText(getItem(position));
		if (position == pressPostion) {
			view.setBackgroundResource(pressBg);
		} else {
			view.setBackgroundResource(normalBg);
		}
		return view;
	}

	public void setPressPostion(int position) {
		this.pressPostion = position;
	}
}
