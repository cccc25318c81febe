/*
 * Shows a list of businesses matching a search keyword: onCreate reads the keyword from the
 * launching Intent, sends a query at once through netSearch, and fills the list when the reply
 * reaches the Handler. netSearch runs an HttpGetThread on a thread pool and hands it the Handler
 * hand, whose code 200 branch parses the JSON reply into one String map per business and copies
 * the maps into searchmap, the list the adapter displays. The search button saves the typed
 * keyword in a 16-slot ring in SharedPreferences and runs a new query. Tapping a row opens the
 * detail screen.
 */
package com.telbelio.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.application.AppContext;
import com.telbelio.bean.BusniessBeanb;
import com.telbelio.pulltorefresh.PullToRefreshLayout;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.widget.MyListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchresultActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener {
	/**
	 * Backing list for the adapter. The handler refills this same object in place, so the adapter
	 * built over it keeps seeing new results.
	 */
	private List<Map<String, String>> searchmap = new ArrayList<Map<String, String>>();
	/**
	 * Paging parameters sent with every query. No shown code changes them, so each search asks for
	 * rows starting at 0, 10 at a time.
	 */
	private int mStart = 0;// 从第mStart个数据开始加载
	private int Size = 10;// 每次请求所要求加载的数据
	private String defaultSort = null;// 默认排序
	private int areaId = 0;// 区域id
	private int businessType = 0;// 商务类型
	private TextView serach_tv;
	private EditText user_commet_name;
	private MyListView m_listview;
	private CommonAdapter<Map<String, String>> adapter;
	private PullToRefreshLayout ptrIntergral;
	AppContext appContext;
	ProgressDialog progressDialog;
	ImageView iv_detail_back;
	private LinearLayout ly_search;
	private String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		// appContext must be set before initDate, because netSearch reads the longitude and
		// latitude from it while building the URL.
		appContext = (AppContext) this.getApplication();
		key = getIntent().getStringExtra("key");
		progressDialog = showProgressDialog();
		progressDialog.show();
		// The request starts before the views and adapter exist. This works because hand was
		// created on the main thread, so any reply posted to it is handled only after onCreate
		// returns and the adapter is set.
		initDate();
		findViewById();
		initView();
		initListView();
		user_commet_name.setText(key);
	}

	private void initDate() {
		netSearch(key);
	}

	private void initListView() {
		adapter = new CommonAdapter<Map<String, String>>(this, searchmap,
				R.layout.index_item) {
			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {

				helper.setText(R.id.tv_businessName, item.get("businessName"));
				helper.setText(R.id.tv_businessDesc, item.get("businessDesc"));
				helper.setText(R.id.tv_busineesComment,
						"(" + item.get("busineesComment") + "人评论)");
				helper.setText(R.id.tv_busineesjuli, item.get("distance"));
				// A missing or null commentGrate makes equals throw a NullPointerException, which
				// the catch handles by showing start_0, as it does for any grade outside 1 to 5.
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
				
				Log.i("-------serach-----", String.valueOf(item.get("businessLogo")));

				helper.setImageByUrl(R.id.iv_business_logo, item.get("businessLogo"));
			}
		};
		adapter.notifyDataSetChanged();
		m_listview.setAdapter(adapter);
	}

	private void myOnItemClick() {

		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent detali = new Intent(SearchresultActivity.this,
						GoosDetail.class);
				Bundle bundle = new Bundle();
				// position indexes searchmap directly, so the list must stay in the same order as
				// the rows the adapter shows.
				bundle.putString("businessId", searchmap.get(position)
						.get("businessId"));
				bundle.putString("proId", searchmap.get(position).get("proId"));
				bundle.putString("proImg", searchmap.get(position).get("proImg"));
				detali.putExtra("BusinessID", bundle);
				startActivity(detali);
			}
		});
	}

	@Override
	protected void findViewById() {
		serach_tv = (TextView) findViewById(R.id.serach_tv);
		user_commet_name = (EditText) findViewById(R.id.user_commet_name);
		m_listview = (MyListView) findViewById(R.id.intergral_more_listview);
		ptrIntergral = (PullToRefreshLayout) findViewById(R.id.refresh_integral_more);
		iv_detail_back = (ImageView) findViewById(R.id.iv_detail_back);
		ly_search = (LinearLayout) findViewById(R.id.ly_search);

		iv_detail_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void initView() {
		myOnItemClick();
		ptrIntergral.setOnRefreshListener(this);

		serach_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The emptiness check trims the text, but the untrimmed text is what gets saved
				// and searched. The field is cleared only after both calls have read it.
				if (!user_commet_name.getText().toString().trim().equals("")) {
					save(user_commet_name.getText().toString());
					netSearch(user_commet_name.getText().toString());
					user_commet_name.setText("");
				} else {
					Toast.makeText(SearchresultActivity.this, "请输入关键字",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Created with no Looper argument while the Activity is being built on the main thread, so
	 * handleMessage runs there and may touch views. what 404 and 100 only show a toast and dismiss
	 * the dialog. what 200 carries the reply text in obj.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(SearchresultActivity.this, "找不到地址",
						Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			} else if (msg.what == 100) {
				Toast.makeText(SearchresultActivity.this, "传输失败",
						Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result == null) {

					Toast.makeText(SearchresultActivity.this, "搜不到你想要的",
							Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				} else if (result != null) {
					Log.i("SearchreultActity", "-------serach-----" + result);
					Gson gson = new Gson();
					// TypeToken keeps the generic List type at runtime so Gson can build
					// BusniessBeanb elements rather than raw maps.
					List<BusniessBeanb> businessBeanbs = gson.fromJson(result,
							new TypeToken<List<BusniessBeanb>>() {
							}.getType());
					List<Map<String, String>> jsonListMap = new ArrayList<Map<String, String>>();
					for (int i = 0; i < businessBeanbs.size(); i++) {
						BusniessBeanb businessBeanb = businessBeanbs.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("businessId", businessBeanb.getBusinessId());
						map.put("businessName", businessBeanb.getBusinessName());
						map.put("businessType", businessBeanb.getBusinessType());
						map.put("areaId", businessBeanb.getAreaId());
						map.put("businessTel", businessBeanb.getBusinessTel());
						map.put("businessAddress",
								businessBeanb.getBusinessAddress());
						map.put("businessIntro", businessBeanb.getBusinessIntro());
						map.put("businessLogo", businessBeanb.getBusinessLogo());
						map.put("businessLongitude",
								businessBeanb.getBusinessLongitude());
						map.put("businessLatitude",
								businessBeanb.getBusinessLatitude());
						map.put("businessDesc", businessBeanb.getBusinessDesc());
						map.put("beginDt", businessBeanb.getBeginDt());
						map.put("endDt", businessBeanb.getEndDt());
						map.put("busineesComment",
								businessBeanb.getBusineesComment());
						map.put("commentGrate", businessBeanb.getCommentGrate());
						map.put("businessHours", businessBeanb.getBusinessHours());
						// The unit is added here, so a distance of 1.5 is displayed as "1.5km".
						map.put("distance", businessBeanb.getDistance() + "km");
						jsonListMap.add(map);
					}
					// An empty array still reaches the copy step below, so the old results are
					// cleared and the dialog is dismissed as well as the toast being shown.
					if (businessBeanbs.size() == 0) {
						Toast.makeText(getApplication(), "亲，请求无数据",
								Toast.LENGTH_SHORT).show();
					}
					try {
						// Clearing and re-adding keeps the adapter's list reference. Assigning a
						// new list to searchmap would leave the adapter showing stale data.
						searchmap.clear();
						for (Map<String, String> resmap : jsonListMap) {
							searchmap.add(resmap);
						}
						progressDialog.dismiss();
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
	};

	// 保存搜索记录，最多循环保存16条
	public void save(String path) {
		// Stores keywords as path0 to path15, with point naming the next slot to write.
		SharedPreferences SAVE = getSharedPreferences("save",
				MODE_PRIVATE);
		int n = SAVE.getInt("point", 0);
		SharedPreferences.Editor editor = SAVE.edit();
		editor.putString("path" + n, path);
		// Wraps the slot index so the oldest entry is overwritten. For example, with point at 15
		// this writes path15 and resets point to 0, so the next save replaces path0.
		editor.putInt("point", (n + 1) % 16);
		editor.commit();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		Toast.makeText(SearchresultActivity.this, "刷新成功", Toast.LENGTH_SHORT)
				.show();

		// Neither pull gesture sends a new request. Each only redraws the current searchmap and
		// ends the gesture.
		adapter.notifyDataSetChanged();
		pullToRefreshLayout.refreshFinish(0);

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		Toast.makeText(SearchresultActivity.this, "加载成功", Toast.LENGTH_SHORT)
				.show();

		adapter.notifyDataSetChanged();
		pullToRefreshLayout.loadmoreFinish(0);

	}

	public void netSearch(String key) {
		// String.valueOf turns a null key, as when the Intent has no "key" extra, into the text
		// "null" instead of throwing.
		String encodedKey = String.valueOf(key);
		try {
			// Encodes the keyword as UTF-8 percent escapes, with spaces becoming '+', so it can
			// sit safely in the query string.
			encodedKey = URLEncoder.encode(encodedKey, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The path is relative, with no host. A null defaultSort is concatenated as the text
		// "null".
		String url = "business?pageStartIndex=" + mStart + "&pageSize=" + Size
				+ "&businessType=" + businessType + "&areaId=" + areaId
				+ "&defaultSort=" + defaultSort + "&Longitude="
				+ appContext.getmLongitude() + "&Latitude=+"
				+ appContext.getmLatitude() + "&key=" + encodedKey;
		// The reply comes back asynchronously through hand, so searchmap is updated only on the
		// main thread.
		ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));
	}

}
