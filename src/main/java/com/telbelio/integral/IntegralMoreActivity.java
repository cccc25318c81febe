/*
 * Shows a pull-to-refresh, pageable list of products fetched as a JSON array over Volley and lets
 * the user open one on the IntergralExchange screen. onCreate shows a loading dialog and queues
 * the first page request before building the views; Volley hands the response back on the main
 * thread, so the adapter exists by the time the listener fills integralList. netIntegral builds
 * the query URL, and getJSONByVolley parses each record into a string map, appends it, advances
 * the paging state and redraws the list. Refresh and load-more share integralList, mStart, Size
 * and the refreshing flag, which tells the response listener whether to replace or append.
 */
package com.telbelio.integral;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.config.Constants;
import com.telbelio.main.R;
import com.telbelio.pulltorefresh.PullToRefreshLayout;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分更多Activity
 * 
 */
public class IntegralMoreActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener {
	private MyListView m_listview;
	/**
	 * Backing list shared by the adapter and the item click handler, so a row position indexes
	 * straight into it.
	 */
	private List<Map<String, String>> integralList = new ArrayList<Map<String, String>>();
	private CommonAdapter<Map<String, String>> adapter;
	/**
	 * Offset sent as pageStartIndex on the next load-more; only the response listener advances it.
	 */
	private int mStart = 0;
	private int Size = 10;
	/**
	 * Stays null here, so string concatenation puts the text null into the query.
	 */
	private String defaultSort = null;// 默认排序
	private int areaId = 0;
	private int businessType = 0;
	ProgressDialog progressdialog;
	/**
	 * Set by onRefresh and read once by the next array response, which then clears the list
	 * instead of appending; the error path resets it too, so a later load-more appends.
	 */
	private boolean refreshing = false;
	private PullToRefreshLayout ptrIntergral;
	private TextView comment_title;
	private LinearLayout LinearLayout1;

