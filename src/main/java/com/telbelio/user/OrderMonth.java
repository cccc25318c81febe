package com.telbelio.user;

import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 本月订单：所有类型、所有状态的订单中，下单日期（createDate）在本月的
 */
public class OrderMonth extends OrderType {

	public OrderMonth() {
		super("01,02,04", "00");
		final Handler typeHandler = handler;
		// 列表数据先按月份过滤，再交给OrderType显示
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 200 && msg.obj != null) {
					msg.obj = thisMonth((String) msg.obj);
				}
				typeHandler.handleMessage(msg);
			}
		};
	}

	/**
	 * createDate 去掉非数字后前6位为 yyyyMM
	 */
	private String thisMonth(String result) {
		String month = new SimpleDateFormat("yyyyMM").format(new Date());
		JSONArray orders = new JSONArray();
		try {
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				String createDate = array.getJSONObject(i).optString("createDate").replaceAll("[^0-9]", "");
				if (createDate.startsWith(month)) {
					orders.put(array.getJSONObject(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return result;
		}
		return orders.toString();
	}
}
