/*
 * Shows the detail page of a product that can be exchanged for points. It reads a ShopBean from
 * the launching intent and fires three background GET requests, for product details, business
 * pictures and business info. Three Handlers fill the views from the replies on the main thread.
 * The product reply is also kept as one map in detail, which the exchange button hands to
 * IntergralExchangGoods once a user ID is set, otherwise the login screen opens. A four-slot URL
 * array backs the top banner, and the comment list shows five placeholder rows.
 */
package com.telbelio.main;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.bean.BusniessPicBean;
import com.telbelio.bean.ShopBean;
import com.telbelio.config.Constants;
import com.telbelio.config.MData;
import com.telbelio.integral.IntergralExchangGoods;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.user.LoginActivity;
import com.telbelio.utils.NetworkImageHolderView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsJifenExchange extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back, mShareImg, iv_business;
	private Button btn_exchange_intergral;
	private ListView lv_user_comment;//用户评价
	private CommonAdapter<Map<String, String>> adapter;
	/**
	 * Filled only by hand1 after a complete product reply, so it holds one map per successful
	 * product response; the exchange button does nothing while it is empty.
	 */
	private List<Map<String, String>> detail = new ArrayList<Map<String, String>>();
	/**
	 * Backing list for the comment adapter; it only ever holds the five placeholder rows built in
	 * initListView.
	 */
	private List<Map<String, String>> map;
	private TextView tv_business, tv_Descbusiness, tv_transNum,
	                 tv_businessName, tv_businessDesc;
	/**
	 * Product passed in by the caller; integral, price and validity dates shown on screen come
	 * from here, not from the product reply.
	 */
	private ShopBean bundle;
	private String proId;
	private String businessId;
	private TextView tv_integral, tv_macket_price, tv_value_time,
	                 tv_beginDt_endDt, tv_status, tv_proCont,tv_product_mesg;
	private TextView tv_address, tv_contactTel, tv_businessHours, tv_useRule;
	private ConvenientBanner convenientBanner;
	/**
	 * Same singleton that initImageLoader configures, so displayImage in hand3 uses that
	 * configuration.
	 */
	private ImageLoader imagerloader = ImageLoader.getInstance();
	/**
	 * Fixed four banner slots; hand2 writes picture URLs into them in place, and slots it does not
	 * reach stay null.
	 */
	private String[] imagesUrl = new String[4];
	private List<String> networkImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_jifen_exchange);
		// initData must run first because it reads the intent and starts the requests; the views
		// are bound next, before initView, init and initListView use them.
		initData();
		findViewById();
		initView();
		initImageLoader();
		init();
		initListView();// 评论列表
	}
	/**
	 * 初始化ImageLoader
	 */
	@SuppressWarnings("deprecation")
	private void initImageLoader() {
		// 初始化ImageLoader
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_image)
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.build();
		// Loader threads run at priority NORM_PRIORITY-2 (3); LIFO makes the most recently
		// requested image load first, and only one decoded size per image is kept in memory.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).threadPriority(Thread.NORM_PRIORITY-2).
			    denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(configuration);
	}
	private void init() {
		// Arrays.asList returns a fixed-size list backed by imagesUrl, so later writes to
		// imagesUrl are seen by the banner without rebuilding this list.
		networkImages=Arrays.asList(imagesUrl);
		convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
			@Override
			public NetworkImageHolderView createHolder() {
				return new NetworkImageHolderView();
			}
		}, networkImages)
				.setPageIndicator(new int[]{R.drawable.dian1 ,R.drawable.dian2  })
				//设置指示器的方向
				.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
	}

	private String imgUrl;
	private String proPrice;
	private String integral;
	private String USERID;

	// 获取传过来的数据
	private void initData() {
		Intent i = getIntent();
		// The caller must put a ShopBean under "nearbyFen"; the next lines dereference it
		// directly.
		bundle = (ShopBean) i.getParcelableExtra("nearbyFen");
		businessId = bundle.getBusinessId();
		proId = bundle.getProId();
		imgUrl = bundle.getProImg();
		String url= "product/view/"+proId;
		// The requests start before the views are bound. The handlers were created on the main
		// thread, so their messages are handled only after onCreate returns, when every view field
		// is set.
		ThreadPoolUtils.execute(new HttpGetThread(hand1, "", url));
		String url2="businessImg/"+businessId;
		ThreadPoolUtils.execute(new HttpGetThread(hand2, "", url2));
		String url3="business/product/"+proId;
		ThreadPoolUtils.execute(new HttpGetThread(hand3, "", url3));

	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_detail_back);
		btn_exchange_intergral = (Button) findViewById(R.id.btn_exchange_intergral);
		lv_user_comment = (ListView) findViewById(R.id.lv_interfral_detail_commentlist);
		tv_businessDesc = (TextView) findViewById(R.id.tv_proDescribe);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		tv_macket_price = (TextView) findViewById(R.id.tv_macket_price);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_beginDt_endDt = (TextView) findViewById(R.id.good_detail_tv_beginDt_endDt);
		tv_transNum = (TextView) findViewById(R.id.tv_transNum);
		tv_businessName = (TextView) findViewById(R.id.tv_businessName);
		tv_proCont = (TextView) findViewById(R.id.tv_proCont);
		tv_product_mesg=(TextView) findViewById(R.id.tv_product_mesg);
		tv_address = (TextView) findViewById(R.id.tv_storeAddress);
		tv_contactTel = (TextView) findViewById(R.id.tv_contactTel);
		tv_businessHours = (TextView) findViewById(R.id.tv_hours);
		tv_useRule = (TextView) findViewById(R.id.tv_useRule);
		tv_value_time = (TextView) findViewById(R.id.tv_value_time);
		tv_business = (TextView) findViewById(R.id.tv_business);
		tv_Descbusiness=(TextView) findViewById(R.id.tv_Descbusiness);
		iv_business=(ImageView) findViewById(R.id.iv_business);
		mShareImg = (ImageView) findViewById(R.id.jifen_detail_commet_share);
		convenientBanner = (ConvenientBanner)findViewById(R.id.convenientBanner_integral_detail);
	}
	
	//初始化ShareSDK
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with stopSDK in onDestroy so the share SDK is ready whenever the share icon can
		// be tapped.
		ShareSDK.initSDK(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK();
	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
		btn_exchange_intergral.setOnClickListener(this);
		mShareImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare("积分分享");
			}
		});
	}
	//显示分享界面
	 private void showShare(String text) {
	       OnekeyShare oks = new OnekeyShare();
	       oks.disableSSOWhenAuthorize();
	       oks.setTitle("最爱游");
	       oks.setText(text);
	       oks.setUrl("http://www.sharepage.example/da/");
	       
	       oks.show(GoodsJifenExchange.this);
	   }

	/**
	 * Handles the product-detail reply: 404 and 100 only show a toast, and 200 carries the
	 * response text in msg.obj.
	 */
	Handler hand1 = new Handler() {
		@SuppressWarnings("static-access")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("IntegralExchange------:",
							"------" + result);
					JSONObject json = null;
					try {
						json = new JSONObject(result);
					} catch (JSONException e) {
						Log.e("IntergralExchagne", "-----------json有误");
						e.printStackTrace();
						return;
					}
					// getString throws on any missing key, so one absent field skips the remaining
					// view updates and the detail.add below, which leaves the exchange button
					// inert.
					try {
						Map<String, String> map = new HashMap<String, String>();	
						map.put("proId", json.getString("proId"));
						map.put("businessId", json.getString("businessId"));
						map.put("proName", json.getString("proName"));
						map.put("proType", json.getString("proType"));
						map.put("proPrice", json.getString("proPrice"));
						map.put("vipPrice", json.getString("vipPrice"));
						map.put("isIntegral", json.getString("isIntegral"));
						map.put("integral", json.getString("integral"));
						map.put("transNum", json.getString("transNum"));
						map.put("proStock", json.getString("proStock"));
						map.put("addTime", json.getString("addTime"));
						map.put("status", json.getString("status"));
						map.put("proImg", json.getString("proImg"));
						map.put("startTime", json.getString("startTime"));
						map.put("endTime", json.getString("endTime"));
						map.put("isOnlinePay", json.getString("isOnlinePay"));
						map.put("isRedPay", json.getString("isRedPay"));
						map.put("activeType", json.getString("activeType"));
						map.put("proDescribe", json.getString("proDescribe"));
						map.put("proCont", json.getString("proCont"));
						map.put("useRule", json.getString("useRule"));
						tv_businessName.setText(json.getString("proName"));
						tv_businessDesc.setText(json.getString("proDescribe"));
						tv_integral.setText("积分" + bundle.getIntegral());
						// Strike-through is added to the existing paint flags.
						tv_macket_price.getPaint().setFlags(
								tv_macket_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						tv_macket_price.setText("¥" + bundle.getProPrice());
						String beginDt = bundle.getStartTime();
						String endDt = bundle.getEndTime();
						tv_beginDt_endDt.setText(" 有效期 : " + beginDt + "~" + endDt);
						tv_value_time.setText(beginDt + "至" + endDt);
						tv_transNum.setText(json.getString("transNum"));
						tv_proCont.setText("/"+json.getString("proStock"));
						Log.i("hand xml", json.getString("useRule"));
						// useRule and proCont are HTML fragments, rendered with Html.fromHtml
						// instead of shown as raw markup.
						tv_useRule.setText(Html.fromHtml(json.getString("useRule")));
						tv_product_mesg.setText(Html.fromHtml(json.getString("proCont")));
						// Added only after every key above was read, so the map handed to the
						// exchange screen always has all 21 entries.
						detail.add(map);

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}
			}
		};
	};
	/**
	 * Handles the business-picture reply, a JSON array parsed by Gson into BusniessPicBean
	 * objects.
	 */
	Handler hand2 = new Handler() {
		@SuppressWarnings("static-access")
		public void handleMessage(Message msg2) {
			super.handleMessage(msg2);
			if (msg2.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg2.what == 100) {
				DisplayToast("传输失败");
			} else if (msg2.what == 200) {
				String result = (String) msg2.obj;
				if (result != null) {
					Log.i("IntergralDetail:", "------IntergralDetail----pic---" + result);
					Gson gson=new Gson();
					// Only the first imagesUrl.length pictures are used. With 6 pictures, slots 0
					// to 3 get the first four; with 2, slots 2 and 3 keep their earlier values.
					List<BusniessPicBean> busniessPicBeans = gson.fromJson(result, new TypeToken<List<BusniessPicBean>>(){}.getType());
					// 轮播图最多显示imagesUrl.length张
					for(int i=0;i<busniessPicBeans.size() && i<imagesUrl.length;i++){
						BusniessPicBean busniessPicBean = busniessPicBeans.get(i);
						imagesUrl[i]=Constants.SERVER + busniessPicBean.getImgLink();
						Log.i("IntergralDetail","----picurl----"+imagesUrl[i]);
					}
					// The banner already holds the list backed by imagesUrl, so a refresh is all
					// it needs to pick up the new URLs.
					convenientBanner.notifyDataSetChanged();
				}
			}
		};
	};
	/**
	 * Handles the business-info reply that fills the store section in the middle of the page.
	 */
	Handler hand3 = new Handler() {
		@SuppressWarnings("static-access")
		public void handleMessage(Message msg2) {
			super.handleMessage(msg2);
			if (msg2.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg2.what == 100) {
				DisplayToast("传输失败");
			} else if (msg2.what == 200) {
				String result = (String) msg2.obj;
				if (result != null) {
					Log.i("IntergralDetail:", "-------积分详情（中下部）------" + result);
					JSONObject json;
					try {
						json = new JSONObject(result);
						// The fields are set in order, so a missing key stops at that point and
						// the catch leaves the earlier fields already set.
						tv_address.setText(json.getString("businessAddress"));
						tv_businessHours.setText(json.getString("businessHours"));
						tv_contactTel.setText(json.getString("businessTel"));
						tv_business.setText(json.getString("businessName"));
						tv_Descbusiness.setText(json.getString("businessDesc"));
						// The logo URL is Constants.SERVER plus a fixed upload path plus the
						// businessLogo file name.
						imagerloader.displayImage(Constants.SERVER + "/hdyx_admin/uplodfile/"+json.getString("businessLogo"), iv_business);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Only the back icon and the exchange button are routed here; the share icon has its own
		// listener.
		switch (v.getId()) {
		case R.id.iv_detail_back:
			finish();
			break;
		case R.id.btn_exchange_intergral:
			try {
				// An empty MData.USERID counts as not logged in and opens LoginActivity instead of
				// the exchange screen.
				if (MData.USERID.equals("")) {
					DisplayToast("亲，您还没有登录！");
					openActivity(LoginActivity.class);
				} else {
					// Until hand1 has stored a complete product map, tapping exchange has no
					// effect.
					if (detail.size() > 0) {
						// This local Bundle shadows the ShopBean field of the same name inside
						// this branch; it carries the image URL and the detail list as a
						// Serializable.
						Bundle bundle = new Bundle();
						bundle.putString("img", imgUrl);
						bundle.putSerializable("product", (Serializable) detail);
						openActivity(IntergralExchangGoods.class, bundle);
					}
				}
			} catch (Exception e) {
				// Any exception in this branch is handled like a missing login: the same toast and
				// LoginActivity.
				DisplayToast("亲，您还没有登录！");
				openActivity(LoginActivity.class);
			}
			break;
		}
	}

	// 初始化列表
	public void initListView() {
		// Builds five rows whose values are their own key names; they only set the row count.
		map = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 5; i++) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("comId", "comId");
			m.put("proId", "proId");
			m.put("memberID", "memberID");
			m.put("comConet", "comConet");
			m.put("comLecel", "comLecel");
			m.put("comDate", "comDate");
			m.put("businessId", "businessId");
			map.add(m);
		}
		// Each row shows the same launcher icon and fixed name, time and content texts; the item
		// map is not read.
		adapter = new CommonAdapter<Map<String, String>>(GoodsJifenExchange.this, map,
				R.layout.item_user_comment) {
			@Override
			public void convert(
					ViewHolder helper,
					Map<String, String> item) {
				helper.setImageResource(R.id.user_commet_headpic,R.drawable.ic_launcher);
				helper.setText(R.id.user_commet_name, "名字");
				helper.setText(R.id.user_commet_time,"时间");
				helper.setText(R.id.user_commet_content, "评论内容");
			}
		};
		adapter.notifyDataSetChanged();
		lv_user_comment.setAdapter(adapter);
	}
	/**
	 * 当ConverientBanner处于对用户可见的窗口中的时候开始自动翻页
	 */
	@Override
	public void onResume() {
		// Paired with stopTurning in onPause so the banner pages only while the activity is in the
		// foreground.
		super.onResume();
		//开始自动翻页，3.0秒间隔
		convenientBanner.startTurning(3000);
	}
	
	/**
	 * 当该窗口不可见时停止自动翻页
	 */
	@Override
	public void onPause() {
		super.onPause();
		//停止翻页
		convenientBanner.stopTurning();
	}
}
