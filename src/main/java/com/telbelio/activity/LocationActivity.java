/*
 * Lets the user pick a city and returns it to the activity that started this one, with result code
 * 10 and the extras "cityCode" and "cityName". onCreate binds the views and wires the click
 * handlers. It fills the main grid from Model.AREALIST_TOPLIST and, through initView, starts a
 * Volley GET that fills a second grid of hot cities when the server answers. The three fixed city
 * labels, the main grid and the hot-city grid all end the same way: build an intent whose class
 * depends on isFromNearyBy, add the code and name, set the result and finish. Tapping the
 * current-city label or the back area finishes without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.telbelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.telbelio.bean.HotCityBean;
import com.telbelio.config.Constants;
import com.telbelio.main.MainActivity;
import com.telbelio.main.R;
import com.telbelio.model.Model;
import com.telbelio.nearby.FragmentNearby;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity extends Activity implements View.OnClickListener{
	private GridView gview;
	private TextView location_chengdu,location_mianyang,location_abz;
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;
	private TextView location_now;
	private ImageView mBackview;
	private RelativeLayout location_rl_back;
	/**
	 * Read from the launching intent in onCreate; it only decides whether result intents name
	 * FragmentNearby or MainActivity.
	 */
	private boolean isFromNearyBy =false;
	private LayoutInflater layoutInflater;
	private GridView location_redcity_gview;
	private SimpleAdapter redCityAdapter;
	/**
	 * Hot cities from the latest server response; null until the first successful response and
	 * replaced by a fresh list on each one.
	 */
	private List<HotCityBean> citysData;
	/**
	 * Created in loadRedCityNet and stopped in onDestroy.
	 */
	private RequestQueue queue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		gview=(GridView) findViewById(R.id.location_gview);
		location_redcity_gview=(GridView) findViewById(R.id.location_redcity_gview);
		// initView must run before initClick, because initClick attaches listeners to location_now
		// and location_rl_back, which initView looks up; initView also fires the hot-city request.
		initView();
		initClick();
		location_now.setText(getIntent().getStringExtra("cityName"));
		isFromNearyBy =getIntent().getBooleanExtra("isFromNearyBy", false);
		// data_list must exist before getData appends to it, and the SimpleAdapter below keeps
		// this same list.
		data_list = new ArrayList<Map<String, Object>>();
		getData();
		String [] from ={"text"};
		int [] to = {R.id.item_city_text};
		// Each row map's "text" value is written into item_city_text of the item_city layout.
		sim_adapter = new SimpleAdapter(this, data_list, R.layout.item_city, from, to);
		gview.setAdapter(sim_adapter);
	}
	
	public void initView(){
		location_now=(TextView) findViewById(R.id.location_now);
		mBackview=(ImageView) findViewById(R.id.loc_back_iv);
		location_rl_back=(RelativeLayout) findViewById(R.id.location_rl_back);
		location_chengdu=(TextView) findViewById(R.id.location_chengdu);
		location_mianyang=(TextView) findViewById(R.id.location_mianyang);
		location_abz=(TextView) findViewById(R.id.location_abz);
		location_chengdu.setOnClickListener(this);
		location_mianyang.setOnClickListener(this);
		location_abz.setOnClickListener(this);
		// The request starts here during onCreate; its response arrives later and attaches the
		// hot-city adapter only then, so that grid starts out empty.
		loadRedCityNet();
	}
	public void initClick(){
		location_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		location_rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> AdapterView, View arg1,
					int position, long id) {
				location_now.setText(data_list.get(position).get("text").toString());
				Intent intent = null;
				if (isFromNearyBy) {
					intent = new Intent(LocationActivity.this,FragmentNearby.class);
				}else {
					intent = new Intent(LocationActivity.this,MainActivity.class);
				}
				// The code is the grid position as a string: tapping the third entry, position 2,
				// sends "2" with the name Model.AREALIST_TOPLIST[2].
				intent.putExtra("cityCode", position+"");
				intent.putExtra("cityName", data_list.get(position).get("text").toString());
				// setResult only hands this intent back to the activity that started this one for
				// a result; the class set on it is not launched here.
				setResult(10, intent);
				finish();
				Log.i("LocationActivity", "----------------"+data_list.get(position).get("text").toString());
			}
		});
	}
	/**
	 * Appends one map per entry of Model.AREALIST_TOPLIST, keyed "text", in array order, so a
	 * row's position equals its array index; a second call would list every city twice.
	 */
	public List<Map<String, Object>> getData(){
		for (int i = 0; i < Model.AREALIST_TOPLIST.length; i++) {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("text", Model.AREALIST_TOPLIST[i]);
			data_list.add(map);
		}
		return data_list;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		// Each fixed label sends a hard-coded code ("0", "1" or "15") and whatever text the label
		// currently shows as the name.
		switch (v.getId()) {
		case R.id.location_chengdu:
			if (isFromNearyBy) {
				intent = new Intent(LocationActivity.this,FragmentNearby.class);
			}else {
				intent = new Intent(LocationActivity.this,MainActivity.class);
			}
			intent.putExtra("cityCode", "0");
			intent.putExtra("cityName", location_chengdu.getText().toString());
			setResult(10, intent);
			finish();
			break;
		case R.id.location_mianyang:
			if (isFromNearyBy) {
				intent = new Intent(LocationActivity.this,FragmentNearby.class);
			}else {
				intent = new Intent(LocationActivity.this,MainActivity.class);
			}
			intent.putExtra("cityCode", "1");
			intent.putExtra("cityName", location_mianyang.getText().toString());
			setResult(10, intent);
			finish();
			break;
		case R.id.location_abz:
			if (isFromNearyBy) {
				intent = new Intent(LocationActivity.this,FragmentNearby.class);
			}else {
				intent = new Intent(LocationActivity.this,MainActivity.class);
			}
			intent.putExtra("cityCode", "15");
			intent.putExtra("cityName", location_abz.getText().toString());
			Log.i("LocationActivity", "----------------"+location_abz.getText().toString());
			setResult(10, intent);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatchers so the hot-city request is no longer processed
		// once the activity is gone; queue stays null only if onCreate never reached initView.
		if (queue != null) {
			queue.stop();
		}
		super.onDestroy();
	}
	/**
	 * 获取热门城市接口
	 */
	public void loadRedCityNet() {
		String url = Constants.SERVER + "/cxlm_webservice/api/advert/hotArea";
		Log.i("LocationActivity", "--------url--------" + url);
		// A new queue is created on each call, replacing any earlier one held in the field.
		queue = Volley.newRequestQueue(this);
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("LocationActivity", "--------response--------"
								+ response);
						// Volley delivers this on the main thread, so the grid and its adapter can
						// be set up directly here.
						citysData = new ArrayList<HotCityBean>();
						JSONArray jsonArray;
						try {
							// The body must be a JSON array of objects with string "areaId" and
							// "areaName". If any element fails to parse, the exception is logged,
							// a toast is shown and the grid is left without an adapter.
							jsonArray = new JSONArray(response);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								HotCityBean bean = new HotCityBean();
								bean.setAreaId(jsonObject.getString("areaId"));
								bean.setAreaName(jsonObject
										.getString("areaName"));
								citysData.add(bean);
							}

							layoutInflater = LayoutInflater
									.from(LocationActivity.this);
							location_redcity_gview
									.setAdapter(new BaseAdapter() {

										@Override
										public int getCount() {
											return citysData.size();
										}

										@Override
										public Object getItem(int position) {
											return citysData.get(position);
										}

										@Override
										public long getItemId(int position) {
											return position;
										}

										@Override
										public View getView(int position,
												View convertView,
												ViewGroup parent) {
											// A fresh item_hot_city row is inflated for every
											// position, ignoring convertView; its only content is
											// the area name.
											View v = null;
											if (layoutInflater != null) {
												v = layoutInflater
														.inflate(
																R.layout.item_hot_city,
																null);
												TextView tv = (TextView) v
														.findViewById(R.id.item_city_text);
												tv.setText(citysData
														.get(position)
														.getAreaName());
											}

											return v;
										}
									});
							location_redcity_gview
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> AdapterView,
												View arg1, int position,
												long id) {
											location_now
													.setText(citysData
															.get(position)
															.getAreaName());
											Intent intent = null;
											if (isFromNearyBy) {
												intent = new Intent(
														LocationActivity.this,
														FragmentNearby.class);
											} else {
												intent = new Intent(
														LocationActivity.this,
														MainActivity.class);
											}
											// Unlike the main grid, the code sent here is the
											// server's areaId string, not the row position.
											intent.putExtra(
													"cityCode",
													citysData.get(position)
															.getAreaId());
											intent.putExtra(
													"cityName",
													citysData.get(position)
															.getAreaName());
											setResult(10, intent);
											finish();

										}
									});

						} catch (JSONException e) {
							Log.e("LocationActivity", "hot city parse failed", e);
							Toast.makeText(LocationActivity.this, "获取热门城市失败",
									Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// A network or HTTP failure only shows a toast; the hot-city grid stays
						// without an adapter while the other choices keep working.
						Toast.makeText(LocationActivity.this, "获取热门城市失败",
								Toast.LENGTH_SHORT).show();
					}

				});
		// 将请求添加到队列中
		queue.add(request);
	}
}
