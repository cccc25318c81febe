/*
 * Shows the logged-in member's prize list. The member id read from the "USER" preferences goes
 * into an "order/prize?memberId=" GET request run on the thread pool. The handler turns the JSON
 * reply into String maps inside jiangPingList, the same list object the adapter draws from. The
 * request is sent from onCreate, onResume, pull-to-refresh and load-more, all with the same URL.
 * Tapping a row opens MyJiangOrderDetailActivity with that row's order id, status and order type.
 */
package com.telbelio.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.bean.MyJiangpingBean;
import com.telbelio.main.R;
import com.telbelio.pulltorefresh.PullToRefreshLayout;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyJiangpingDetailActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
	private MyListView m_listview;
	// listview 列表
	private CommonAdapter<Map<String, String>> adapter;
	private PullToRefreshLayout ptrIntergral;
	// 返回
	private ImageView iv_back;
	/**
	 * Backing list handed to the adapter in initListView; the handler clears and refills this same
	 * object instead of replacing it, so the adapter always reads the current rows.
	 */
	private List<Map<String, String>> jiangPingList = new ArrayList<Map<String, String>>();
	private String USERNAME;
	/**
	 * Filled by getUser_2; a missing preference key gives "", and the request URL then ends in
	 * "memberId=".
	 */
	private String USERID;
	/**
	 * In this class the integral is only logged.
	 */
	private String memberIntegral;
	private TextView jiangping_havelist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_jiangping);

		// 绑定Id
		findViewById();
		// Must run before initData, because every request URL is built from USERID.
		getUser_2();

		// Runs after findViewById because it sets the adapter on m_listview, and before any reply
		// can arrive, since the handler calls adapter.notifyDataSetChanged.
		initListView();
		// 初始化数据
		initData();
	}

	private void getUser_2() {
		// 获取 用户名 积分
		SharedPreferences preferences = getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		USERNAME = preferences.getString("USERNAME", "");
		USERID = preferences.getString("USERID", "");
		memberIntegral = preferences.getString("Integral", "");
		Log.i("MyIntergral", memberIntegral);
	}

	/**
	 * 绑定Id
	 */
	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		m_listview = (MyListView) findViewById(R.id.list_myjiangping_details);
		iv_back.setOnClickListener(this);
		// 没有获奖
		jiangping_havelist = (TextView) findViewById(R.id.jiangping_havelist);

		ptrIntergral = (PullToRefreshLayout) findViewById(R.id.refresh_view2);
		ptrIntergral.setOnRefreshListener(this);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		String url = "order/prize?memberId=" + USERID;
		ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));
	}

	/**
	 * Receives HttpGetThread's outcome on the main thread: what 404 and 100 only show a toast, 200
	 * carries the reply string in obj, and any other code is ignored.
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(MyJiangpingDetailActivity.this, "找不到地址",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(MyJiangpingDetailActivity.this, "传输失败",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				// 把json转化为List<Map<String,String>

				String result = (String) msg.obj;

				if (result != null) {
					Log.i("FragmentIntegral------:", result);
					Gson gson = new Gson();
					// Parses the reply as a JSON array of MyJiangpingBean; each bean becomes one
					// map keyed by the names that convert and the click listener read back.
					List<MyJiangpingBean> jiFenBeans = gson.fromJson(result,
							new TypeToken<List<MyJiangpingBean>>() {
							}.getType());
					List<Map<String, String>> jsonListMap = new ArrayList<Map<String, String>>();
					// Clearing before refilling keeps the double request on first start (onCreate,
					// then onResume) from doubling the rows.
					jiangPingList.clear();
					for (int i = 0; i < jiFenBeans.size(); i++) {
						MyJiangpingBean jiFenBean = jiFenBeans.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("proId", jiFenBean.getProId());
						map.put("businessId", jiFenBean.getBusinessId());
						map.put("orderId", jiFenBean.getOrderId());
						map.put("status", jiFenBean.getStatus());
						map.put("orderType", jiFenBean.getOrderType());
						map.put("createDate", jiFenBean.getCreateDate());
						map.put("proName", jiFenBean.getProName());
						map.put("proPrice", jiFenBean.getProPrice());
						map.put("vipPrice", jiFenBean.getVipPrice());
						map.put("integral", jiFenBean.getIntegral());
						map.put("transNum", jiFenBean.getTransNum());
						map.put("status", jiFenBean.getStatus());
						map.put("proImg", jiFenBean.getProImg());
						map.put("proDescribe", jiFenBean.getProDescribe());
						jsonListMap.add(map);

					}
					for (Map<String, String> resmap : jsonListMap) {
						jiangPingList.add(resmap);
						Log.i("----jiangPingList-----", resmap.toString());
					}
					// An empty array shows the jiangping_havelist text and a non-empty one hides
					// it; for example "[]" gives size 0 and VISIBLE.
					if (jsonListMap.size() == 0) {
						jiangping_havelist.setVisibility(View.VISIBLE);
					} else {
						jiangping_havelist.setVisibility(View.GONE);
					}
					// A fresh click listener is set after each parsed reply and replaces the
					// previous one.
					myOnItemClick();
					adapter.notifyDataSetChanged();
					// Ends the layout's load-more state with 0 after a parsed reply and 1 when obj
					// was null; a 404 or 100 reply calls neither.
					ptrIntergral.loadmoreFinish(0);
				} else {
					ptrIntergral.loadmoreFinish(1);
				}
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		String url = "order/prize?memberId=" + USERID;
		ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));

	}

	private void initListView() {
		adapter = new CommonAdapter<Map<String, String>>(
				MyJiangpingDetailActivity.this, jiangPingList,
				R.layout.item_jiangping) {

			@Override
			public void convert(
					ViewHolder helper,
					Map<String, String> item) {
				// Each row shows proName, the win date after its label, and the image loaded from
				// the proImg URL.
				helper.setText(R.id.tv_jiangping_title, item.get("proName"));
				helper.setText(R.id.tv_jiangping_desc,
						"中奖日期：" + item.get("createDate"));
				helper.setImageByUrl(R.id.iv_content_pic, item.get("proImg"));

			}
		};
		adapter.notifyDataSetChanged();
		m_listview.setAdapter(adapter);
	}

	private void myOnItemClick() {
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(getBaseContext(),
						MyJiangOrderDetailActivity.class); // 传orderId
				// position indexes jiangPingList directly, because the adapter draws from that
				// same list in the same order.
				intent.putExtra("orderId", jiangPingList.get(position).get(
						"orderId"));// 订单ID
				Log.i("MyJiangpingActivity",
						"-----orderId----"
								+ jiangPingList.get(position).get("orderId"));
				// 传status
				intent.putExtra("status", jiangPingList.get(position).get(
						"status"));// 订单状态
				Log.i("MyJiangpingActivity", "----status-----"
						+ jiangPingList.get(position).get("status"));
				intent.putExtra("orderType", jiangPingList.get(position).get(
						"orderType"));// 订单类型
				Log.i("MyJiangpingActivity", "-----orderType----"
						+ jiangPingList.get(position).get("orderType"));
				startActivity(intent);

			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		String url = "order/prize?memberId=" + USERID;
		ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Load-more sends the same request as refresh, so it reloads the whole list instead of
		// fetching a further page.
		String url = "order/prize?memberId=" + USERID;
		ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));
	}

	@Override
	protected void initView() {
	}
}
