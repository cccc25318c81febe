/*
 * Lists the signed-in member's prizes. The member id is read from the "USER" shared preferences
 * and "order/prize?memberId=<id>" is requested on the thread pool. The handler turns the returned
 * JSON array into string maps that back a CommonAdapter. onCreate reads preferences before
 * initData so the URL carries the id, and it builds the adapter before any response can arrive.
 * Tapping a row opens MyJiangOrderActivity with that row's order id, status and type.
 */
package com.telbelio.user;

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
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyJiangpingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private String USERNAME, USERID, memberIntegral;
	private MyListView m_listview;
	/**
	 * The adapter's backing list; it is filled in place and never reassigned.
	 */
	private List<Map<String, String>> jiangPingList = new ArrayList<Map<String, String>>();
	private CommonAdapter<Map<String, String>> adapter;
	private TextView jiangping_havelist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_jiangping);
		findViewById();
		getUser_2();
		initListView();
		initData();
	}

	/**
	 * Missing keys fall back to "", so a user with no stored id sends a request whose memberId is
	 * empty.
	 */
	private void getUser_2() {
		SharedPreferences preferences = getSharedPreferences("USER", MODE_PRIVATE);
		USERNAME = preferences.getString("USERNAME", "");
		USERID = preferences.getString("USERID", "");
		memberIntegral = preferences.getString("Integral", "");
		Log.i("MyIntergral", memberIntegral);
	}

	
	@Override
	protected void initView() {

		
	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		m_listview = (MyListView) findViewById(R.id.list_myjiangping_details);
		iv_back.setOnClickListener(this);
		jiangping_havelist = (TextView) findViewById(R.id.jiangping_havelist);
	}

	/**
	 * Same request as onResume; since onResume follows onCreate, the first display fetches the
	 * list twice.
	 */
	public void initData() {
		String url = "order/prize?memberId=" + USERID;
		ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches each time the screen comes back to the foreground, so prizes won elsewhere
		// show up on return.
		String url = "order/prize?memberId=" + USERID;
		ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));

	}

	/**
	 * Each row shows the prize name, the win date after the "中奖日期：" prefix, and the image loaded
	 * from proImg.
	 */
	private void initListView() {
		adapter = new CommonAdapter<Map<String, String>>(MyJiangpingActivity.this, jiangPingList,
				R.layout.item_jiangping) {

			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {

				helper.setText(R.id.tv_jiangping_title, item.get("proName"));
				helper.setText(R.id.tv_jiangping_desc, "中奖日期：" + item.get("createDate"));
				helper.setImageByUrl(R.id.iv_content_pic, item.get("proImg"));
			}

		};

		// Called while the list is still empty; rows appear after the handler fills the list and
		// notifies again.
		adapter.notifyDataSetChanged();
		m_listview.setAdapter(adapter);

	}

	/**
	 * Created on the main thread: what 404 and 100 toast an error, and 200 carries the JSON body
	 * in obj; a null body is ignored.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(MyJiangpingActivity.this, "找不到地址", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(MyJiangpingActivity.this, "传输失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;

				if (result != null) {
					Log.i("FragmentIntegral------:", result);
					// The body is parsed as a JSON array of MyJiangpingBean, and each bean becomes
					// a map holding the fields the rows and the click handler read.
					Gson gson = new Gson();
					List<MyJiangpingBean> jiFenBeans = gson.fromJson(result,
							new TypeToken<List<MyJiangpingBean>>() {
							}.getType());
					List<Map<String, String>> jsonListMap = new ArrayList<Map<String, String>>();
					// Cleared before the refill so that each response, from onCreate and from
					// every onResume, replaces the rows instead of appending to them.
					jiangPingList.clear();
					for (int i = 0; i < jiFenBeans.size(); i++) {
						MyJiangpingBean jiFenBean = jiFenBeans.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("proId", jiFenBean.getProId());
						map.put("businessId",
								jiFenBean.getBusinessId());
						map.put("orderId",
								jiFenBean.getOrderId());
						map.put("status",
								jiFenBean.getStatus());
						map.put("orderType", jiFenBean.getOrderType());
						map.put("createDate", jiFenBean.getCreateDate());
						map.put("proName", jiFenBean.getProName());
						map.put("proPrice", jiFenBean.getProPrice());
						map.put("vipPrice", jiFenBean.getVipPrice());
						map.put("integral", jiFenBean.getIntegral());
						map.put("transNum", jiFenBean.getTransNum());
						map.put("status", jiFenBean.getStatus());
						map.put("proImg",jiFenBean.getProImg());
						map.put("proDescribe", jiFenBean.getProDescribe());				
						
						jsonListMap.add(map);
					}

					for (Map<String, String> resmap : jsonListMap) {
						jiangPingList.add(resmap);
						Log.i("----jiangPingList-----", resmap.toString());
					}
					// The "no prizes" text shows only when the response array is empty and is
					// hidden again as soon as a later response has rows.
					if (jsonListMap.size()==0) {
						jiangping_havelist.setVisibility(View.VISIBLE);
					}else{
						jiangping_havelist.setVisibility(View.GONE);
					}

					// Re-installed on every response; each install replaces the previous listener,
					// so only one is ever active.
					myOnItemClick();
					adapter.notifyDataSetChanged();

				}
			}

		}
	};

	private void myOnItemClick() {
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes jiangPingList directly, so each click reads the map shown in
				// that row after the latest refill.
				Intent intent = new Intent(getBaseContext(), MyJiangOrderActivity.class);
				intent.putExtra("orderId", jiangPingList.get(position).get("orderId"));
				Log.i("MyJiangpingActivity", "-----orderId----"+jiangPingList.get(position).get("orderId"));
				intent.putExtra("status", jiangPingList.get(position).get("status"));
				Log.i("MyJiangpingActivity", "----status-----"+jiangPingList.get(position).get("status"));
				intent.putExtra("orderType", jiangPingList.get(position).get("orderType"));
				Log.i("MyJiangpingActivity", "-----orderType----"+jiangPingList.get(position).get("orderType"));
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

}