	@Override
	public ProgressDialog showProgressDialog() {

		// The returned dialog is not shown here; onCreate calls show on it, and both Volley
		// listeners dismiss it.
		ProgressDialog dialog = null;
		if (dialog != null) {
			dialog.cancel();
		}
		dialog = new ProgressDialog(IntegralMoreActivity.this);
		Drawable drawable = IntegralMoreActivity.this.getResources()
				.getDrawable(R.drawable.loading_animation);
		dialog.setIndeterminateDrawable(drawable);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setMessage("加载中...");
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_more);
		// The dialog must exist before the first request is queued, because the response and error
		// listeners both call dismiss on progressdialog.
		progressdialog = showProgressDialog();
		progressdialog.show();
		initDate();
		findViewById();
		initView();
		initListView();
	}

	// 添加积分商品
	private void initDate() {

		netIntegral(mStart, Size, businessType, areaId, defaultSort);

	}

	/**
	 * A type of 1 fetches a JSON object and only prints it; any other type fetches an array and
	 * fills the list.
	 */
	private void getJSONByVolley(String JSONDataUrl, final int type) {

		// 新建Volley请求队列，非阻塞
		RequestQueue requestQueue = getRequestQueue();

		if (type == 1) {

			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					Request.Method.GET, JSONDataUrl,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							System.out.println("response" + "=" + response);
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							System.out.println("sorry,Error");
						}
					});
			// 将Request加入队列
			requestQueue.add(jsonObjectRequest);

		} else {
			// 获得一个数组
			JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
					Request.Method.GET, JSONDataUrl,
					new Response.Listener<JSONArray>() {

						@Override
						public void onResponse(JSONArray jsonArray) {
							Log.i("jsonArray", jsonArray.toString());
							// A refresh discards the old rows and sets the offset to zero so that
							// the advance below counts from the first page.
							if (refreshing) {
								integralList.clear();
								mStart = 0;
								refreshing = false;
							}

							for (int i = 0; i < jsonArray.length(); i++) {
								try {
									// Every field is read with getString, which throws if the key
									// is missing. The item is then skipped, because the map is
									// added to the list only after all fields are read, and the
									// loop goes on with the next one.
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									Map<String, String> map = new HashMap<String, String>();
									map.put("proId",
											jsonObject.getString("proId"));
									map.put("businessId",
											jsonObject.getString("businessId"));
									map.put("proName",
											jsonObject.getString("proName"));
									map.put("proType",
											jsonObject.getString("proType"));
									map.put("proPrice",
											jsonObject.getString("proPrice"));
									map.put("vipPrice",
											jsonObject.getString("vipPrice"));
									map.put("isIntegral",
											jsonObject.getString("isIntegral"));
									map.put("integral",
											jsonObject.getString("integral"));
									map.put("transNum",
											jsonObject.getString("transNum"));
									map.put("proStock",
											jsonObject.getString("proStock"));
									map.put("addTime",
											jsonObject.getString("addTime"));
									map.put("status",
											jsonObject.getString("status"));

									map.put("proImg",
											jsonObject.getString("proImg"));
									map.put("startTime",
											jsonObject.getString("startTime"));
									map.put("endTime",
											jsonObject.getString("endTime"));
									map.put("isOnlinePay",
											jsonObject.getString("isOnlinePay"));
									map.put("isRedPay",
											jsonObject.getString("isRedPay"));
									map.put("activeType",
											jsonObject.getString("activeType"));
									map.put("proDescribe",
											jsonObject.getString("proDescribe"));
									map.put("proCont",
											jsonObject.getString("proCont"));
									map.put("useRule",
											jsonObject.getString("useRule"));
									integralList.add(map);
								} catch (JSONException e) {

									e.printStackTrace();
								}
							}
							// The loading dialog is dismissed when the array arrives and when the
							// request fails.
							progressdialog.dismiss();
							// Pages overlap nothing and skip nothing only as far as the server
							// honours these values: after the first load of 10, mStart becomes 10
							// and Size becomes 11, so the next request asks for 11 rows from
							// offset 10, after which mStart is 21 and Size is 12.
							mStart = mStart + Size;
							Size = Size + 1;
							adapter.notifyDataSetChanged();
							// Ends the load-more animation with code 0 on this path and code 1 on
							// the error path below.
							ptrIntergral.loadmoreFinish(0);
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							refreshing = false;
							progressdialog.dismiss();
							ptrIntergral.loadmoreFinish(1);
						}
					});
			requestQueue.add(jsonArrayRequest);
		}
	}

	private void initListView() {

		adapter = new CommonAdapter<Map<String, String>>(
				IntegralMoreActivity.this, integralList,
				R.layout.item_makeintegral_more) {

			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {

				helper.setText(R.id.tv_news_title, item.get("proName"));// 标题
				helper.setText(R.id.tv_content_desc, item.get("proDescribe"));// 描述
				// The text labelled as the remaining count comes from transNum, while proStock
				// fills the total count view further down.
				helper.setText(R.id.tv_proStock, "剩余数"
						+ item.get("transNum"));// 剩余数
				helper.setText(R.id.tv_integral, "积分" + item.get("integral"));// 积分
				helper.setTextWithLine(R.id.tv_beforePrice,
						"￥" + item.get("proPrice"));// 之前的钱
				helper.setText(R.id.item_nearby_all_count,
						item.get("proStock"));// 总数
				// The image URL is the server base, a fixed upload folder and the record's proImg
				// file name.
				helper.setImageByUrl(R.id.iv_content_pic,
						Constants.SERVER + "/hdyx_admin/uplodfile/"
								+ item.get("proImg"));

			}
		};

		// 刷新适配器
		adapter.notifyDataSetChanged();
		m_listview.setAdapter(adapter);
	}

	private void myOnItemClick() {
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes businessId, proId and proImg (under the key img) inside one Bundle stored
				// as the BusinessID extra, so the target screen must unpack that Bundle rather
				// than read top-level extras.
				Intent detali = new Intent(IntegralMoreActivity.this,
						IntergralExchange.class);
				Bundle bundle = new Bundle();
				bundle
						.putString("businessId", integralList.get(position).get(
								"businessId"));
				bundle.putString("proId", integralList.get(position)
						.get("proId"));

				bundle.putString("img", integralList.get(position)
						.get("proImg"));
				detali.putExtra("BusinessID", bundle);

				startActivity(detali);
			}
		});

	}

	@Override
	protected void findViewById() {
		m_listview = (MyListView) findViewById(R.id.intergral_more_listview);

		ptrIntergral = (PullToRefreshLayout) findViewById(R.id.refresh_integral_more);
		comment_title = (TextView) findViewById(R.id.comment_title);
		comment_title.setText("更多商品");

		LinearLayout1 = (LinearLayout) findViewById(R.id.LinearLayout1);
		LinearLayout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	@Override
	protected void initView() {
		myOnItemClick();
		// The activity itself receives both refresh and load-more callbacks from the layout.
		ptrIntergral.setOnRefreshListener(IntegralMoreActivity.this);

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		Toast.makeText(IntegralMoreActivity.this, "刷新成功", Toast.LENGTH_SHORT)
				.show();
		// Refresh reloads from the first page. The result replaces the contents of
		// integralList.
		refreshing = true;
		// Only the start is reset here. Size keeps its grown value, so a refresh after several
		// loads asks for more than 10 rows.
		netIntegral(0, Size, businessType, areaId, defaultSort);
		// The request has only been queued at this point, so this redraws the current rows; the
		// new data is drawn from the response listener.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		Toast.makeText(IntegralMoreActivity.this, "加载成功", Toast.LENGTH_SHORT)
				.show();
		// Uses the offset and size left by the last successful response, so a failed load retries
		// the same page.
		netIntegral(mStart, Size, businessType, areaId, defaultSort);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The start, size and filter parameters are appended in order to a fixed query that asks for
	 * one product type, and the URL always goes out as an array request.
	 */
	public void netIntegral(int start, int size, int businessType, int areaId,
			String defaultSort) {

		// 拼接积分商品列表的请求地址
		String intergralpicurl = Constants.SERVER + "/cxlm_webservice/api/product?proType='JF'&pageStartIndex="
				+ start
				+ "&pageSize="
				+ size
				+ "&businessType="
				+ businessType
				+ "&areaId="
				+ areaId
				+ "&defaultSort=" + defaultSort;

		getJSONByVolley(intergralpicurl, 0);

	}
}
