/*
 * Lists the signed-in member's bank cards. initData takes the user id from AppContext, binds
 * listMap to a CommonAdapter over item_card rows, and requests "bankCard/<id>" on the thread pool.
 * The reply reaches hand on the main thread, where Gson turns the JSON array into CardBean
 * objects. Each bean is copied into a String map and appended to listMap, and then the header
 * count and adapter are refreshed. The add-card row opens AddBankCardActivity and the back image
 * finishes.
 */
package com.telbelio.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.application.AppContext;
import com.telbelio.bean.CardBean;
import com.telbelio.main.R;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyCrardBagActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;// 返回
	private TextView tv_my_bankcard;// 我的银行卡
	CommonAdapter<Map<String, String>> adapter;
	/**
	 * The handler appends to this list and the adapter reads it. It is changed only on the main
	 * thread, so notifyDataSetChanged after appending keeps the ListView in step.
	 */
	List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	private RelativeLayout rl_addCard;
	ListView item_card_listview;
	String memberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_my_card_bag);
		findViewById();
		initView();
		initData();
	}

	/**
	 * findViewById has run by now, so item_card_listview is set. The adapter is bound to the empty
	 * list before the request goes out, so the reply only has to append and notify.
	 */
	private void initData() {
		AppContext appContext = (AppContext) getApplication();
		memberId = appContext.getUSERID();// 获取用户ID
		adapter = new CommonAdapter<Map<String, String>>(MyCrardBagActivity.this, listMap,
				R.layout.item_card) {
			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {
				// Each row shows only openBank and cardNum. bankCardId and memberId stay in the
				// map without being displayed.
				helper.setText(R.id.item_card_name, item.get("openBank"));
				helper.setText(R.id.item_card_number, item.get("cardNum"));
			}
		};

		item_card_listview.setAdapter(adapter);
		item_card_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		// For example, user id "42" gives the path "bankCard/42".
		String url = "bankCard/" + memberId;

		ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));
	}

	Handler hand = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(getApplication(), "找不到地址", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {

			} else if (msg.what == 100) {
				Toast.makeText(getApplication(), "传输失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				List<CardBean> listCard = new ArrayList<CardBean>();
				if (result != null) {
					Log.i("MyCrardBagActivity:", " -------card list------- "+result);
					Gson gson = new Gson();
					// The anonymous TypeToken subclass keeps the generic type List<CardBean> at
					// run time, so Gson builds CardBean elements rather than generic maps. A JSON
					// array of n objects yields n beans.
					List<CardBean> cardBeans = gson.fromJson(result,
							new TypeToken<List<CardBean>>() {
							}.getType());

					Iterator cardIterator = cardBeans.iterator();
					while (cardIterator.hasNext()) {
						CardBean cardBean = (CardBean) cardIterator.next();
						Map<String, String> map = new HashMap<String, String>();
						map.put("bankCardId", cardBean.getBankCardId());
						map.put("memberId", cardBean.getMemberId());
						map.put("openBank", cardBean.getOpenBank());
						map.put("cardNum", cardBean.getCardNum());
						// listMap is not cleared first, so each 200 reply adds its cards after any
						// already held.
						listMap.add(map);
					}
					// For example, with two cards in listMap the header reads "  我的银行卡（2）", using
					// listMap.size() after appending.
					tv_my_bankcard.setText("  我的银行卡（"+listMap.size()+"）");
					adapter.notifyDataSetChanged();
				}
			}
		};
	};

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_addCard = (RelativeLayout) findViewById(R.id.rl_addCard);
		item_card_listview = (ListView) findViewById(R.id.item_card_listview);
		tv_my_bankcard = (TextView) findViewById(R.id.tv_my_bankcard);
	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
		rl_addCard.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回
			finish();
			break;
		case R.id.rl_addCard://添加卡
			// This activity is not finished, so going back from the add-card screen returns here.
			Intent intent = new Intent(MyCrardBagActivity.this,AddBankCardActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
