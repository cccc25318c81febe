/*
 * Shows a paged, pull-to-refresh list of products from the "product" endpoint, filtered by three
 * popup buttons for type, area and sort. The filter state lives in mStart, businessType, areaId
 * and defaultSort. Filter clicks and refreshes clear listMap, reset mStart to 0 and call
 * netIntegral, while load-more raises mStart by 10 and keeps the rows already shown. hander parses
 * a 200 reply's JSON into JiFenBean objects and turns each into a string map appended to listMap,
 * which the CommonAdapter renders. Tapping a row sends its ids, image and type to
 * IntergralExchange.
 */
package com.telbelio.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.PopupAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.bean.JiFenBean;
import com.telbelio.config.Constants;
import com.telbelio.integral.IntergralExchange;
import com.telbelio.model.Model;
import com.telbelio.pulltorefresh.PullToRefreshLayout;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.LatestReply;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.widget.PopupButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SixTowCard extends BaseActivity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener{
	private PullToRefreshLayout ptrSixTow = null;
	private ImageView iv_back; 
	/**
	 * The same list object is handed to the adapter and is only ever cleared or appended to, never
	 * replaced.
	 */
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	private List<String> cValues;
	private ListView m_listview;
	private ListView lvtype_parent, lvtype_child, lvarea, lvsort;
	private CommonAdapter<Map<String, String>> adapter;
	private PopupButton pbtn_area,pbtn_type, pbtn_sort;
	private Intent intent;
	LayoutInflater inflater;
	// 分页：起始位置和每页显示多少数据
	private int mStart = 0;
	/**
	 * Sent as pageSize; onLoadMore advances by a literal 10 that matches it, so after two
	 * load-more pulls mStart is 20 and the request asks for items 20 to 29.
	 */
	private int Size = 10;
	private final LatestReply latestReply = new LatestReply();
	
	//排序，
	private int defaultSort = 0;
	private int areaId = 0;
	/**
	 * Quoted, comma-separated proType values copied straight into the query string; the default
	 * asks for both YH and DZ products.
	 */
	private String businessType = "'YH','DZ'";
	@Override
	public ProgressDialog showProgressDialog() {
		ProgressDialog dialogWaiting = null;
		if(dialogWaiting!=null)
			dialogWaiting.cancel();
			 dialogWaiting = new ProgressDialog(this);
		Drawable indeterminateDrawable = getResources().getDrawable(R.drawable.loading_animation);
		dialogWaiting.setIndeterminateDrawable(indeterminateDrawable);
		dialogWaiting.setIndeterminate(true);
		dialogWaiting.setCancelable(true);
		dialogWaiting.setMessage("加载中...");
		return dialogWaiting;
	}
	ProgressDialog progressdialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_six_tow);
		inflater = LayoutInflater.from(this);
		ptrSixTow = (PullToRefreshLayout) findViewById(R.id.refresh_sixtow);
		ptrSixTow.setOnRefreshListener(this);
		// Each call to showProgressDialog builds a new dialog. This one stays up until a reply
		// with code 200 and a non-null body, or with code 404 or 100.
		progressdialog=showProgressDialog();
		progressdialog.show();
		findViewById();
		initView();
		// The first request goes out before initListView creates adapter. This works because
		// hander was built on the main thread, so its reply can only be handled after onCreate
		// returns.
		initDate();
		initListView();
		initPopwindow(inflater);
		initAreaPop(inflater);
		initSortPop(inflater);
		// Must run after initListView, which rebinds m_listview from the view found in
		// findViewById to sixtow_listview; the click listener goes on that second list.
		MyOnItemClick();
	}
	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		m_listview =  (ListView) findViewById(R.id.m_listview);
	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
	}
	private void initPopwindow(LayoutInflater inflater) {
		pbtn_type = (PopupButton) findViewById(R.id.pbtn_type);
		// 设置第一级menu
		View type = inflater.inflate(R.layout.popup_tow_list, null);
		lvtype_parent = (ListView) type.findViewById(R.id.parent_lv);  
		final PopupAdapter typeParent = new PopupAdapter(this, R.layout.item_popwindow, Model.CORE_TOPLIST, R.drawable.normal, R.drawable.press);
		lvtype_parent.setAdapter(typeParent);  
		lvtype_parent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				typeParent.setPressPostion(position);
				typeParent.notifyDataSetChanged();
				pbtn_type.setText(Model.CORE_TOPLIST[position]);
				pbtn_type.setTextColor(getResources().getColor(R.color.orange));
				// Old rows vanish at once. The new first page is appended only when the reply
				// arrives.
				listMap.clear();
				adapter.notifyDataSetChanged();
				// Position 0 resets every filter, 1 resets area and sort and keeps only YH, and
				// any later entry keeps area and sort and keeps only DZ. For example, with areaId
				// 3, position 2 sends proType='DZ'&areaId=3, while position 1 would send areaId=0.
				if(position == 0){
					mStart = 0;
					areaId  = 0;
					defaultSort = 0;
					businessType = "'YH','DZ'";
					netIntegral(mStart,Size,businessType,areaId,defaultSort);
				}else if(position == 1){
					mStart = 0;
					areaId  = 0;
					defaultSort = 0;
					businessType = "'YH'";
					netIntegral(mStart,Size,businessType,areaId,defaultSort);
				}else{
					mStart = 0;
					businessType = "'DZ'";
					netIntegral(mStart,Size,businessType,areaId,defaultSort);
				}
				pbtn_type.hidePopup();
			}
		});
		pbtn_type.setPopupView(type);
	}
	private void initAreaPop(LayoutInflater inflater) {
		pbtn_area = (PopupButton) findViewById(R.id.pbtn_area);
		// 设置第一级menu
		View area = inflater.inflate(R.layout.popup, null);
		lvarea = (ListView) area.findViewById(R.id.lv);  
		// This local adapter hides the field of the same name, which is why the list adapter below
		// is reached through SixTowCard.this.adapter.
		final PopupAdapter adapter = new PopupAdapter(this, R.layout.item_popwindow, Model.AREALIST_TOPLIST, R.drawable.normal, R.drawable.press);
		lvarea.setAdapter(adapter);  
		lvarea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setPressPostion(position);
				adapter.notifyDataSetChanged();
				pbtn_area.setText(Model.AREALIST_TOPLIST[position]);
				pbtn_area.setTextColor(getResources().getColor(R.color.orange));
				listMap.clear();
				SixTowCard.this.adapter.notifyDataSetChanged();
				// The first entry resets every filter.
				if(position == 0){
					mStart = 0;
					areaId = 0;
					defaultSort = 0;
					businessType = "'YH','DZ'";
					netIntegral(mStart,Size,businessType,areaId,defaultSort);
				}else{
					mStart = 0;
					// The list position itself becomes the area id, so the third entry after the
					// reset entry (position 3) sends areaId=3.
					areaId = position;
					netIntegral(mStart,Size,businessType,areaId,defaultSort);
				}
				pbtn_area.hidePopup();
			}
		});
		pbtn_area.setPopupView(area);
	}
	private void initSortPop(LayoutInflater inflater) {
		pbtn_sort = (PopupButton) findViewById(R.id.pbtn_sort);
		// 设置第一级menu
		View sort = inflater.inflate(R.layout.popup, null);
		lvsort = (ListView) sort.findViewById(R.id.lv);  
		final PopupAdapter adapter = new PopupAdapter(this, R.layout.item_popwindow, Model.SIXTWO_THREELIST, R.drawable.normal, R.drawable.press);
		lvsort.setAdapter(adapter);  
		lvsort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setPressPostion(position);
				adapter.notifyDataSetChanged();
				listMap.clear();
				SixTowCard.this.adapter.notifyDataSetChanged();
				pbtn_sort.setText(Model.SIXTWO_THREELIST[position]);
				pbtn_sort.setTextColor(getResources().getColor(R.color.orange));
				// Position 0 resets every filter. Position 1 sets defaultSort 4 and any later
				// position sets 5, and both force businessType to 'DZ' while keeping areaId.
				if(position == 0){
					mStart = 0;
					areaId = 0;
					defaultSort = 0;
					businessType = "'YH','DZ'";
					netIntegral(mStart,Size,businessType,areaId,defaultSort);
				}else if(position == 1){
					mStart = 0;
					defaultSort = 4;
					businessType = "'DZ'";
					netIntegral(mStart,Size,businessType,areaId,defaultSort);
				}else{
					mStart = 0;
					defaultSort = 5;
					businessType = "'DZ'";
					netIntegral(mStart,Size,businessType,areaId,defaultSort);
				}
				pbtn_sort.hidePopup();
			}
		});
		pbtn_sort.setPopupView(sort);

	}

	private void initView(View view) {

	}

	private void initListView() {
		m_listview = (ListView) this.findViewById(R.id.sixtow_listview);
		adapter = new CommonAdapter<Map<String, String>>(this, listMap, R.layout.item_sixtwo_card) {

			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {
				// Each row needs a non-null proType, since equals is called on it. DZ gets the
				// ai_icon5 image and anything else ai_icon4. YH shows the free label, and every
				// other type shows vipPrice.
				if(item.get("proType").equals("DZ")){
					helper.setImageResource(R.id.iv_score, R.drawable.ai_icon5_03);
				}else{
					helper.setImageResource(R.id.iv_score, R.drawable.ai_icon4_03);
				}
				if(item.get("proType").equals("YH")){
					helper.setText(R.id.tv_integral, "免费获取");
				}else{
					helper.setText(R.id.tv_integral, "¥"+item.get("vipPrice"));
				}
				helper.setText(R.id.tv_news_title, item.get("proName"));
				helper.setText(R.id.tv_content_desc, item.get("proDescribe"));
				helper.setText(R.id.tv_proStock, "剩余:"+item.get("proStock"));
				// proPrice is shown as the before-price beside the price set above.
				helper.setTextWithLine(R.id.tv_beforePrice, "￥"+item.get("proPrice"));
				helper.setText(R.id.item_sixtwo_havetrans, "已获取:");
				helper.setText(R.id.item_nearby_all_count, item.get("transNum"));
				// The image URL is Constants.SERVER, then the upload folder, then the proImg file
				// name from the reply.
				helper.setImageByUrl(R.id.iv_content_pic, Constants.SERVER + "/hdyx_admin/uplodfile/"+item.get("proImg"));

			}

		};
			adapter.notifyDataSetChanged();
			m_listview.setAdapter(adapter);

	}


	private void initDate() {
		netIntegral(mStart,Size,businessType,areaId,defaultSort);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void MyOnItemClick() {
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent detali = new Intent(SixTowCard.this, IntergralExchange.class);
				Bundle bundle = new Bundle();
				// position indexes listMap directly, the same list the adapter displays. The
				// bundle travels under the single extra key "BusinessID".
				bundle.putString("businessId", listMap.get(position).get("businessId"));
				bundle.putString("proId", listMap.get(position).get("proId"));
				bundle.putString("img", listMap.get(position).get("proImg"));
				bundle.putString("sixTowProType", listMap.get(position).get("proType"));
				detali.putExtra("BusinessID", bundle);
				startActivity(detali);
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
	/**
	 * 下拉刷新
	 */
	 @Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		    // Reloads from offset 0 with the current filters kept; with start 0, netIntegral takes
		    // the restart path.
		    mStart = 0;
			listMap.clear();
			adapter.notifyDataSetChanged();
			netIntegral(mStart,Size,businessType,areaId,defaultSort);
		}
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Appends the next page without clearing listMap, for example moving mStart from 10 to
			// 20.
			mStart += 10;
			adapter.notifyDataSetChanged();
			netIntegral(mStart,Size,businessType,areaId,defaultSort);
		}
	/**
	 * 接口
	 */
	Handler hander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The 404 and 100 branches show a toast, dismiss the dialog, finish load-more and step
			// the offset back. The 200 branch dismisses the dialog and calls loadmoreFinish.
			if (msg.what == 404) {
				//未找到URL
				Toast.makeText(SixTowCard.this, "找不到地址", Toast.LENGTH_SHORT).show();
				progressdialog.dismiss();
				ptrSixTow.loadmoreFinish(1);
				// A failed pull from 10 to 20 returns mStart to 10, so the next pull asks for 20
				// again. The >= 10 guard keeps a failed first page at 0 instead of going negative.
				if (mStart >= 10) mStart -= 10;

			} else if (msg.what == 100) {
				//传输失败
				Toast.makeText(SixTowCard.this, "传输失败", Toast.LENGTH_SHORT).show();
				progressdialog.dismiss();
				ptrSixTow.loadmoreFinish(1);
				if (mStart >= 10) mStart -= 10;

			} else if (msg.what == 200) {
				//传输成功
				String result = (String) msg.obj;
				if(result!=null){
					Log.i("Sixtow------", result);
					Gson gson = new Gson();
					// The body must be a JSON array of JiFenBean. Each bean becomes a map keyed by
					// field name, holding the getter values as returned.
					List<JiFenBean> jiFenBeans = gson.fromJson(result, new TypeToken<List<JiFenBean>>() {}.getType());
					List<Map<String, String>> jsonListMap = new ArrayList<Map<String, String>>();
					for (int i = 0; i < jiFenBeans.size(); i++) {
						JiFenBean jiFenBean = jiFenBeans.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("proId", jiFenBean.getProId());
						map.put("businessId", jiFenBean.getBusinessId());
						map.put("proName", jiFenBean.getProName());
						map.put("activeType", jiFenBean.getActiveType());
						map.put("proPrice", jiFenBean.getProPrice());
						map.put("vipPrice", jiFenBean.getVipPrice());
						map.put("isIntegral", jiFenBean.getIsIntegral());
						map.put("integral", jiFenBean.getIntegral());
						map.put("proType", jiFenBean.getProType());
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
					// New pages go to the end, so load-more results follow the rows already shown.
					for (Map<String,String> resmap:jsonListMap) {
						listMap.add(resmap);
						Log.i("------sixtowList-------",  resmap.toString());
					}
					progressdialog.dismiss();
					adapter.notifyDataSetChanged();
					ptrSixTow.loadmoreFinish(0);
				}else{
					// A null body ends load-more with code 1, the same code the failure branches
					// use, and adds nothing to the list.
					ptrSixTow.loadmoreFinish(1);

				}

			}

		};
	};

	/**
	 * 拼接接口请求
	 */
	public void netIntegral(int start,int size,String proType, int areaId,int defaultSort){
		// With the defaults this builds
		// product?activeType=4&pageStartIndex=0&pageSize=10&proType='YH','DZ'&areaId=0&defaultSort=0.
		String url = "product"+"?activeType=4"
				+"&pageStartIndex="+start+"&pageSize="+size
				+"&proType="+proType+"&areaId="+areaId+"&defaultSort="+defaultSort;
		// The request runs on the thread pool, and its reply comes back through hander with what
		// set to 200, 404 or 100, unless a later request has restarted the list from 0.
		ThreadPoolUtils.execute(new HttpGetThread(
				start == 0 ? latestReply.restart(hander) : latestReply.join(hander), "", url));
	}
}
