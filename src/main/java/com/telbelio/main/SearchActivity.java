/*
 * Lets the user search by typing a keyword, tapping a preset button, a history row or a hot area
 * name, and keeps up to 16 keywords in SharedPreferences as a ring. Typed searches and preset
 * buttons first save the keyword, then open SearchresultActivity with it as the "key" extra. After
 * any button click the history list is rebuilt from storage. The hot-area grid is filled from a
 * Volley request started in initView. A separate path, netSearch with the handler hand, loads
 * business records into Searchmap, which backs the adapter built in initListView.
 */
package com.telbelio.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.SearchAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.application.AppContext;
import com.telbelio.bean.BusniessBeanb;
import com.telbelio.bean.HotCityBean;
import com.telbelio.config.Constants;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面
 */

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;

	private TextView tv_search;
	private AutoCompleteTextView et_search;
	private Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8;
	private ListView serach_recoad;
	private ArrayAdapter<String> arrayAdapter;
	private LinearLayout ll_serach;

	private String url = "business?key=";
	private String key;
	private CommonAdapter<Map<String, String>> adapter;
	/**
	 * These query values for netSearch keep their initial settings here: the first page of 10
	 * rows, business type 0 and area 0.
	 */
	private String defaultSort = null;// 默认排序
	private int areaId = 0;// 商圈ID
	private int businessType = 0;// 业务类型ID
	private int mStart = 0; // 列表开始序列号
	private int Size = 10;// 列表大小

	private List<Map<String, String>> Searchmap = new ArrayList<Map<String, String>>();
	ProgressDialog progressDialog;
	AppContext appContext;
	private SearchAdapter searchAdapter;

	/**
	 * Only the typed search and history taps launch with this code; the preset and hot-area
	 * launches use startActivity and never reach onActivityResult.
	 */
	private static final int SERACH_CODE = 199;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		appContext = (AppContext) getApplication();
		
		// Created once and reused: the typed search shows it, and onActivityResult or the
		// netSearch handler dismisses it.
		progressDialog = showProgressDialog();
		// findViewById must come first, because initView attaches listeners to these views and
		// hotWord's callback fills location_redcity_gview. searchAdapter is only set later in
		// initSerach, but the remove-history listener dereferences it only on a click, by which
		// time it exists.
		findViewById();
		initView();
		initListView();

	}

	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_search = (TextView) findViewById(R.id.tv_search);
		et_search = (AutoCompleteTextView) findViewById(R.id.et_search);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		btn4 = (Button) findViewById(R.id.btn4);
		btn5 = (Button) findViewById(R.id.btn5);
		btn6 = (Button) findViewById(R.id.btn6);
		btn7 = (Button) findViewById(R.id.btn7);
		btn8 = (Button) findViewById(R.id.btn8);
		serach_recoad = (ListView) findViewById(R.id.serach_recoad);
		location_redcity_gview = (GridView) findViewById(R.id.location_redcity_gview);
		remove_history = (TextView) findViewById(R.id.remove_history);

	}

	protected void initView() {
		iv_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		btn8.setOnClickListener(this);

		remove_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter is cleaned first and then the stored keys are deleted, so the next
				// readHistory returns an empty list.
				searchAdapter.cleanAll();
				cleanData();
			}
		});

		hotWord();
	}

	/**
	 * listview 布局
	 */
	private void initListView() {
		// Searchmap is the adapter's backing list; hand refills it in place and then calls
		// notifyDataSetChanged.
		adapter = new CommonAdapter<Map<String, String>>(this, Searchmap, R.layout.index_item) {

			/**
			 * 实现抽象方法convert()
			 * 
			 * @param helper
			 *            helper 设置viewHolder
			 * @param item
			 *            item
			 */
			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {

				helper.setText(R.id.tv_businessName, item.get("businessName"));
				helper.setText(R.id.tv_businessDesc, item.get("businessDesc"));

				// For example busineesComment "12" shows "(12人评论)" and distance "3.5" shows
				// "3.5km"; a missing value shows as the text null.
				helper.setText(R.id.tv_busineesComment, "(" + item.get("busineesComment") + "人评论)");

				helper.setText(R.id.tv_busineesjuli, item.get("distance") + "km");

				// commentGrate "1" to "5" picks the matching star image and any other text gives
				// start_0; a missing key makes equals throw NullPointerException, which the catch
				// also turns into start_0.
				try {
					if (item.get("commentGrate").equals("5")) {
						helper.setImageResource(R.id.iv_start, R.drawable.start_5);
					} else if (item.get("commentGrate").equals("4")) {
						helper.setImageResource(R.id.iv_start, R.drawable.start_4);
					} else if (item.get("commentGrate").equals("3")) {
						helper.setImageResource(R.id.iv_start, R.drawable.start_3);
					} else if (item.get("commentGrate").equals("2")) {
						helper.setImageResource(R.id.iv_start, R.drawable.start_2);
					} else if (item.get("commentGrate").equals("1")) {
						helper.setImageResource(R.id.iv_start, R.drawable.start_1);
					} else {
						helper.setImageResource(R.id.iv_start, R.drawable.start_0);
					}

				} catch (Exception e) {
					helper.setImageResource(R.id.iv_start, R.drawable.start_0);
				}

				Log.i("-------serach-----", item.get("businessLogo"));

			}

		};

		adapter.notifyDataSetChanged();

		initSerach();
	}

	/************ 搜索框 开始 ****************/

	public void initSerach() {

		// Rebuilt from storage on each call, so keywords saved since the last call appear; the
		// cast holds because readHistory returns an ArrayList.
		searchAdapter = new SearchAdapter((ArrayList<String>) readHistory(), this);
		serach_recoad.setAdapter(searchAdapter);
		serach_recoad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchActivity.this, SearchresultActivity.class);
				// Reads the history again and takes the same position, which matches the tapped
				// row as long as nothing was saved between building the list and the tap.
				intent.putExtra("key", readHistory().get(position));
				startActivityForResult(intent, SERACH_CODE);
			}
		});
	}

	private GridView location_redcity_gview;
	private LayoutInflater layoutInflater;
	private List<HotCityBean> citysData;
	private TextView remove_history;

	public void hotWord() {
		String url = Constants.SERVER + "/cxlm_webservice/api/advert/hotSearch";

		Log.i("SearchActivity", "url:" + url);

		RequestQueue requestQueue = getRequestQueue();

		// Volley delivers both callbacks on the main thread, so the grid can be updated directly;
		// on a network error nothing happens and the grid stays empty.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("SearchActivity", "onResponse:" + response);

				try {
					// Expects a JSON array of objects with areaId and areaName; a malformed body
					// or missing field raises JSONException, which is only printed, and no new
					// adapter is set.
					JSONArray jsonArray = new JSONArray(response);

					citysData = new ArrayList<>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						HotCityBean hotCityBean = new HotCityBean();
						hotCityBean.setAreaId(jsonObject.getString("areaId"));
						hotCityBean.setAreaName(jsonObject.getString("areaName"));

						citysData.add(hotCityBean);
					}
					
					layoutInflater = LayoutInflater.from(SearchActivity.this);
					
					location_redcity_gview.setAdapter(new BaseAdapter() {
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
						public View getView(int position, View convertView, ViewGroup parent) {
							// A new row view is inflated for every call; convertView is not
							// reused.
							View view = null;
							if (layoutInflater != null) {
								view = layoutInflater.inflate(R.layout.item_hot_city, null);

								TextView tv = (TextView) view.findViewById(R.id.item_city_text);

								tv.setText(citysData.get(position).getAreaName());
							}
							return view;
						}
					});

					location_redcity_gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(SearchActivity.this, SearchresultActivity.class);
							// Hot areas open the results screen with the area name but are not
							// saved to the history.
							intent.putExtra("key", citysData.get(position).getAreaName());

							startActivity(intent);

						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});

		requestQueue.add(stringRequest);

	}

	// 搜索历史按16条循环保存
	public void save(String s) {

		// point is the slot the next keyword goes into. With point 15 the keyword goes to "path15"
		// and point becomes 0, so the 17th save overwrites "path0", the oldest entry.
		SharedPreferences SAVE = getSharedPreferences("save", 0);
		int point = SAVE.getInt("point", 0);
		SharedPreferences.Editor editor = SAVE.edit();
		editor.putString("path" + point, s);
		editor.putInt("point", (point + 1) % 16);
		editor.commit();
	}

	/*
	 * 清除历史记录
	 */
	public void cleanData() {

		SharedPreferences SAVE = getSharedPreferences("save", 0);
		int num = SAVE.getInt("point", 0);
		SharedPreferences.Editor editor = SAVE.edit();
		// Walks backward from point with the same wrap as readHistory for 17 passes (i from 0 to
		// 16), which reaches all 16 slots, the first one twice; point is removed too, so the next
		// save starts again at slot 0.
		for (int n = num, i = 0; i <= 16; n = (n > 0 ? (--n) : (--n + 16) % 16), i++) {
			editor.remove("path" + n);
			editor.remove("point");
		}
		editor.commit();
	}

	public List<String> readHistory() {

		List<String> list = new ArrayList<String>();
		SharedPreferences SAVE = getSharedPreferences("save", 0);
		int num = SAVE.getInt("point", 0);
		// Starts at the slot just before point, which holds the newest entry; point 0, also the
		// default for empty storage, gives slot 15.
		int n = (num + 15) % 16;
		// Reads 16 slots backward from the slot before point with the same wrap, e.g. point 3
		// reads 2, 1, 0, 15 ... 4, 3. Empty slots are skipped, so the newest entry comes
		// first.
		for (int i = 0; i < 16; n = (n > 0 ? (--n) : (--n + 16) % 16), i++) {
			String s = SAVE.getString("path" + n, null);
			if (s != null) {
				list.add(s);
			}
		}
		return list;
	}

	/************ 搜索框 结束 ****************/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从搜索结果返回：关闭加载框，重新读取搜索历史
		if (requestCode == SERACH_CODE) {
			progressDialog.dismiss();
			initSerach();
		}
	}

	@Override
	public void onClick(View v) {

		// This shared intent is used only by btn3 to btn8; the other branches build their own.
		Intent intent = new Intent(SearchActivity.this, SearchresultActivity.class);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_search:
			key = et_search.getText().toString();
			// Only the typed search shows the dialog and waits for a result; the preset buttons
			// start the results screen without either.
			if (!key.equals("")) {
				// The dialog is dismissed when the results screen returns (onActivityResult).
				progressDialog.show();
				save(key);
				Intent intent1 = new Intent(SearchActivity.this, SearchresultActivity.class);
				intent1.putExtra("key", key);
				startActivityForResult(intent1, SERACH_CODE);
			} else {
				DisplayToast("你还没输入你要搜索的内容呢!");
			}
			break;
		case R.id.btn1:
			key = btn1.getText().toString();
			save(key);
			Intent intent2 = new Intent(SearchActivity.this, SearchresultActivity.class);
			intent2.putExtra("key", key);
			startActivity(intent2);
			break;
		case R.id.btn2:
			key = btn2.getText().toString();
			save(key);
			Intent intent3 = new Intent(SearchActivity.this, SearchresultActivity.class);
			intent3.putExtra("key", key);
			startActivity(intent3);
			break;
		case R.id.btn3:
			key = btn3.getText().toString();
			save(key);
			intent.putExtra("key", key);
			startActivity(intent);
			break;
		case R.id.btn4:
			// btn4 to btn8 search fixed keywords and ignore their button text.
			save("成都");
			intent.putExtra("key", "成都");
			startActivity(intent);
			break;
		case R.id.btn5:
			save("酒店");
			intent.putExtra("key", "酒店");
			startActivity(intent);
			break;
		case R.id.btn6:
			save("仁寿");
			intent.putExtra("key", "仁寿");
			startActivity(intent);
			break;
		case R.id.btn7:
			save("广元");
			intent.putExtra("key", "广元");
			startActivity(intent);
			break;
		case R.id.btn8:
			save("泸州");
			intent.putExtra("key", "泸州");
			startActivity(intent);
			break;
		default:
			break;
		}
		// Runs after every click, back included, so a keyword saved above appears at the top of
		// the history list at once.
		initSerach();

	}

	public void netSearch(String key) {
		// Builds the relative query from the fields above and the coordinates held by appContext;
		// the reply comes back on hand.
		String url = "business?pageStartIndex=" + mStart + "&pageSize=" + Size + "&businessType=" + businessType + "&areaId=" + areaId + "&defaultSort=" +
				defaultSort + "&Longitude=" + appContext.getmLongitude() + "&Latitude=+" + appContext.getmLatitude() + "&key=" + key;
		ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));
	}

	/**
	 * 解析 开始 :服务器返回的数据。
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(SearchActivity.this, "找不到地址", Toast.LENGTH_SHORT).show();

			} else if (msg.what == 100) {
				Toast.makeText(SearchActivity.this, "传输失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;

				// 判断服务端返回的数据是否为"[]"，如果为"[]"则提示“没有找到你想要的”
				// 一定要先判断null，不然没有数据体会崩溃
				if (result == null || result.equals("[]")) {
					Toast.makeText(SearchActivity.this, "搜不到你想要的", Toast.LENGTH_SHORT).show();
				} else {
					if (result != null) {
						Log.i("-------serach-----", result);
						Gson gson = new Gson();
						// Gson maps the array into BusniessBeanb objects, and each becomes a
						// string map whose keys must match those read in convert.
						List<BusniessBeanb> busniessBeans = gson.fromJson(result, new TypeToken<List<BusniessBeanb>>() {
						}.getType());
						List<Map<String, String>> jsonListMap = new ArrayList<Map<String, String>>();
						for (int i = 0; i < busniessBeans.size(); i++) {
							BusniessBeanb busniessBean = busniessBeans.get(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("businessId", busniessBean.getBusinessId());
							map.put("businessName", busniessBean.getBusinessName());
							map.put("businessType", busniessBean.getBusinessType());
							map.put("areaId", busniessBean.getAreaId());
							map.put("businessTel", busniessBean.getBusinessTel());
							map.put("businessAddress", busniessBean.getBusinessAddress());
							map.put("businessIntro", busniessBean.getBusinessIntro());
							map.put("businessLogo", busniessBean.getBusinessLogo());
							map.put("businessLongitude", busniessBean.getBusinessLongitude());// 经度
							map.put("businessLatitude", busniessBean.getBusinessLatitude());// 纬度
							map.put("businessDesc", busniessBean.getBusinessDesc());
							map.put("beginDt", busniessBean.getBeginDt());
							map.put("endDt", busniessBean.getEndDt());
							map.put("busineesComment", busniessBean.getBusineesComment());// 评论数
							map.put("commentGrate", busniessBean.getCommentGrate());// 星级
							map.put("businessHours", busniessBean.getBusinessHours());
							map.put("distance", busniessBean.getDistance());
							jsonListMap.add(map);
						}
						try {
							// Cleared and refilled in place because the adapter holds this list;
							// dismiss then closes the loading dialog.
							Searchmap.clear();
							for (Map<String, String> resmap : jsonListMap) {
								Searchmap.add(resmap);
							}
							progressDialog.dismiss();
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}

		}

	};
}
