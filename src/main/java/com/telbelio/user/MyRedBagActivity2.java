/*
 * Lets the member pick a red packet for an exchange order from two tabs, notuse with stu 1 and
 * invalid with stu 2. Every tab click clears listMap, resets pageStartIndex to 0 and sends a GET
 * for that stu. Each request goes out with the handler returned by latestReply.restart(handler)
 * rather than handler itself. handler parses the reply into maps for the adapter. When the caller
 * sets isFromShop, tapping a row either returns RedMoney and RedId with RESULT_OK or shows a
 * refusal toast.
 */
package com.telbelio.user;

import android.app.Activity;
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
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.application.AppContext;
import com.telbelio.bean.RedPackageBean;
import com.telbelio.main.FavrobleExchangGoodsVolley;
import com.telbelio.main.R;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.LatestReply;
import com.telbelio.thread.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 功能：兑换商品页面优惠券页面 */
public class MyRedBagActivity2 extends Activity implements View.OnClickListener{

	private ImageView iv_back;
	/**
	 * In each pair, the 1 view is the clickable label whose text colour shows the chosen tab, and
	 * the 2 view is the bar whose background turns orange.
	 */
	TextView user_redbag_notuse1,user_redbag_notuse2;
	TextView user_redbag_invalid1,user_redbag_invalid2;
	CommonAdapter<Map<String, String>> adapter;
	ListView redbag_list;
	List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	int pageStartIndex = 0;
	int pageSize = 10;
	/**
	 * Saved in initData so that tab reloads in onClick build their URLs with the same member id.
	 */
	String memberId;
	// stu value of the tab whose rows are shown.
	int stu = 1;
	/**
	 * restart is called before every request, including the first, and its result is what
	 * HttpGetThread receives.
	 */
	private final LatestReply latestReply = new LatestReply();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_red_bag2);
		findById();
		initData();
	}

	void findById(){
		iv_back = (ImageView) findViewById(R.id.iv_back);
		redbag_list = (ListView) findViewById(R.id.redbag_list);
		
		user_redbag_notuse1=(TextView) findViewById(R.id.user_redbag_notuse1);
		user_redbag_notuse2=(TextView) findViewById(R.id.user_redbag_notuse2);
		
		user_redbag_invalid1=(TextView) findViewById(R.id.user_redbag_invalid1);
		user_redbag_invalid2=(TextView) findViewById(R.id.user_redbag_invalid2);
		
		// Only the back icon and the two labels get click handling; the bar views are only
		// recoloured.
		iv_back.setOnClickListener(this);
		user_redbag_invalid1.setOnClickListener(this);
		user_redbag_notuse1.setOnClickListener(this);
	}
	
	void initData() {
		memberId = ((AppContext) getApplication()).getUSERID();
		// The first load asks for stu=1, matching the initial stu value, so the notuse tab is the
		// one shown first.
		String url = "redEnvelope?memberId=" + memberId + "&pageStartIndex=" + pageStartIndex + "&pageSize=" + pageSize+"&stu=1";
		ThreadPoolUtils.execute(new HttpGetThread(latestReply.restart(handler), "", url));

		adapter = new CommonAdapter<Map<String, String>>(MyRedBagActivity2.this, listMap, R.layout.item_redbag) {

			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {
				// Rows show RedMoney, RedName and EndDt; RedQuota is kept in the map only for the
				// tap check.
				helper.setText(R.id.item_redbag_money, item.get("RedMoney"));
				helper.setText(R.id.item_redbag_content, item.get("RedName"));
				helper.setText(R.id.item_redbag_time, item.get("EndDt"));
			}

		};
		redbag_list.setAdapter(adapter);
		redbag_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without isFromShop set to true in the starting intent, row taps do nothing.
				if (getIntent().getBooleanExtra("isFromShop", false)) {
					// vipPrice comes from the caller's intent and RedQuota from the tapped row;
					// Float.parseFloat throws if either is null or not a number.
					String vipPrice1=getIntent().getStringExtra("vipPrice");
					String redQuota1=listMap.get(position).get("RedQuota");
					float vipPrice=Float.parseFloat(vipPrice1);
					float redQuota=Float.parseFloat(redQuota1);
					Log.i("MyRedBagActivity2", "----------------vipPrice:"+vipPrice+"        redQuota:" + redQuota);
					// A bag from the notuse tab applies only when the price reaches its quota.
					// vipPrice 100 with RedQuota 100 is accepted, while vipPrice 50 with RedQuota
					// 100 is refused with a toast.
					if (stu != 1 || vipPrice<redQuota) {
						Toast.makeText(MyRedBagActivity2.this, "该红包不能使用", Toast.LENGTH_LONG).show();
					}else {
						// Builds the result intent with the chosen row's RedMoney and RedId for
						// the caller, then closes this screen with RESULT_OK.
						Intent intent = new Intent(MyRedBagActivity2.this, FavrobleExchangGoodsVolley.class);
						intent.putExtra("redMoney", listMap.get(position).get("RedMoney"));
						intent.putExtra("redId", listMap.get(position).get("RedId"));
						setResult(RESULT_OK, intent);
						finish();
					}
					
				}
			}
		});
	}

	/**
	 * Handles replies the same way as the single-tab red packet list: 404 and 100 give toasts, and
	 * 200 appends parsed rows.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(getApplication(), "找不到地址", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(getApplication(), "传输失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				// msg.obj is expected to be the body String; a null body changes nothing.
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("MyRedBagActivity2", "-------res-------:" + result);
					Gson gson = new Gson();
					List<RedPackageBean> redPackageBeans;
					// A JSON parse failure is treated as no rows rather than an error.
					try {
						redPackageBeans = gson.fromJson(result, new TypeToken<List<RedPackageBean>>() {
						}.getType());
					} catch (JsonParseException e) {
						redPackageBeans = null;
					}
					// Leaves the list as it is, so after a tab switch it stays empty.
					if (redPackageBeans == null) {
						return;
					}

					// Appends one seven-key map per bean; the clear done in onClick before the
					// request keeps one tab's rows from mixing with the other's.
					for (int i = 0; i < redPackageBeans.size(); i++) {
						RedPackageBean redPackageBean = redPackageBeans.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("EndDt", redPackageBean.getEndDt());
						map.put("RedId", redPackageBean.getRedId());
						map.put("RedMoney", redPackageBean.getRedMoney());
						map.put("RedName", redPackageBean.getRedName());
						map.put("RedQuota", redPackageBean.getRedQuota());
						map.put("StartDt", redPackageBean.getStartDt());
						map.put("Status", redPackageBean.getStatus());
						listMap.add(map);
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.user_redbag_notuse1:
			// Swaps the highlight: the invalid label and bar go back to black and white, and the
			// notuse pair turns orange.
			user_redbag_invalid1.setTextColor(Color.BLACK);
			user_redbag_invalid2.setBackgroundColor(Color.WHITE);
			
			user_redbag_notuse1.setTextColor(getResources().getColor(R.color.orange));
			user_redbag_notuse2.setBackgroundColor(getResources().getColor(R.color.orange));
			
			// 重新加载数据
			stu = 1;
			// Clearing and notifying before the request empties the visible list at once, instead
			// of leaving the old tab's rows until the reply arrives.
			listMap.clear();
			adapter.notifyDataSetChanged();
			pageStartIndex = 0;
			String url2 = "redEnvelope?memberId=" + memberId + "&pageStartIndex=" + pageStartIndex + "&pageSize="
					+ pageSize + "&stu=1";
			// The request carries stu=1 to match the stu value set above, which the row tap check
			// reads.
			ThreadPoolUtils.execute(new HttpGetThread(latestReply.restart(handler), "", url2));
			break;
		case R.id.user_redbag_invalid1:
			// Highlights the invalid tab and resets the notuse pair.
			user_redbag_invalid1.setTextColor(getResources().getColor(R.color.orange));
			user_redbag_invalid2.setBackgroundColor(getResources().getColor(R.color.orange));
			
			user_redbag_notuse1.setTextColor(Color.BLACK);
			user_redbag_notuse2.setBackgroundColor(Color.WHITE);
			
			// 重新加载数据
			stu = 2;
			// With stu set to 2, any row tap from this tab is refused by the check in onItemClick.
			listMap.clear();
			adapter.notifyDataSetChanged();
			pageStartIndex = 0;
			String url = "redEnvelope?memberId=" + memberId + "&pageStartIndex=" + pageStartIndex + "&pageSize="
					+ pageSize + "&stu=2";
			ThreadPoolUtils.execute(new HttpGetThread(latestReply.restart(handler), "", url));
			break;
		}
		
	}

}
