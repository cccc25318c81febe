/*
 * Lists the member's ticket orders, orderType 03, in three tabs by status 02, 03 and 07, with
 * pull-to-refresh and load-more through ptrTicket. Every request is built from pageStartIndex,
 * pageSize, memberId and status, and is sent with the handler from latestReply.restart(handler).
 * handler turns OrderBean lists into maps in listMap, clearing first only when isRefresh is set,
 * and then ends whichever pull gesture was running. Tapping a row opens MyTicketExchange with the
 * order's ids. A RESULT_OK return reloads the current tab from page 0.
 */
package com.telbelio.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.application.AppContext;
import com.telbelio.bean.OrderBean;
import com.telbelio.integral.MyTicketExchange;
import com.telbelio.main.R;
import com.telbelio.pulltorefresh.PullToRefreshLayout;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.LatestReply;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 功能：我的卡券 */
public class MyTicket extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

	ImageView iv_back;
	TextView user_ticket_notuse1, user_ticket_notuse2;
	TextView user_ticket_used1, user_ticket_used2;
	TextView user_ticket_invalid1, user_ticket_invalid2;

	CommonAdapter<Map<String, String>> adapter;
	ListView user_ticket_listview;
	/**
	 * Backing list for adapter: tab switches and reloads clear it, load-more appends to it, and a
	 * refresh reply replaces it.
	 */
	List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	/**
	 * Offset sent to the server: 0 for a new tab, refresh or reload, and raised by 10 for each
	 * load-more, so two load-mores ask from 20.
	 */
	int pageStartIndex = 0;
	int pageSize = 10;
	/**
	 * The pull container whose refresh and load-more gestures call onRefresh and onLoadMore, and
	 * which handler tells when each gesture has finished.
	 */
	private PullToRefreshLayout ptrTicket;

	String memberId;
	/** 当前标签的状态：02未使用，03已使用，07已失效 */
	String status = "02";
	/** 刷新标记 如果为true就是刷新 */
	Boolean isRefresh = false;
	/** 加载更多标记 如果为true就是加载更多 */
	Boolean isLoadMore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_ticket);
		// Read before initData so the first URL already has the member id.
		memberId = ((AppContext) getApplication()).getUSERID();
		findViewById();
		initView();
		initData();
	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		user_ticket_notuse1 = (TextView) findViewById(R.id.user_ticket_notuse1);
		user_ticket_notuse2 = (TextView) findViewById(R.id.user_ticket_notuse2);
		user_ticket_used1 = (TextView) findViewById(R.id.user_ticket_used1);
		user_ticket_used2 = (TextView) findViewById(R.id.user_ticket_used2);
		user_ticket_invalid1 = (TextView) findViewById(R.id.user_ticket_invalid1);
		user_ticket_invalid2 = (TextView) findViewById(R.id.user_ticket_invalid2);
		ptrTicket = (PullToRefreshLayout) findViewById(R.id.refresh_view1);
		ptrTicket.setOnRefreshListener(this);
		user_ticket_listview = (ListView) findViewById(R.id.user_ticket_listview);

		// Only the label views of the three tabs take clicks; the bar views are only recoloured.
		user_ticket_notuse1.setOnClickListener(this);
		user_ticket_used1.setOnClickListener(this);
		user_ticket_invalid1.setOnClickListener(this);

	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
	}

	void initData() {
		adapter = new CommonAdapter<Map<String, String>>(MyTicket.this, listMap, R.layout.item_ticket) {

			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {

				// The picture is loaded from the proImg URL, and the date line prefixes endDt with
				// the validity label.
				helper.setImageByUrl(R.id.item_ticket_pic, item.get("proImg"));
				helper.setText(R.id.item_ticket_name, item.get("proName"));
				helper.setText(R.id.item_ticket_date, "有效期至：" + item.get("endDt"));
			}
		};
		user_ticket_listview.setAdapter(adapter);
		// The first load asks for status=02, matching the status field's default.
		String url = "order?pageStartIndex=" + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
				+ memberId + "&orderType=03&status=02";
		ThreadPoolUtils.execute(new HttpGetThread(latestReply.restart(handler), "", url));

		user_ticket_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent detali = new Intent(MyTicket.this, MyTicketExchange.class);

				Bundle bundle = new Bundle();
				// The row's orderId, businessId, proId and proImg go in one bundle under the extra
				// key BusinessID, with sixTowProType fixed to DZ.
				bundle.putString("orderId", listMap.get(position).get("orderId"));
				bundle.putString("businessId", listMap.get(position).get("businessId"));
				bundle.putString("proId", listMap.get(position).get("proId"));
				bundle.putString("img", listMap.get(position).get("proImg"));
				bundle.putString("sixTowProType", "DZ");
				
				detali.putExtra("BusinessID", bundle);
				// Request code 222 is the one onActivityResult checks before reloading.
				startActivityForResult(detali, 222);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and a cancelled result leave the list as it is.
		if (requestCode == 222) {
			if (resultCode == RESULT_OK) {
				// Reloads the selected tab from the first page.
				listMap.clear();
				adapter.notifyDataSetChanged();
				pageStartIndex = 0;
				Log.i("onNewIntent", "------------------");
				// Uses the status field, so the reload stays on whichever tab was selected.
				String url = "order?pageStartIndex=" + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
						+ memberId + "&orderType=03&status=" + status;
				ThreadPoolUtils.execute(new HttpGetThread(latestReply.restart(handler), "", url));
			}
		}
	}

	// 处理子线程返回数据
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(getApplication(), "找不到地址", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(getApplication(), "传输失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				// msg.obj is expected to be the body String; a null body adds nothing.
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("MyTicket", "----------------" + result);
					Gson gson = new Gson();
					// The TypeToken lets Gson build a List of OrderBean rather than untyped maps.
					List<OrderBean> orderBeans = gson.fromJson(result, new TypeToken<List<OrderBean>>() {
					}.getType());
					// 如果为刷新
					if (isRefresh) {
						listMap.clear();
					}
					// Each order becomes a map of seventeen fields; the rows read proImg, proName
					// and endDt, and the tap handler reads orderId, businessId and proId.
					for (int i = 0; i < orderBeans.size(); i++) {
						OrderBean orderBean = orderBeans.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("orderId", orderBean.getOrderId());
						map.put("proId", orderBean.getProId());
						map.put("memberId", orderBean.getMemberId());
						map.put("orderMoney", orderBean.getOrderMoney());
						map.put("conPoints", orderBean.getConPoints());
						map.put("gainPoints", orderBean.getGainPoints());
						map.put("payType", orderBean.getPayType());
						map.put("status", orderBean.getStatus());
						map.put("createDate", orderBean.getCreateDate());
						map.put("orderType", orderBean.getOrderType());
						map.put("verCode", orderBean.getVerCode());
						map.put("proName", orderBean.getProName());
						map.put("proDescribe", orderBean.getProDescribe());
						map.put("proImg", orderBean.getProImg());
						map.put("businessName", orderBean.getBusinessName());
						
						map.put("endDt", orderBean.getEndDt());
						map.put("businessId", orderBean.getBusinessId());
						
						listMap.add(map);
						Log.i("MyTicket", "----------------" + listMap.size());
					}
					// Redraws the list once after all rows of this reply are appended.
					adapter.notifyDataSetChanged();
				}
			}

			// 如果为刷新结束刷新
			if (isRefresh) {
				// This sits outside the what checks, so a 404 or 100 reply also ends the refresh
				// gesture; clearing the flag stops a later reply from finishing it again.
				ptrTicket.refreshFinish(0);
				isRefresh = false;
			}
			// 如果为加载结束加载
			if (isLoadMore) {
				// Works like the refresh case for load-more, so a failed page still stops the
				// loading indicator.
				ptrTicket.loadmoreFinish(0);
				isLoadMore = false;
			}
		}
	};

	/** Only the latest request's reply is passed on to handler. */
	private final LatestReply latestReply = new LatestReply();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.user_ticket_notuse1:
			// Resets all three tabs first, so only the tapped one is left highlighted.
			cleanTextColor();
			user_ticket_notuse1.setTextColor(getResources().getColor(R.color.orange));
			user_ticket_notuse2.setBackgroundColor(getResources().getColor(R.color.orange));
			// Clears the old tab's rows at once and restarts paging at 0 before asking for the new
			// status.
			listMap.clear();
			adapter.notifyDataSetChanged();
			pageStartIndex = 0;
			// Stored so that refresh, load-more and reload after an exchange ask for the same tab.
			status = "02";
			String url = "order?pageStartIndex=" + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
					+ memberId + "&orderType=03&status=02";
			ThreadPoolUtils.execute(new HttpGetThread(latestReply.restart(handler), "", url));
			break;
		case R.id.user_ticket_used1:
			cleanTextColor();
			user_ticket_used1.setTextColor(getResources().getColor(R.color.orange));
			user_ticket_used2.setBackgroundColor(getResources().getColor(R.color.orange));
			listMap.clear();
			adapter.notifyDataSetChanged();
			pageStartIndex = 0;
			status = "03";
			String url2 = "order?pageStartIndex=" + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
					+ memberId + "&orderType=03&status=03";
			ThreadPoolUtils.execute(new HttpGetThread(latestReply.restart(handler), "", url2));
			break;
		case R.id.user_ticket_invalid1:
			cleanTextColor();
			user_ticket_invalid1.setTextColor(getResources().getColor(R.color.orange));
			user_ticket_invalid2.setBackgroundColor(getResources().getColor(R.color.orange));
			listMap.clear();
			adapter.notifyDataSetChanged();
			pageStartIndex = 0;
			status = "07";
			String url3 = "order?pageStartIndex=" + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
					+ memberId + "&orderType=03&status=07";
			ThreadPoolUtils.execute(new HttpGetThread(latestReply.restart(handler), "", url3));
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A refresh always asks for the first page again, and isRefresh makes handler replace the
		// list rather than append.
		pageStartIndex = 0;
		isRefresh = true;
		String url3 = "order?pageStartIndex=" + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
				+ memberId + "&orderType=03&status=" + status;
		ThreadPoolUtils.execute(new HttpGetThread(latestReply.restart(handler), "", url3));
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The literal 10 equals pageSize, so each load-more asks for the next ten records of the
		// current status.
		pageStartIndex += 10;
		isLoadMore = true;
		String url3 = "order?pageStartIndex=" + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
				+ memberId + "&orderType=03&status=" + status;
		ThreadPoolUtils.execute(new HttpGetThread(latestReply.restart(handler), "", url3));
	}

	/** 将三个切换的TextView字体 横线 都变成初始 */
	void cleanTextColor() {
		// Black text and white bars are the unselected look for every tab.
		user_ticket_notuse1.setTextColor(Color.BLACK);
		user_ticket_notuse2.setBackgroundColor(Color.WHITE);
		user_ticket_used1.setTextColor(Color.BLACK);
		user_ticket_used2.setBackgroundColor(Color.WHITE);
		user_ticket_invalid1.setTextColor(Color.BLACK);
		user_ticket_invalid2.setBackgroundColor(Color.WHITE);
	}

	/**
	 * Returns the id set in onCreate, or null if called before it.
	 */
	String getMemberId() {
		return memberId;
	}
}
