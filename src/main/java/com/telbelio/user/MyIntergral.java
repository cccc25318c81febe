/*
 * Shows the member's point balance and a list of products that can be bought with points. onCreate
 * reads the balance and user fields from the "USER" preferences and binds the views. It then
 * attaches an adapter to the shared integralList and starts a background GET. That request's
 * Handler parses the JSON reply and appends rows to the same list before notifying the adapter.
 * Tapping a row opens IntergralExchange with that row's ids, and the header controls either go
 * back or open two other point screens.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.bean.JiFenBean;
import com.telbelio.config.Constants;
import com.telbelio.integral.IntegralMoreActivity;
import com.telbelio.integral.IntergralExchange;
import com.telbelio.main.MakeIntegral;
import com.telbelio.main.R;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的积分
 */

public class MyIntergral extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_haveMore;
	private TextView tv_my_intergalDetial;
	private MyListView m_listview;
	private RelativeLayout lv_recommendgoods;
	private String USERNAME;
	private String USERID;
	private String memberIntegral;
	/**
	 * Backing list shared by reference with the adapter: the handler appends to it and row clicks
	 * read it by position, so adapter rows and list indexes line up.
	 */
	private List<Map<String, String>> integralList = new ArrayList<Map<String, String>>();
	private CommonAdapter<Map<String, String>> adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_intergral_details);
		// Order matters: getUser_2 must run before initView, which reads memberIntegral;
		// findViewById must run before initView and initListView, which use the views;
		// initListView must run before initDate so the adapter exists when the handler calls
		// notifyDataSetChanged.
		getUser_2();
		findViewById();
		initView();
		initListView();
		initDate();
		myOnItemClick();

	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_haveMore = (TextView) findViewById(R.id.tv_haveMore_integral);
		tv_my_intergalDetial = (TextView) findViewById(R.id.my_intergalDetial);
		m_listview = (MyListView) findViewById(R.id.list_myIntergral_details);
		lv_recommendgoods = (RelativeLayout) findViewById(R.id.lv_recommendgoods);
		lv_recommendgoods.setOnClickListener(this);
	}
	private void getUser_2() {
		SharedPreferences preferences = this.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		// Missing keys fall back to the empty string, which initView later shows as "0".
		USERNAME = preferences.getString("USERNAME", "");
		USERID = preferences.getString("USERID", "");
		memberIntegral=preferences.getString("Integral", "");
		Log.e("MyIntergral", memberIntegral);
	}
	private void initListView() {
		adapter=new CommonAdapter<Map<String, String>>(this, integralList, R.layout.item_nearby2) {

			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {
				helper.setText(R.id.tv_news_title,item.get("proName"));
				helper.setText(R.id.tv_content_desc,item.get("proDescribe"));
				helper.setText(R.id.item_nearby_all_count,item.get("proStock"));
				helper.setText(R.id.tv_integral,"积分"+item.get("integral"));
				helper.setTextWithLine(R.id.tv_beforePrice, "￥"+item.get("proPrice"));
				helper.setText(R.id.tv_exchangeNum,item.get("transNum"));

				// The image path is the server base, then the upload folder, then the stored file
				// name: "a.jpg" gives SERVER + "/hdyx_admin/uplodfile/a.jpg".
				String url=Constants.SERVER + "/hdyx_admin/uplodfile/"+item.get("proImg");
				helper.setImageByUrl(R.id.iv_content_pic, url);
			}
		};
		adapter.notifyDataSetChanged();
		m_listview.setAdapter(adapter);
	}
	private void myOnItemClick() {
		//列表的点击事件
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				//启动商品详情页面
				Intent detali=new Intent(MyIntergral.this,IntergralExchange.class);
				Bundle bundle=new Bundle();
				// position indexes integralList directly, matching the adapter order; the three
				// values travel inside a nested Bundle under the "BusinessID" extra, so the
				// receiver must unpack that bundle rather than read top-level extras.
				bundle.putString("businessId", integralList.get(position).get("businessId"));
				bundle.putString("proId", integralList.get(position).get("proId"));
				bundle.putString("img", integralList.get(position).get("proImg"));
				detali.putExtra("BusinessID", bundle);
				startActivity(detali);
			}
		});
	}
	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
		tv_haveMore.setOnClickListener(this);
		// An empty stored balance is shown as "0" rather than a blank field.
		if(memberIntegral.equals("")){tv_my_intergalDetial.setText("0");}else{
		tv_my_intergalDetial.setText(memberIntegral);}
	}
/**
 * 请求积分列表
 */
	private void initDate() {
		// Asks only for 'JF' products and sends pageStartIndex with no value; the reply is
		// delivered to hand.
		String url = "product?proType='JF'&pageStartIndex=";	
		ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));
	}
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 404 and 100 only show a toast; 200 carries the response body as a String in obj, and
			// a null body is ignored.
			if (msg.what == 404) {
				Toast.makeText(MyIntergral.this, "找不到地址", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 100) {
				Toast.makeText(MyIntergral.this, "传输失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("FragmentIntegral------:", result);
					Gson gson = new Gson();
					List<JiFenBean> jiFenBeans = gson.fromJson(result,
							new TypeToken<List<JiFenBean>>() {
							}.getType());
					//将返回的数据填充到listview中
					// 将JavaBean序列加入到集合list
					List<Map<String, String>> jsonListMap = new ArrayList<Map<String, String>>();
					// Each bean is flattened into a string map keyed by field name; "proType" and
					// "activeType" both take getActiveType.
					for (int i = 0; i < jiFenBeans.size(); i++) {
						JiFenBean jiFenBean = jiFenBeans.get(i);				
						Map<String, String> map = new HashMap<String, String>();
						map.put("proId", jiFenBean.getProId());
						map.put("businessId", jiFenBean.getBusinessId());
						map.put("proName", jiFenBean.getProName());
						map.put("proType", jiFenBean.getActiveType());
						map.put("proPrice", jiFenBean.getProPrice());
						map.put("vipPrice", jiFenBean.getVipPrice());
						map.put("isIntegral", jiFenBean.getIsIntegral());
						map.put("integral", jiFenBean.getIntegral());
						map.put("transNum", jiFenBean.getTransNum());
						map.put("proStock", jiFenBean.getProStock());
						map.put("addTime", jiFenBean.getAddTime());
						map.put("status", jiFenBean.getStatus());
						map.put("proImg", jiFenBean.getProImg());

						map.put("startTime", jiFenBean.getStartTime());

						map.put("endTime", jiFenBean.getEndTime());

						map.put("isOnlinePay", jiFenBean.getIsOnlinePay());
						map.put("isRedPay", jiFenBean.getIsRedPay());
						map.put("activeType", jiFenBean.getActiveType());
						map.put("proDescribe", jiFenBean.getProDescribe());
						map.put("proCont", jiFenBean.getProCont());
						map.put("useRule", jiFenBean.getUseRule());
						jsonListMap.add(map);
					}
					// Rows are appended rather than replacing earlier ones, so a second reply
					// would add its rows after the first batch.
					for (Map<String, String> resmap : jsonListMap) {
						integralList.add(resmap);
						//打印查看列表
						Log.i("------nearbyList-------", resmap.toString());
					}
					adapter.notifyDataSetChanged();
				}
			}

		};
	};
	@Override
	public void onClick(View v) {
		// Back closes the screen; the "more" text opens MakeIntegral and the recommended-goods
		// block opens IntegralMoreActivity.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_haveMore_integral:
			openActivity(MakeIntegral.class);
			break;
		case R.id.lv_recommendgoods:
			openActivity(IntegralMoreActivity.class);
			break;
		default:
			break;
		}

	}

}
