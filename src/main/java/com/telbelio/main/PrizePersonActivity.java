/*
 * Shows a list of prize winners fetched from the server. onCreate binds the views, builds an
 * adapter over integralList, wires the back button and requests the first page. onResume requests
 * the same page again, so a fresh start sends two requests. A background HttpGetThread reports
 * back through the handler hand, which turns each JSON record into a string map, refills
 * integralList in place and refreshes the adapter, showing an empty-list notice when no records
 * come back.
 */
package com.telbelio.main;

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
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.bean.PersonZhongjiangBean;
import com.telbelio.config.Constants;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中奖详情
 */
public class PrizePersonActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back; // 返回按钮
	private MyListView m_listview;
	private CommonAdapter<Map<String, String>> adapter;

	private List<Map<String, String>> integralList = new ArrayList<Map<String, String>>();

	/**
	 * start and size are never changed here, so every request asks for the page starting at 0 with
	 * 10 rows.
	 */
	private int start = 0;
	private int size = 10;
	private String url = Constants.SERVER + "/cxlm_webservice/api/activity/actRetWinList?pageStartIndex=0&pageSize=10";
	// 中奖人姓名
	private String USERNAME;

	// 会员ID
	private String USERID;

	// 会员积分
	private String memberIntegral;

	TextView prize_havelist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prize_person);
		// Must run before initListView and initView, which use m_listview and iv_back and would
		// throw NullPointerException if those were still null.
		findViewById();
		initListView();
		initView();
		initDate();
	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		m_listview = (MyListView) findViewById(R.id.list_jiangping_person_details);
		prize_havelist=(TextView) findViewById(R.id.prize_havelist);
	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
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

	private void initListView() {

		// The adapter holds integralList itself, so the handler must clear and add to that same
		// list rather than assign a new one, or the screen would keep showing the old rows.
		adapter = new CommonAdapter<Map<String, String>>(this, integralList, R.layout.item_jiangping_person) {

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
				helper.setText(R.id.tv_jiangping_title, item.get("activeTitle"));
				helper.setText(R.id.item_zhongjiang_name, item.get("memberName"));
				helper.setText(R.id.tv_jiangping_desc, item.get("proName"));
				helper.setText(R.id.item_nearby_all_tiem, item.get("startDate"));
				helper.setImageByUrl2(R.id.iv_content_person_head, item.get("memberPhone"));
			}
		};

		adapter.notifyDataSetChanged();
		m_listview.setAdapter(adapter);
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	private void initDate() {
		// With start 0 and size 10 the path is
		// "activity/actRetWinList?pageStartIndex=0&pageSize=10"; the result arrives later on hand.
		String personurl = "activity/actRetWinList?pageStartIndex=" + start + "&pageSize=" + size;
		ThreadPoolUtils.execute(new HttpGetThread(hand, "", personurl));
	}

	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The worker reports by message code: 404 and 100 only show a toast and leave the list
			// unchanged, while 200 carries the response body in msg.obj.
			if (msg.what == 404) {
				Toast.makeText(PrizePersonActivity.this, "找不到地址", Toast.LENGTH_SHORT).show();

			} else if (msg.what == 100) {
				Toast.makeText(PrizePersonActivity.this, "传输失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("FragmentIntegral------:", result);
					Gson gson = new Gson();
					List<PersonZhongjiangBean> jiFenBeans;
					// A body that is not a JSON array of records is treated like no data:
					// jiFenBeans becomes null and the method returns before the list is cleared,
					// so earlier rows stay visible.
					try {
						jiFenBeans = gson.fromJson(result,
								new TypeToken<List<PersonZhongjiangBean>>() {
								}.getType());
					} catch (JsonSyntaxException e) {
						jiFenBeans = null;
					}
					if (jiFenBeans == null) {
						return;
					}
					List<Map<String, String>> jsonListMap = new ArrayList<Map<String, String>>();

					// Clearing only after parsing succeeds replaces the previous rows instead of
					// appending, so repeated loads from onResume do not duplicate entries.
					integralList.clear();
					for (int i = 0; i < jiFenBeans.size(); i++) {
						PersonZhongjiangBean jiFenBean = jiFenBeans.get(i);
						Map<String, String> map = new HashMap<String, String>();

						map.put("seriesNo", jiFenBean.getSeriesNo());
						map.put("memberId", jiFenBean.getMemberId());
						map.put("memberName", jiFenBean.getMemberName());
						map.put("activProId", jiFenBean.getActivProId());
						map.put("startDate", jiFenBean.getStartDate());
						map.put("winStatus", jiFenBean.getWinStatus());
						map.put("applyReason", jiFenBean.getApplyReason());
						map.put("resule", jiFenBean.getResule());
						map.put("relNum", jiFenBean.getResule());
						map.put("memberPhone", jiFenBean.getMemberPhone());
						map.put("proName", jiFenBean.getProName());
						map.put("activeTitle", jiFenBean.getActiveTitle());
						jsonListMap.add(map);
					}
					for (Map<String, String> resmap : jsonListMap) {
						integralList.add(resmap);
						Log.i("------nearbyList-------", resmap.toString());
					}
					// An empty array still clears the list, so the notice appears over an empty
					// list.
					if (jsonListMap.size() == 0) {
						prize_havelist.setVisibility(View.VISIBLE);
					}else{
						prize_havelist.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
				}
			}
		};

	};

	@Override
	protected void onResume() {
		super.onResume();
		String personurl = "activity/actRetWinList?pageStartIndex=" + start + "&pageSize=" + size;
		// Runs after onCreate on first start and again on every return to the screen, so the list
		// is reloaded each time the activity resumes.
		ThreadPoolUtils.execute(new HttpGetThread(hand, "", personurl));
	}

}
