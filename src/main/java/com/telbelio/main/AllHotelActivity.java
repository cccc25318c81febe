/*
 * Lists the stores for one product by asking the server with the product id and the device
 * position, then filling a ListView from the reply. initData wires a CommonAdapter to listMap and
 * queues an HttpGetThread on the thread pool. The reply comes back to the hand Handler on the main
 * thread, which turns the JSON into one string map per store, appends it to listMap and refreshes
 * the adapter. Each row lets the user open the store on a map, or call its number after confirming
 * in a dialog.
 */
package com.telbelio.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbelio.activity.BNDemoMainActivity;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.application.AppContext;
import com.telbelio.bean.AllHotelBean;
import com.telbelio.bean.LongLatitude;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllHotelActivity extends Activity {

	CommonAdapter<Map<String, String>> adapter;
	/** 所有门店的列表 */
	List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	ListView all_hotle_listview;
	ImageView all_hotle_iv_back;
	/**
	 * Reassigned on every row bind, so it holds only the latest bound row's position.
	 */
	private LongLatitude mLonglit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_hotel);
		all_hotle_listview = (ListView) findViewById(R.id.all_hotle_listview);
		all_hotle_iv_back = (ImageView) findViewById(R.id.all_hotle_iv_back);
		initData();
		all_hotle_iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	void initData() {
		adapter = new CommonAdapter<Map<String, String>>(
				AllHotelActivity.this, listMap, R.layout.item_all_hotel) {
			@Override
			public void convert(ViewHolder helper, final Map<String, String> item) {
				// The keys read here must match those the handler writes, including "sistance"; a
				// row with no distance shows "nullkm".
				helper.setText(R.id.item_all_hotle_distance, item.get("sistance")+"km");
				helper.setText(R.id.item_all_hotle_address,item.get("storeAddress"));
				helper.setText(R.id.item_all_hotle_tel,
						item.get("contactTel"));
				helper.setText(R.id.item_all_hotle_name, " "+item.get("storeName"));

				mLonglit = new LongLatitude();
				mLonglit.setmLongitude(item.get("latitude"));
				mLonglit.setmLatitude(item.get("longitude"));
				mLonglit.setBusinessName(item.get("storeName"));
				// 每一行保留自己的位置，避免点击时用到最后绑定的那一行
				final LongLatitude itemLonglit = mLonglit;

				// Captured as final so the dialog and the call intent use this row's number, not
				// one from a later bind.
				final String num = item.get("contactTel");
				// 点击事件
				helper.setTextViewClick(R.id.item_all_hotle_address,
						new View.OnClickListener() {
							// 点击查看地址要在地图上标出来
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										AllHotelActivity.this,
										BNDemoMainActivity.class);
								intent.putExtra("LongLit", itemLonglit);
								startActivity(intent);
							}
						});
				helper.setTextViewClick(R.id.item_all_hotle_tel,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The dialog is shown before setContentView on its window, so the
								// custom call_dialog layout goes in after the dialog has built its
								// own content.
								final AlertDialog dlg = new AlertDialog.Builder(
										AllHotelActivity.this).create();
								dlg.show();
								Window window = dlg.getWindow();
								window.setContentView(R.layout.call_dialog);
								TextView ok_call = (TextView) window
										.findViewById(R.id.ok_call);
								TextView cacal_call = (TextView) window
										.findViewById(R.id.cacal_call);
								TextView phone_num = (TextView) window
										.findViewById(R.id.phone_num);
								phone_num.setText(num);
								ok_call.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										// ACTION_CALL places the call at once instead of opening
										// the dialer, and it needs the phone-call permission.
										intent.setAction(Intent.ACTION_CALL);
										intent.setData(Uri.parse("tel:" + num));
										startActivity(intent);
									}
								});

								cacal_call.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dlg.dismiss();
									}
								});
							}
						});
			}
		};
		all_hotle_listview.setAdapter(adapter);
		// Prefixing with an empty string turns whatever AppContext returns into its text form for
		// the query.
		String Longitude = "" + ((AppContext)getApplication()).getmLongitude();
		String Latitude = "" + ((AppContext)getApplication()).getmLatitude();
		// For productId 7 at longitude 113.2 and latitude 23.1 this builds
		// store?productId=7&Longitude=113.2&Latitude=23.1; a missing productId extra becomes the
		// text "null".
		String url = "store?productId="
				+ getIntent().getStringExtra("productId")
				+ "&Longitude=" + Longitude + "&Latitude="
				+ Latitude;
		ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));

	}

	Handler hand = new Handler() {
		// Runs on the main thread because the Handler is created along with the activity; codes
		// 404 and 100 show a toast, 1 is ignored, and 200 carries the reply text in obj.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(getApplication(), "找不到地址", Toast.LENGTH_SHORT)
						.show();
			}
			else if (msg.what == 1) {

			} else if (msg.what == 100) {
				Toast.makeText(getApplication(), "传输失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				List<AllHotelBean> allHotelBeans = new ArrayList<>();
				if (result != null) {
					Log.i("AllHotelActivity:", " -------123------- " + result);
					Gson gson = new Gson();
					// The TypeToken keeps the generic List<AllHotelBean> type, so Gson builds
					// beans rather than raw maps.
					allHotelBeans = gson.fromJson(result,
							new TypeToken<List<AllHotelBean>>() {
							}.getType());
					for (int i = 0; i < allHotelBeans.size(); i++) {
						AllHotelBean allHotelBean = allHotelBeans.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("contactTel", allHotelBean.getContactTel());
						map.put("sistance", allHotelBean.getDistance());
						map.put("storeAddress", allHotelBean.getStoreAddress());
						map.put("storeName", allHotelBean.getStoreName());
						map.put("latitude", allHotelBean.getLatitude());
						map.put("longitude", allHotelBean.getLongitude());
						listMap.add(map);
					}
					// Called once after the loop, so the list redraws a single time with all the
					// new rows.
					adapter.notifyDataSetChanged();
				}

			}
		};

	};

}
