/*
 * Shows a pull-to-refresh list of nearby businesses, each with an optional strip of its products.
 * onCreate shows a loading dialog and calls netNearby, which builds a business query from the
 * paging fields and the current or stored location and runs an HttpGetThread whose reply comes
 * back to hand. hand turns the JSON array into one string map per business in map, and into
 * product lists keyed by businessId in quanpiaofen, then refreshes the adapter. Refresh and
 * load-more both request again from index 0, with a page size of 10 or a growing one.
 */
package com.telbelio.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.PQFAdapters;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.application.AppContext;
import com.telbelio.bean.BusinessBean;
import com.telbelio.bean.ItemJiangpingBean;
import com.telbelio.bean.PiaoQuanfenBean;
import com.telbelio.pulltorefresh.PullToRefreshLayout;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.utils.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexViewMoreProduct extends BaseActivity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener {
	private ImageView iv_back;
	private ListView lv_viewMore;
	private CommonAdapter<Map<String,String>> mAdapter;
	/**
	 * Row data shared by the adapter, the row click handler and hand; each entry holds the string
	 * fields of one business plus "lenth".
	 */
	private List<Map<String,String>> map = new ArrayList<Map<String,String>>();
	private TextView comment_title;
	private PullToRefreshLayout ptrMore;
	/**
	 * Product lists keyed by businessId, rebuilt from each successful reply; convert looks up a
	 * row's products here by its businessId.
	 */
	private HashMap<String,List<ItemJiangpingBean>> quanpiaofen=new HashMap<String,List<ItemJiangpingBean>>();
	private HashMap<String,List<PiaoQuanfenBean>> pqf=new HashMap<String,List<PiaoQuanfenBean>>();
	private ImageView mShareMore;
	private AppContext appContext;
	ProgressDialog progressdialog;
	/**
	 * Start index sent to the server; refresh and load-more both reset it to 0 before a request.
	 */
	private int mStart = 0;
	/**
	 * Page size: starts at 10, load-more adds 10, refresh sets it back to 10.
	 */
	private int Size = 10;
	/**
	 * Fallback location, read from stored preferences in netNearby when the app's own location is
	 * 0,0.
	 */
	private double mLatitude =0;
	private double mLongitude =0;// 经纬度
	/**
	 * Query values sent unchanged with every request; nothing in this class changes them.
	 */
	private int defaultSort = 0;
	private int areaId = 0;
	private int businessType=0;
	@Override
	public ProgressDialog showProgressDialog() {
		ProgressDialog dialog = null;
		if (dialog != null) {
			dialog.cancel();
		}
		ProgressDialog proDialog = new ProgressDialog(this);
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.loading_animation);
		proDialog.setIndeterminateDrawable(drawable);
		proDialog.setIndeterminate(true);
		proDialog.setCancelable(true);
		proDialog.setMessage("加载中...");
		return proDialog;
	}
	/**
	 * The request goes out before the views and adapter exist; hand was created on the main
	 * thread, so its reply is handled only after onCreate returns, by which time lv_viewMore and
	 * mAdapter are set.
	 */
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_more_product);
		ptrMore = (PullToRefreshLayout) findViewById(R.id.refresh_view1);
		ptrMore.setOnRefreshListener(this);
		appContext = (AppContext) getApplication();
		progressdialog=showProgressDialog();
		progressdialog.show();
		initData();
		findViewById();
		initView();
		initListView();
		myOnItemClick();
	}
	@Override
	protected void findViewById() {
		comment_title=(TextView)findViewById(R.id.comment_title);
		iv_back=(ImageView)findViewById(R.id.iv_detail_back);
		lv_viewMore=(ListView)findViewById(R.id.lv_viewMore);
		mShareMore=(ImageView)findViewById(R.id.intregral_detail_commet_share);
	}
	 
	/**
	 * ShareSDK is started here and stopped in onDestroy, so the share button works between those
	 * two callbacks.
	 */
	protected void onStart() {
		super.onStart();
		ShareSDK.initSDK(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	@Override
	protected void initView() {
		comment_title.setText("更多精品");
		iv_back.setOnClickListener(this);
		mShareMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare("哈哈哈哈哈");

			}
		});
	}

	/**
	 * 功能描述：分享
	 * 
	 * @param text
	 * 要分享的文字
	 */
	private void showShare(String text) {
		OnekeyShare oks = new OnekeyShare();
		// Turns off single sign-on during platform authorization, then shows the share menu with a
		// fixed title and link.
		oks.disableSSOWhenAuthorize();
		oks.setTitle("最爱游");
		oks.setText(text);
		oks.setUrl("http://www.share-site.example/da/");
		oks.show(this);
	}
	public void initListView(){
		// A new adapter over the same map list is made on every call, so refresh and load-more
		// replace the list view's adapter before their reply arrives.
		mAdapter=new CommonAdapter<Map<String,String>>(this,map,R.layout.index_item){

			@Override
			public void convert(ViewHolder helper,final Map<String,String> item) {
				helper.setText(R.id.tv_businessName,item.get("businessName"));
				helper.setText(R.id.tv_businessDesc, item.get("businessDesc"));
				helper.setText(R.id.tv_busineesComment, "("+item.get("busineesComment")+"人评论)");
				try {
					// commentGrate "1" to "5" picks the matching star image and any other value
					// gives start_0; a missing value makes the call on null throw, and the catch
					// also picks start_0.
					if (item.get("commentGrate").equals("5")) {
						helper.setImageResource(R.id.iv_start,
								R.drawable.start_5);
					} else if (item.get("commentGrate").equals("4")) {
						helper.setImageResource(R.id.iv_start,
								R.drawable.start_4);
					} else if (item.get("commentGrate").equals("3")) {
						helper.setImageResource(R.id.iv_start,
								R.drawable.start_3);
					} else if (item.get("commentGrate").equals("2")) {
						helper.setImageResource(R.id.iv_start,
								R.drawable.start_2);
					} else if (item.get("commentGrate").equals("1")) {
						helper.setImageResource(R.id.iv_start,
								R.drawable.start_1);
					} else {
						helper.setImageResource(R.id.iv_start,
								R.drawable.start_0);
					}
				} catch (Exception e) {
					helper.setImageResource(R.id.iv_start,
							R.drawable.start_0);
				}
				helper.setText(R.id.tv_busineesjuli, item.get("distance")+"km");
				helper.setImageByUrl(R.id.iv_business_logo, item.get("businessLogo"));
				// Product sublists are matched to the row by businessId. "lenth" is the product
				// count stored for each row when the reply is handled. The strip starts hidden for the row.
				helper.setGone(R.id.item);
				Set entrySet=quanpiaofen.entrySet();
				Iterator iter=entrySet.iterator();
				// Every entry is visited. Example: a row with lenth "2" and businessId "7", with
				// keys "3" and "7", shows the strip with the products filed under "7"; a row with
				// lenth "0" stays hidden whatever the keys.
				while(iter.hasNext()){
					Map.Entry entry=(Map.Entry)iter.next();
					String busid=(String)entry.getKey();
					List<ItemJiangpingBean> jif=(List<ItemJiangpingBean>)entry.getValue();
					if(Integer.parseInt(item.get("lenth"))>0){
						if(busid.equals(item.get("businessId"))){
							helper.setVivisble(R.id.item);
							
							PQFAdapters adapter=new PQFAdapters(IndexViewMoreProduct.this,jif);
							helper.setAdapter(R.id.item, adapter);
						}
					}else{
						helper.setGone(R.id.item);
					}
				}
				// Tapping the click_1 area opens GoosDetail the same way a row click does, with
				// businessId inside a Bundle stored under the BusinessID extra.
				helper.setLinearLayoutClick(R.id.click_1, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						android.content.Intent detali=new android.content.Intent(getApplication(), GoosDetail.class);
						Bundle bundle=new Bundle();
						bundle.putString("businessId",item.get("businessId"));
						detali.putExtra("BusinessID",bundle);
						startActivity(detali);
					}
				});
				
			}
			
		};
		mAdapter.notifyDataSetChanged();
		lv_viewMore.setAdapter(mAdapter);
	}
	/**
	 * Row clicks read businessId from map at the clicked position, so map must stay in step with
	 * the adapter's rows.
	 */
	private void myOnItemClick(){
		lv_viewMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent detali = new Intent(IndexViewMoreProduct.this,
						GoosDetail.class);
				Bundle bundle = new Bundle();
				bundle.putString("businessId", map.get(position).get("businessId"));
				detali.putExtra("BusinessID", bundle);
				startActivity(detali);
			}

		});
	}
	private void initData(){
		netNearby(mStart, Size, businessType, areaId, defaultSort);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_detail_back:
			finish();
			break;
		}
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Refresh goes back to the first page: index 0, size 10.
		Size=0;
		Size =10;
		mStart=0;
		netNearby(mStart, Size, businessType, areaId, defaultSort);
		initListView();
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Load-more asks again from index 0 with 10 more rows, so the whole list is replaced
		// rather than appended; sizes run 10, 20, 30 after two load-mores.
		Size+=10;
		mStart=0;
		netNearby(mStart, Size, businessType, areaId, defaultSort);
		initListView();
		mAdapter.notifyDataSetChanged();
	}
	public void netNearby(int start, int size, int businessType,
			int areaId, int defaultSort) {
		// The stored location is used only when both AppContext coordinates are exactly 0;
		// otherwise the AppContext values go straight into the query.
		String url = "";
		// 条件方法组合 请求参数：start :开始行索引，size:加载条数,businessType:商家类型，areaId:区域，defaultSort:排序
		if (appContext.getmLongitude() == 0
				&& appContext.getmLatitude() == 0) {
			// 当定位返回0.0时，设置默认定位:成都市经纬度
			SharedPreferences sp=getSharedPreferences("cityName", 0);
			// Preferences hold floats, so the fallback is read as a float and widened to double;
			// the defaults apply when nothing was saved under these keys.
			mLatitude= sp.getFloat("mLatitude",(float) 30.67);
			mLongitude=sp.getFloat("mLongitude",(float) 104.06);
			// Both branches build the same relative path and parameter order; only the source of
			// the coordinates differs.
			url = "business?pageStartIndex="
					+ start
					+ "&pageSize="
					+ size
					+ "&businessType="
					+ businessType
					+ "&areaId="
					+ areaId
					+ "&defaultSort="
					+ defaultSort+"&Longitude="
					+mLongitude+"&Latitude=+"+mLatitude;

		} else {			
			url = "business?pageStartIndex="
					+ start
					+ "&pageSize="
					+ size
					+ "&businessType="
					+ businessType
					+ "&areaId="
					+ areaId
					+ "&defaultSort="
					+ defaultSort+"&Longitude="
					+ appContext.getmLongitude()+"&Latitude=+"
					+ appContext.getmLatitude();
		}
		// The request runs on the pool, and its outcome arrives as a message to hand.
		ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));
	}
	/**
	 * what 404 and 100 are failures: a toast, the dialog closed and load-more ended with status 1.
	 * what 200 carries the reply body in obj, a JSON array of businesses; other codes are ignored.
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(IndexViewMoreProduct.this, "找不到地址",
						Toast.LENGTH_SHORT).show();
				progressdialog.dismiss();
				ptrMore.loadmoreFinish(1);
			} else if (msg.what == 100) {
				Toast.makeText(IndexViewMoreProduct.this, "传输失败",
						Toast.LENGTH_SHORT).show();
				progressdialog.dismiss();
				ptrMore.loadmoreFinish(1);
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if(result!=null){
					Log.i("IndexViewMoreProdcut:", "----------" + result);
					Gson gson = new Gson();
					List<BusinessBean> businessBeans = gson.fromJson(result,
							new TypeToken<List<BusinessBean>>() {
							}.getType());
					// New rows are collected here and added to map only after the product lists
					// are rebuilt.
					List<Map<String, String>> jsonListMap = new ArrayList<Map<String, String>>();
					for (int i = 0; i < businessBeans.size(); i++) {
						// Here map is still the field, because the local map below is not yet in
						// scope; the field is cleared only when the reply has at least one
						// business, so an empty array leaves the earlier rows in place.
						if (i == 0) {
							map.clear();
						}
						BusinessBean businessBean = businessBeans.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("businessId", businessBean.getBusinessId());
						map.put("userId", businessBean.getUserId());
						map.put("businessName", businessBean.getBusinessName());
						map.put("businessType", businessBean.getBusinessType());
						map.put("businessCode", businessBean.getBusinessCode());
						map.put("beginDt", businessBean.getBeginDt());
						map.put("endDt", businessBean.getEndDt());
						map.put("principalName",
								businessBean.getPrincipalName());
						map.put("principalPhone",
								businessBean.getPrincipalPhone());
						map.put("businessTel", businessBean.getBusinessTel());
						map.put("businessFax", businessBean.getBusinessFax());
						map.put("businessEmail",
								businessBean.getBusinessEmail());
						map.put("businessQq", businessBean.getBusinessQq());
						map.put("businessAddress",
								businessBean.getBusinessAddress());
						map.put("businessIntro",
								businessBean.getBusinessIntro());
						map.put("businessLogo", businessBean.getBusinessLogo());
						map.put("createDate", businessBean.getCreateDate());
						map.put("creater", businessBean.getCreater());
						map.put("taxRate", businessBean.getTaxRate());
						map.put("integral", businessBean.getIntegral());
						map.put("activeInd", businessBean.getActiveInd());
						map.put("discount", businessBean.getDiscount());
						map.put("distance", businessBean.getDistance());
						map.put("regDate", businessBean.getRegDate());
						map.put("regTime", businessBean.getRegTime());
						map.put("businessLongitude", businessBean.getBusinessLongitude());
						map.put("businessLatitude", businessBean.getBusinessLatitude());
						map.put("businessDesc", businessBean.getBusinessDesc());
						map.put("busineesComment",
								businessBean.getBusineesComment());
						map.put("payType", businessBean.getPayType());
						map.put("commentGrate",
								businessBean.getCommentGrate());
						map.put("businessHours", businessBean.getBusinessHours());
						// lenth is the product count as a string; convert parses it with
						// Integer.parseInt.
						map.put("lenth", businessBean.getProductBean().size()+"");
						
						
						jsonListMap.add(map);
						
					}
					try {
						// The same reply is parsed again with org.json to fill quanpiaofen. A
						// JSONException, such as a missing field, stops the rebuild where it
						// occurs; entries already put stay, and the rows below are still added.
						JSONArray jsonArray = new JSONArray(result);
						quanpiaofen.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json1 = jsonArray.getJSONObject(i);
							JSONArray json2 = json1.getJSONArray("productBean");
							Log.i("productBean","-----chenqu----"+json2.length()+"");
							if(json2.length()>0){
								// The key is the businessId of the last product read; a business
								// with an empty productBean array gets no entry.
								String bsid = null;
								List<ItemJiangpingBean> shops=new ArrayList<ItemJiangpingBean>();
								for (int j = 0; j < json2.length(); j++) {
									JSONObject json3 = json2.getJSONObject(j);
									ItemJiangpingBean itemjiangping=new ItemJiangpingBean();
									itemjiangping.setIsOnlinePay(json3
											.getString("isOnlinePay"));
									itemjiangping.setProId(json3
											.getString("proId"));
									itemjiangping.setUseRule(json3
											.getString("useRule"));
									itemjiangping.setProPrice(json3
											.getString("proPrice"));
								
									itemjiangping.setIsIntegral(json3
											.getString("isIntegral"));
									itemjiangping.setActiveType(json3
											.getString("activeType"));
									itemjiangping.setStatus(json3
											.getString("status"));
									itemjiangping.setProType(json3
											.getString("proType"));
									itemjiangping.setProImg(json3
											.getString("proImg"));
									itemjiangping.setEndTime(json3
											.getString("endTime"));
									itemjiangping.setTransNum(json3
											.getString("transNum"));
									itemjiangping.setIntegral(json3
											.getString("integral"));
									itemjiangping.setStartTime(json3
											.getString("startTime"));
									itemjiangping.setProName(json3
											.getString("proName"));
									itemjiangping.setProStock(json3
											.getString("proStock"));
									itemjiangping.setVipPrice(json3
											.getString("vipPrice"));
									itemjiangping.setIsRedPay(json3
											.getString("isRedPay"));
									itemjiangping.setProCont(json3
											.getString("proCont"));
									itemjiangping.setBusinessId(json3
											.getString("businessId"));
									bsid=json3.getString("businessId");
									Log.i("productBean","-----businessId----"+bsid);
									itemjiangping.setProDescribe(json3.getString("proDescribe"));
									itemjiangping.setAddTime(json3.getString("addTime"));
									shops.add(itemjiangping);
									Log.i("productBean","-----shops.size()----"+shops.size());
								}
								
								quanpiaofen.put(bsid, shops);
								Log.i("productBean","-----quanpiaofen.size()----"+quanpiaofen.size());
								
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					for (Map<String, String> resmap : jsonListMap) {
						map.add(resmap);
					}
					// The dialog opened in onCreate is dismissed on a 200 reply with a
					// non-null result and on a 404 or 100 reply.
					progressdialog.dismiss();
					// mStart moves by 11 here, but onRefresh and onLoadMore set it back to 0
					// before their requests.
					mStart=mStart+11;
					ViewUtil.setListViewHeightBasedOnChildren(lv_viewMore,false,false);
					mAdapter.notifyDataSetChanged();
					// Status 0 ends the load-more state as a success.
					ptrMore.loadmoreFinish(0);
				}else{
					// A null body ends it with status 1 and leaves the dialog open.
					ptrMore.loadmoreFinish(1);
				}
			}
		}
	};
}
