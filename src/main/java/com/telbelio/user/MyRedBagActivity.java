/*
 * Shows the signed-in member's red packets as a list of coloured rows. initData queues one GET
 * request for the first page, then builds the adapter over listMap. handler turns a 200 reply into
 * maps, appends them to listMap and refreshes the list. handler is created on the main thread
 * while the activity is built, so its messages are handled only after onCreate has returned, when
 * adapter already exists. Only the back button reacts to taps.
 */
package com.telbelio.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.application.AppContext;
import com.telbelio.bean.RedPackageBean;
import com.telbelio.main.R;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 功能：我的红包 */
public class MyRedBagActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	/**
	 * Draws each map in listMap through convert, so rows appear only after handler adds maps and
	 * calls notifyDataSetChanged.
	 */
	CommonAdapter<Map<String, String>> adapter;
	ListView redpackage_list;

	/**
	 * Backing list shared by adapter and handler; each reply adds to it and never clears it.
	 */
	List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();

	/**
	 * pageStartIndex stays 0 and pageSize 10 in this class, so only the first ten records are
	 * asked for.
	 */
	int pageStartIndex = 0;
	int pageSize = 10;
	/**
	 * Scratch value written by convert for each row it draws; nothing else reads it.
	 */
	int size = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_reb_bag);
		findViewById();
		initView();
		initData();
	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		redpackage_list = (ListView) findViewById(R.id.redpackage_list);
	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
	}

	void initData() {
		// The member id read from the application object becomes the memberId query value.
		String memberId = ((AppContext) getApplication()).getUSERID();
		String url = "redEnvelope?memberId=" + memberId
				+ "&pageStartIndex=" + pageStartIndex + "&pageSize=" + pageSize;
		// The request runs on the pool thread, and its outcome comes back to handler as a message
		// whose what is 404, 100 or 200.
		ThreadPoolUtils.execute(new HttpGetThread(handler, "", url));

		adapter = new CommonAdapter<Map<String, String>>(MyRedBagActivity.this,
				listMap, R.layout.item_redpackage) {

			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {

				// size is the row's index in listMap, so colours follow row order. The 1st row gets
				// wdpq_lv, the 2nd wdpq_lan, the 3rd wdpq_huang, and the 4th wdpq_lv again.
				size = listMap.indexOf(item);
				if (size % 3 == 0) {
					helper.setBackgroundColor(R.id.item_redpackage_linear,
							"#FFB1D035");
					helper.setBackgroundPic(R.id.item_redpackage_pic,
							R.drawable.wdpq_lv);
				} else if (size % 3 == 1) {
					helper.setBackgroundColor(R.id.item_redpackage_linear,
							"#FF45D1EF");
					helper.setBackgroundPic(R.id.item_redpackage_pic,
							R.drawable.wdpq_lan);
				} else if (size % 3 == 2) {
					helper.setBackgroundColor(R.id.item_redpackage_linear,
							"#FFCA3C");
					helper.setBackgroundPic(R.id.item_redpackage_pic,
							R.drawable.wdpq_huang);
				}

				// String concatenation turns a missing key into the text null, so a bean without
				// RedMoney shows as ¥null.
				helper.setText(R.id.item_redpackage_money,
						"¥" + item.get("RedMoney"));
				helper.setText(R.id.item_redpackage_needknow,
						item.get("RedName"));
				// Shows the validity range as StartDt~EndDt from the same map.
				helper.setText(R.id.item_redpackage_time, item.get("StartDt")
						+ "~" + item.get("EndDt"));
			}

		};

		redpackage_list.setAdapter(adapter);
		// Row taps are accepted but do nothing here.
		redpackage_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A 404 or 100 shows a short toast and leaves the list unchanged.
			if (msg.what == 404) {
				Toast.makeText(getApplication(), "找不到地址", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 100) {
				Toast.makeText(getApplication(), "传输失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 200) {
				// For 200, msg.obj holds the reply body as a String; a null body is ignored.
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("MyRedBagActivity", "-------res-------:" + result);
					Gson gson = new Gson();

					List<RedPackageBean> redPackageBeans;
					// Malformed JSON is caught and treated like an empty reply, so a bad body
					// never reaches the loop.
					try {
						redPackageBeans = gson.fromJson(
								result, new TypeToken<List<RedPackageBean>>() {
								}.getType());
					} catch (JsonParseException e) {
						redPackageBeans = null;
					}
					// A body that parses to null also stops here, without touching the list.
					if (redPackageBeans == null) {
						return;
					}

					// Each bean becomes a map with seven keys that convert and later code read by
					// name; for example, a reply of three beans adds three rows after any already
					// shown.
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
					// Needed so the ListView redraws with the rows just appended.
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
		}
	}

}
