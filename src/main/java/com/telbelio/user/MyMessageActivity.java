/*
 * Lists announcements. initData sends one GET for "announcement" with a page start and size on the
 * thread pool, builds an adapter over listMap, and sets up row taps. The handler parses the JSON
 * reply into maps that are appended to listMap, then refreshes the adapter. Tapping a row passes
 * that row's content, name and release time to MessageDetailActivity.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.bean.MessageBean;
import com.telbelio.main.R;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessageActivity extends BaseActivity implements
		View.OnClickListener {
	ListView message_listview;
	private ImageView iv_back;
	CommonAdapter<Map<String, String>> adapter;
	List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();

	/**
	 * Sent as query values; neither changes in this class, so the URL is always
	 * announcement?pageStartIndex=0&pageSize=10.
	 */
	int pageStartIndex = 0;
	int pageSize = 10;

	/**
	 * Handles HttpGetThread's outcome on the main thread: 404 and 100 show a toast, 200 carries
	 * the reply in obj, and a null obj leaves the list as it was.
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(getApplication(), "找不到地址", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 100) {
				Toast.makeText(getApplication(), "传输失败", Toast.LENGTH_SHORT)
						.show();

			} else if (msg.what == 200) {
				// 把json转化为List<Map<String,String>
				String result = (String) msg.obj;
				List<Map<String, String>> listMap2 = new ArrayList<Map<String, String>>();
				if (result != null) {
					Log.i("MyMessageActivity:", " -------res------- " + result);

					Gson gson = new Gson();
					List<MessageBean> messagesBeans = gson.fromJson(result,
							new TypeToken<List<MessageBean>>() {
							}.getType());
					// Each MessageBean becomes a map appended to listMap, which the adapter reads;
					// listMap is not cleared first, so each 200 reply adds to the rows already
					// there.
					for (int i = 0; i < messagesBeans.size(); i++) {
						MessageBean messageBean = messagesBeans.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("AnnContent", messageBean.getAnnContent());
						map.put("AnnId", messageBean.getAnnId());
						map.put("AnnName", messageBean.getAnnName());
						map.put("ReleaseTime", messageBean.getReleaseTime());
						listMap.add(map);
					}

					adapter.notifyDataSetChanged();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		// Must run first so that initData can attach the adapter and the click listener to
		// message_listview.
		findViewById();
		initData();
	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);

		message_listview = (ListView) findViewById(R.id.message_listview);
		iv_back.setOnClickListener(this);
	}

	@Override
	protected void initView() {
	}

	void initData() {

		String url = "announcement?pageStartIndex=" + pageStartIndex
				+ "&pageSize=" + pageSize;
		ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));

		adapter = new CommonAdapter<Map<String, String>>(this, listMap,
				R.layout.item_message) {

			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {

				helper.setText(R.id.tv_my_message_title, item.get("AnnName"));
				helper.setText(R.id.tv_my_message_time,
						item.get("ReleaseTime"));
				// The third text view is always set to an empty string.
				helper.setText(R.id.tv_my_message_timeDeatils, "");

			}

		};

		message_listview.setAdapter(adapter);

		message_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(MyMessageActivity.this,
						MessageDetailActivity.class);
				// position maps straight into listMap, the list the adapter was built on.
				intent.putExtra("AnnContent", listMap.get(position).get(
						"AnnContent"));
				intent.putExtra("AnnName", listMap.get(position).get("AnnName"));
				intent.putExtra("ReleaseTime", listMap.get(position).get(
						"ReleaseTime"));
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
