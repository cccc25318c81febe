/*
 * Displays the detail page for one product named in a Bundle extra, fills it from several server
 * calls, and lets the user redeem, buy or claim it. initData reads the product and business ids
 * and starts four requests: product details into hand1, the banner image array and the nearest
 * store through Volley, and comments into hand4. onResume adds a default-address lookup into
 * handler5. Every reply runs on the main thread and writes shared fields such as detail, map,
 * imgurl, userAddress, haveAddress and isduihuan. onClick reads those fields to pick the next
 * screen or to post a free order, whose reply lands in hander6.
 */
package com.telbelio.integral;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.telbelio.activity.BNDemoMainActivity;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.application.AppContext;
import com.telbelio.bean.BusniessPicBean;
import com.telbelio.bean.CommentBean;
import com.telbelio.bean.LongLatitude;
import com.telbelio.bean.UserAddress;
import com.telbelio.config.Constants;
import com.telbelio.config.MData;
import com.telbelio.dialog.MyDialog;
import com.telbelio.main.AllHotelActivity;
import com.telbelio.main.FavrobleExchangGoodsVolley;
import com.telbelio.main.GoosDetail;
import com.telbelio.main.R;
import com.telbelio.nearby.Utility;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.HttpPostThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.user.ConmentUserAddressActivity;
import com.telbelio.user.LoginActivity;
import com.telbelio.utils.NetworkImageHolderView;
import com.telbelio.utils.WebSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that a single onClick switch handles the back, exchange, share,
 * call, more-comments and all-stores views registered in findViewById and initView.
 */
public class IntergralExchange extends BaseActivity implements OnClickListener {

	private TextView tv_businessName;

	/**
	 * Binds the comment list and is backed by the map field, so hand4 only has to append rows to
	 * map and call notifyDataSetChanged.
	 */
	private CommonAdapter<Map<String, String>> adapter;

	private TextView tv_integral, tv_macket_price, tv_status,
			tv_beginDt_endDt, tv_transNum, tv_value_time,
			tv_address, tv_businessHours, tv_contactTel, tv_business,
			tv_businessDesc, tv_proCont, tv_Descbusiness, user_commet_title ,intergral_detail_havecomment;
	/**
	 * This is a WebView despite the tv_ prefix; hand1 loads the useRule HTML, after webSet renders
	 * it, into this view.
	 */
	private WebView tv_useRule;
	private TextView detail_child_all;

	private ImageView iv_back, iv_business, user_commet_rightPic, mShareImg;

	private Button btn_exchange_intergral;

	/**
	 * Set only by handler5, when a returned address has isDefult equal to "1". The free-claim
	 * order in onClick reads it, and that code is reached only once haveAddress is true.
	 */
	private UserAddress userAddress = null;

	/**
	 * Holds the single product map built in hand1. onClick passes it as a Serializable to the next
	 * screen and does nothing while the list is empty, that is, before the details reply arrives.
	 */
	private List<Map<String, String>> detail = new ArrayList<Map<String, String>>();

	private ListView lv_user_comment;

	/**
	 * True while the comment list is collapsed; the view_more_comment click flips it together with
	 * the list visibility and the arrow icon.
	 */
	private boolean isCommentHind = true;

	private ImageLoader imagerloader = ImageLoader.getInstance();

	/**
	 * These flags come from the incoming Bundle in initData and select the button label, the price
	 * text in hand1 and the branch onClick takes.
	 */
	private boolean isFavroble = false;
	private String sixTowProType = "";
	private String businessId;
	private String proId;
	/**
	 * Refreshed from AppContext on every onResume and sent as memberId with the free order.
	 */
	private String USERID;
	private boolean isTheme = false;
	private String imgUrl;
	/**
	 * Built from the store reply and passed as the LongLit extra to BNDemoMainActivity when the
	 * location row is tapped.
	 */
	private LongLatitude mLonglit;
	private WebView webView;
	private WebSet webSet;
	private LinearLayout view_more_comment;
	private RelativeLayout call_phone;
	private ConvenientBanner convenientBanner;
	/**
	 * Fixed at four slots, which hand2 fills in list order with SERVER-prefixed picture links.
	 */
	private String[] imagesUrl = new String[4];
	private LinearLayout intergral_detail_location, bussiness_ll;
	private String distance;
	/**
	 * Comment rows appended by hand4 and shown by adapter; the list size also sets the "人评论" count
	 * title.
	 */
	private List<Map<String, String>> map = new ArrayList<Map<String, String>>();
	/**
	 * Banner image URLs appended by the Volley array reply; the banner receives this same list
	 * object.
	 */
	private List<String> imgurl = new ArrayList<String>();
	private List<String> networkImages;
	/**
	 * Cleared when stock is "0" or when the current time is outside the start/end window; while it
	 * is false, tapping the exchange button does nothing.
	 */
	private boolean isduihuan = true;
	/**
	 * Store logo URL from the store reply, reused as the share image in showShare.
	 */
	String businessLogo;

	MyDialog.Builder builder;

	ProgressDialog progressdialog;

	/**
	 * Builds an indeterminate, cancelable dialog with the loading_animation drawable but does not
	 * show it; the caller calls show() and hander6 dismisses it.
	 */
	@Override
	public ProgressDialog showProgressDialog() {
		ProgressDialog pd = null;
		if (pd != null)
			pd.cancel();
		pd = new ProgressDialog(this);
		// 设置样式为圆形样式
		Drawable circleDrawable = getResources().getDrawable(
				R.drawable.loading_animation);
		pd.setIndeterminateDrawable(circleDrawable);
		pd.setIndeterminate(true);
		pd.setCancelable(true);
		pd.setMessage("正在下单");
		return pd;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intregral_exchange);
		getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		findViewById();
		initData();
		initView();
		initImageLoader();
		initListView();
	}

	/**
	 * Configures the global ImageLoader singleton: no_image for an empty URI, in-memory caching,
	 * and newest-queued-first (LIFO) loading. The imagerloader field holds the same singleton, and
	 * its first displayImage call comes from a Volley reply that runs after onCreate, so this
	 * config is already in place by then.
	 */
	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_image).cacheInMemory(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(options).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Type 1 asks for a JSON object and only prints it. Any other type asks for a JSON array, and
	 * each entry adds SERVER plus its imgLink to imgurl. init() is called after every entry, so
	 * the banner pages are reset once per image and end up showing the full list. An entry that
	 * fails to parse is logged and skipped.
	 */
	private void getJSONByVolley(String JSONDataUrl, int type) {
		RequestQueue requestQueue = getRequestQueue();
		if (type == 1) {
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
					JSONDataUrl, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							System.out.println("response=" + response);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					System.out.println("sorry,Error");
				}
			});
			requestQueue.add(jsonObjectRequest);
		} else {
			JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
					JSONDataUrl, new Response.Listener<JSONArray>() {
				@Override
				public void onResponse(JSONArray jsonArray) {
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							imgurl.add(Constants.SERVER+jsonObject.getString("imgLink"));
							init();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
				}
			});
			requestQueue.add(jsonArrayRequest);
		}

	}

	/**
	 * Gives imgurl to the banner, with one NetworkImageHolderView per page and a two-drawable dot
	 * indicator centred horizontally; calling it again replaces the pages.
	 */
	private void init() {
		convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
			@Override
			public NetworkImageHolderView createHolder() {
				return new NetworkImageHolderView();
			}
		}, imgurl).setPageIndicator(new int[]{R.drawable.dian1, R.drawable.dian2})//设置指示器的位置（左、中、右）
				.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

	}

	/**
	 * Requires a BusinessID Bundle extra, because bundle.getString is called on it directly. The
	 * label checks run in order isFavroble, DZ/PT, YH, isTheme, and a later match overwrites an
	 * earlier one. For example, isFavroble true with sixTowProType "YH" first sets 立即兑换 and ends
	 * with 免费获取.
	 */
	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("BusinessID");
		businessId = bundle.getString("businessId");
		proId = bundle.getString("proId");
		isFavroble = bundle.getBoolean("isFavroble", false);
		sixTowProType = bundle.getString("sixTowProType");
		isTheme = bundle.getBoolean("isTheme", false);
		if (isFavroble) {
			btn_exchange_intergral.setText("立即兑换");
		}
		if (sixTowProType != null) {
			if (sixTowProType.equals("DZ") || sixTowProType.equals("PT")) {
				btn_exchange_intergral.setText("立即抢购");
			}
			if (sixTowProType.equals("YH")) {
				tv_integral.setText("免费");
				btn_exchange_intergral.setText("免费获取");
			}
		}
		if (isTheme) {
			btn_exchange_intergral.setText("免费获取");
		}
		Log.i("InterfralExchange", "--------isFavroble-----" + isFavroble);
		imgUrl = bundle.getString("img");
		// Product details and comments use relative paths through HttpGetThread and are answered
		// in hand1 and hand4. The image list and the store use absolute SERVER URLs through
		// Volley.
		String url1 = "product/view/" + proId;
		ThreadPoolUtils.execute(new HttpGetThread(hand1, "", url1));
		String url2 = Constants.SERVER + "/shop_webservice/api/productImag/"+proId;
		getJSONByVolley(url2, 0);

		// Coordinates saved under the LongLatitude preferences; missing values are sent as empty
		// strings.
		SharedPreferences sp = getSharedPreferences("LongLatitude", Context.MODE_PRIVATE);
		String url3 = Constants.SERVER + "/shop_webservice/api/store?productId="+proId+"&Longitude=" + sp.getString("mLongitude","") + "&Latitude=" + sp.getString("mLatitude","");
		Log.i("url3", url3);
		getJifenVolley(url3);

		String url4 = "comment?proId=" + proId;
		ThreadPoolUtils.execute(new HttpGetThread(hand4, "", url4));
	}

	/**
	 * Parses the reply as an array and uses only its first store. An empty array makes
	 * getJSONObject(0) throw JSONException, which is caught and logged, so the store section stays
	 * blank. This method also wires the location and business rows, and it stores the logo, name
	 * and intro that showShare uses later.
	 */
	private void getJifenVolley(String JSONDataUrl) {
		RequestQueue requestQueue = getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				JSONDataUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				System.out.println("response="+s);
				try {
					JSONArray jsonArray = new JSONArray(s);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					tv_address.setText(jsonObject.getString("storeAddress"));
					mLonglit = new LongLatitude();
					mLonglit.setmLongitude(jsonObject.getString("latitude"));
					mLonglit.setmLatitude(jsonObject.getString("longitude"));
					mLonglit.setBusinessLogo(jsonObject.getString("businessLogo"));
					mLonglit.setBusinessName(jsonObject.getString("storeName"));
					mLonglit.setDistanse(jsonObject.getString("distance"));
					// A local that shadows the businessId field; the business-row listener below
					// opens GoosDetail with the store's own value.
					final String businessId = jsonObject
							.getString("businessId");
					System.out.println("mLonglit="+mLonglit.toString());
					intergral_detail_location
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											IntergralExchange.this,
											BNDemoMainActivity.class);
									intent.putExtra("LongLit", mLonglit);
									startActivity(intent);

								}
							});
					bussiness_ll.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent detali = new Intent(IntergralExchange.this,
									GoosDetail.class);
							Bundle bundle = new Bundle();
							bundle.putString("businessId", businessId);
							detali.putExtra("BusinessID", bundle);
							startActivity(detali);
						}
					});
					distance = jsonObject.getString("distance");
					tv_businessHours.setText(jsonObject
							.getString("businessHours"));
					tv_contactTel.setText(jsonObject.getString("contactTel"));
					tv_business.setText(jsonObject.getString("storeName"));
					tv_Descbusiness.setText(jsonObject
							.getString("businessIntro"));
					imagerloader.displayImage(
							jsonObject.getString("businessLogo"), iv_business);
					businessLogo = jsonObject.getString("businessLogo");
					// productName and productDesc receive the store name and intro here; showShare
					// uses them as the share title and text.
					productName = jsonObject.getString("storeName");
					productDesc = jsonObject.getString("businessIntro");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		});
		requestQueue.add(stringRequest);

	}

	/**
	 * Binds every view and registers this activity as click listener for the more-comments, share,
	 * call and all-stores views; back and exchange are registered in initView. Also enables zoom
	 * and smaller text on the product-content WebView.
	 */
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
		tv_product_mesg = (TextView) findViewById(R.id.tv_product_mesg);
		tv_address = (TextView) findViewById(R.id.tv_storeAddress);
		tv_contactTel = (TextView) findViewById(R.id.tv_contactTel);
		tv_businessHours = (TextView) findViewById(R.id.tv_hours);
		tv_useRule = (WebView) findViewById(R.id.tv_useRule);
		tv_value_time = (TextView) findViewById(R.id.tv_value_time);
		tv_business = (TextView) findViewById(R.id.tv_business);
		tv_Descbusiness = (TextView) findViewById(R.id.tv_Descbusiness);
		iv_business = (ImageView) findViewById(R.id.iv_business);
		view_more_comment = (LinearLayout) findViewById(R.id.view_more_comment);
		view_more_comment.setOnClickListener(this);
		user_commet_rightPic = (ImageView) findViewById(R.id.user_commet_rightPic);
		mShareImg = (ImageView) findViewById(R.id.intregral_detail_commet_share);
		mShareImg.setVisibility(View.VISIBLE);
		mShareImg.setOnClickListener(this);
		convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner_integral_detail);
		call_phone = (RelativeLayout) findViewById(R.id.call_phone);
		call_phone.setOnClickListener(this);
		user_commet_title = (TextView) findViewById(R.id.user_commet_title);
		intergral_detail_havecomment = (TextView) findViewById(R.id.intergral_detail_havecomment);
		detail_child_all = (TextView) findViewById(R.id.detail_child_all);
		detail_child_all.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.my_web);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setTextSize(WebSettings.TextSize.SMALLER);
		intergral_detail_location = (LinearLayout) findViewById(R.id.intergral_detail_location);
		bussiness_ll = (LinearLayout) findViewById(R.id.bussiness_ll);

	}

	/**
	 * Handles the product-detail reply. Code 404 and code 100 show toasts. Code 200 parses the
	 * JSON, stores it in detail, fills the price, date, stock and rule views, decides isduihuan,
	 * and loads proCont. A missing key throws JSONException, caught at the end, so the views after
	 * that point keep their previous text.
	 */
	Handler hand1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("IntegralExchange------:", "------" + result);

					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						// A local map, separate from the comment-list field with the same name.
						Map<String, String> map = new HashMap<String, String>();
						map.put("proId", jsonObject.getString("proId"));
						map.put("businessId",
								jsonObject.getString("businessId"));
						map.put("proName", jsonObject.getString("proName"));
						map.put("proType", jsonObject.getString("proType"));
						map.put("proPrice", jsonObject.getString("proPrice"));
						map.put("vipPrice", jsonObject.getString("vipPrice"));
						map.put("isIntegral",
								jsonObject.getString("isIntegral"));
						map.put("integral", jsonObject.getString("integral"));
						map.put("transNum", jsonObject.getString("transNum"));
						map.put("proStock", jsonObject.getString("proStock"));
						map.put("addTime", jsonObject.getString("addTime"));
						map.put("status", jsonObject.getString("status"));
						map.put("proImg", jsonObject.getString("proImg"));
						map.put("startTime", jsonObject.getString("startTime"));
						map.put("endTime", jsonObject.getString("endTime"));
						map.put("isOnlinePay",
								jsonObject.getString("isOnlinePay"));
						map.put("isRedPay", jsonObject.getString("isRedPay"));
						map.put("activeType",
								jsonObject.getString("activeType"));
						map.put("proDescribe",
								jsonObject.getString("proDescribe"));
						map.put("proCont", jsonObject.getString("proCont"));
						map.put("useRule", jsonObject.getString("useRule"));
						// webSet is created here and reused below for proCont, so this assignment
						// has to come before that load.
						webSet = new WebSet(getBaseContext());
						String htmel = webSet.initContent(jsonObject.getString("useRule"), false, false);
						tv_useRule.loadDataWithBaseURL(null, htmel,
								"text/html", "utf-8", null);
						tv_useRule.getSettings().setJavaScriptEnabled(true);
						tv_useRule.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
						tv_useRule.setWebChromeClient(new WebChromeClient());

						detail.add(map);
						tv_businessName.setText(jsonObject.getString("proName"));
						tv_businessDesc.setText(jsonObject
								.getString("proDescribe"));
						// isFavroble, DZ and PT all show ¥vipPrice, and YH shows 免费获取. isTheme is
						// checked only when sixTowProType is null and then shows ¥免费; otherwise
						// the label is 积分 plus the integral value.
						if (isFavroble) {
							tv_integral.setText("¥" + jsonObject.getString("vipPrice"));
						} else {
							if (sixTowProType != null) {
								if (sixTowProType.equals("DZ")) {
									tv_integral.setText("¥" + jsonObject.getString("vipPrice"));
								} else if (sixTowProType.equals("PT")) {
									tv_integral.setText("¥" + jsonObject.getString("vipPrice"));
								}
								if (sixTowProType.equals("YH")) {
									tv_integral.setText("免费获取");
								}
							} else if (isTheme) {
								tv_integral.setText("¥免费");
							} else
							tv_integral.setText("积分"+jsonObject.getString("integral"));
						}
						// OR-ing keeps the existing paint flags and adds strike-through, so the
						// market price appears crossed out.
						tv_macket_price.getPaint().setFlags(
								tv_macket_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						tv_macket_price.setText("¥"
								+ jsonObject.getString("proPrice"));
						// Cuts at the last space to drop the time of day, so a "yyyy-MM-dd
						// HH:mm:ss" value keeps only its date part; both times therefore need at
						// least one space.
						String beginDt = jsonObject.getString("startTime");
						int index = beginDt.lastIndexOf(" ");
						beginDt = beginDt.substring(0, index);
						String endDt = jsonObject.getString("endTime");
						index = endDt.lastIndexOf(" ");
						endDt = endDt.substring(0, index);
						tv_beginDt_endDt.setText(" 有效期 : "+beginDt+"~"+endDt);
						tv_value_time.setText(beginDt + "至" + endDt);
						tv_transNum.setText(jsonObject.getString("transNum"));
						// Stock is compared as the exact string "0"; when it matches, the button
						// is greyed, relabelled and disabled through isduihuan.
						if (jsonObject.getString("proStock").equals("0")) {
							isduihuan = false;
							btn_exchange_intergral.setText("兑换完了");
							btn_exchange_intergral.setBackgroundColor(Color.parseColor("#868686"));
						}
						tv_proCont.setText(jsonObject.getString("proStock"));
						try {
							// diff is the number of milliseconds until the end and diff2 the
							// number until the start. For example, a start one hour ago (diff2 =
							// -3,600,000) with an end one hour ahead (diff = 3,600,000) falls into
							// the middle branch and stays redeemable. A future start means not yet
							// started, and every other case is treated as ended.
							SimpleDateFormat myFormatter = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							Date date = myFormatter.parse(jsonObject.getString("endTime"));
							Date date1 = myFormatter.parse(jsonObject.getString("startTime"));
							long diff = date.getTime() - System.currentTimeMillis();
							long diff2 = date1.getTime() - System.currentTimeMillis();
							if (diff2>0) {
								isduihuan = false;
								btn_exchange_intergral.setText("活动未开始");
								// These labels overwrite the 兑换完了 set by the stock check above, so
								// a sold-out product whose time has passed reads 已结束.
								btn_exchange_intergral.setBackgroundColor(getResources().getColor(R.color.btn_grey));
								Toast.makeText(IntergralExchange.this,"活动未开始", Toast.LENGTH_SHORT).show();
							} else if (diff>0 && diff2<0) {
								// 活动进行中，保持可兑换
							} else {
								isduihuan = false;
								btn_exchange_intergral.setText("已结束");
								btn_exchange_intergral.setBackgroundColor(getResources().getColor(R.color.btn_grey));
								Toast.makeText(IntergralExchange.this,"活动已结束", Toast.LENGTH_SHORT).show();
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Log.i("IntergralExchange", "hand xml--------"+ jsonObject.getString("proCont"));
						Html.ImageGetter imageGetter = new Html.ImageGetter() {
							public Drawable getDrawable(String source) {
								Drawable drawable = null;
								URL url;
								try {
									url = new URL(source);
									drawable = Drawable.createFromStream(url.openStream(), null);
									drawable.setBounds(0, 0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());// 设置图片显示大小;

								} catch (MalformedURLException e) {
									Log.i("", "--------1--------");
									e.printStackTrace();
								} catch (IOException e) {
									Log.i("", "---------2-------");
									e.printStackTrace(); }
								return drawable;
							}
						};
						// A final copy so the background thread below can read the HTML.
						final String html = jsonObject.getString("proCont");
						// The same proCont HTML goes into webView through webSet and, on the
						// thread below, becomes Spanned text for tv_product_mesg.
						webView.loadDataWithBaseURL(null, webSet.initContent(jsonObject.getString("proCont"), false, false),"text/html", "utf-8", null);
						webView.getSettings().setJavaScriptEnabled(true);
						webView.getSettings().setTextSize(
								WebSettings.TextSize.SMALLER);
						webView.setWebChromeClient(new WebChromeClient());
						// Html.fromHtml with an ImageGetter opens each image URL synchronously, so
						// it runs off the main thread. The result goes to handler3, which sets the
						// TextView on the main thread, the only thread allowed to touch views.
						new Thread(new Runnable() {
							// One Message per Runnable instance, filled and sent once at the end
							// of run.
							Message msg = Message.obtain();
							@Override
							public void run() {
								Html.ImageGetter imageGetter = new Html.ImageGetter() {
									public Drawable getDrawable(String source) {
										Drawable drawable = null;
										URL url;
										try {
											url = new URL(source);
											InputStream in = url.openStream();
											try {
												drawable = Drawable.createFromStream(
														in, null);
											} finally {
												// Closed in finally so the stream is released even
												// when decoding throws.
												in.close();
											}
											// createFromStream can return null for data it cannot
											// decode, so bounds are set only on a real drawable.
											if (drawable != null) {
												drawable.setBounds(0, 0,
														drawable.getIntrinsicWidth(),
														drawable.getIntrinsicHeight());// 设置图片显示大小;
											}

										} catch (MalformedURLException e) {
											Log.i("", "--------1--------");
											e.printStackTrace();
										} catch (IOException e) {
											Log.i("", "---------2-------");
											e.printStackTrace();
										}
										return drawable;
									}
								};
								CharSequence test = Html.fromHtml(html, imageGetter, null);
								msg.what = 0x101;
								msg.obj = test;
								handler3.sendMessage(msg);
							}
						}).start();

					} catch (JSONException e) {
						Log.e("IntergralExchagne", "-----------json有误");
						e.printStackTrace();
					}

				}
			}
		}
	};
	private String productName;
	private String productDesc;
	private TextView tv_product_mesg;
	/**
	 * Receives the Spanned product content from the worker thread under code 0x101 and shows it;
	 * other codes are ignored.
	 */
	Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0x101:
					tv_product_mesg.setText((CharSequence) msg.obj);
					break;
			}
		    super.handleMessage(msg);
	    }
    };

	/**
	 * Parses a list of BusniessPicBean with Gson and writes SERVER-prefixed links into imagesUrl
	 * in order; it does not touch the banner, which the Volley array reply feeds instead.
	 */
	Handler hand2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("IntergralDetail:", "------IntergralDetail----pic---"
							+ result);
					Gson gson = new Gson();
					List<BusniessPicBean> busniessPicBeans = gson.fromJson(
							result,
							new TypeToken<List<BusniessPicBean>>() {
							}.getType());
					for (int i = 0; i < busniessPicBeans.size(); i++) {
						BusniessPicBean busniessPicBean = busniessPicBeans
								.get(i);
						imagesUrl[i] = Constants.SERVER + busniessPicBean.getImgLink();
						Log.i("IntergralDetail", "----picurl----" + imagesUrl[i]);
					}
				}
			}
		}
	};

	/**
	 * Turns each CommentBean into a row map and appends it to the adapter's list. It then updates
	 * the count title and shows the no-comment label when the count is 0. notifyDataSetChanged and
	 * the height fix run for every 200 reply, even one with a null body.
	 */
	Handler hand4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("IntergralDetail:", "------商品评论-------" + result);
					Gson gson = new Gson();
					List<CommentBean> commentBeans = gson
							.fromJson(
									result,
									new TypeToken<List<CommentBean>>() {
									}.getType());
					for (int i = 0; i < commentBeans.size(); i++) {
						CommentBean commentBean = commentBeans.get(i);
						Map<String, String> m = new HashMap<String, String>();
						m.put("memberPhoto", commentBean.getMemberPhoto());
						m.put("memberRelName", commentBean.getMemberRelName());
						m.put("comDate", commentBean.getComDate());
						m.put("comCont", commentBean.getComCont());
						map.add(m);
					}
					user_commet_title.setText(map.size()+"人评论");
					if (map.size() == 0) {
						intergral_detail_havecomment.setVisibility(View.VISIBLE);
					}
				}
				adapter.notifyDataSetChanged();
				// Sets the list height from its children through Utility so that all rows are
				// measured.
				Utility.setListViewHeightBasedOnChildren(lv_user_comment);
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// ShareSDK is initialised on every start, before the share icon can be tapped.
		ShareSDK.initSDK(this);
	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
		btn_exchange_intergral.setOnClickListener(this);
	}

	/**
	 * The title and text come from the store name and intro captured in getJifenVolley, and the
	 * image from businessLogo; until that reply arrives, all three are null.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(productName);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(productDesc + "http://app.example");
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://app.example");

		oks.setImageUrl(businessLogo);
		oks.show(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_detail_back:
			finish();
			break;
		case R.id.btn_exchange_intergral:
			// The whole exchange branch is skipped while isduihuan is false.
			if (isduihuan) {
				try {
					// An empty MData.USERID means not logged in. Any exception in this branch,
					// such as a null USERID, reaches the catch below and shows the same login
					// prompt.
					if (MData.USERID.equals("")) {
						DisplayToast("亲，您还没有登录！");
						openActivity(LoginActivity.class);
					} else {
						// DZ and PT open FavrobleExchangGoodsVolley when a default address exists,
						// or the address screen when it does not. YH posts a free order after
						// confirmation, and a null type opens IntergralExchangGoods. Any other
						// type string falls through and does nothing.
						if (sixTowProType != null) {
							if (sixTowProType.equals("DZ") || sixTowProType.equals("PT")) {
								// haveAddress is set by handler5 from the reply started in
								// onResume.
								if (haveAddress) {
									if (detail.size() > 0) {
										Bundle bundle = new Bundle();
										bundle.putString("img", imgUrl);
										// Only DZ adds the isDZ marker; PT sends just the image
										// and product.
										if (sixTowProType.equals("DZ")) {
											bundle.putString("isDZ", "DZ");
										}
										bundle.putSerializable("product",
												(Serializable) detail);
										openActivity(FavrobleExchangGoodsVolley.class, bundle);
									}
								} else {
									DisplayToast("请添加默认地址");
									Intent intent = new Intent(IntergralExchange.this, ConmentUserAddressActivity.class);
									startActivity(intent);
									finish();
								}
							} else if (sixTowProType.equals("YH") && !haveAddress) {
								DisplayToast("请添加默认地址");
								startActivity(new Intent(IntergralExchange.this, ConmentUserAddressActivity.class));
								finish();
							} else if (sixTowProType.equals("YH")) { //免费
								builder = new MyDialog.Builder(IntergralExchange.this);
								builder.setTitle("提示");
								builder.setMessage("确定获取？");
								builder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// Kept in the field so that hander6 can dismiss it
												// when the reply arrives.
												progressdialog = showProgressDialog();
												progressdialog.show();
												// The free order sends zero money and points,
												// quantity 1, and contact details from the default
												// address. userAddress is non-null here because this
												// branch runs only when haveAddress is true.
												ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
												nameValuePairs
														.add(new BasicNameValuePair(
																"memberId", USERID));
												nameValuePairs
														.add(new BasicNameValuePair(
																"orderMoney", "0"));
												nameValuePairs
														.add(new BasicNameValuePair(
																"conPoints", "0"));
												nameValuePairs
														.add(new BasicNameValuePair(
																"gainPoints", "0"));
												nameValuePairs
														.add(new BasicNameValuePair(
																"payType", "03"));
												nameValuePairs
														.add(new BasicNameValuePair(
																"consignee",
																userAddress.getContactPerson()));
												nameValuePairs
														.add(new BasicNameValuePair(
																"phone",
																userAddress.getContactTel()));
												Log.i("userAddress",
														"-------------------------"
																+ userAddress
																.toString());
												nameValuePairs
														.add(new BasicNameValuePair(
																"orderType", "03"));
												nameValuePairs
														.add(new BasicNameValuePair(
																"proId", proId));
												nameValuePairs
														.add(new BasicNameValuePair(
																"tradeNum", "1"));
												nameValuePairs
														.add(new BasicNameValuePair(
																"address",
																userAddress.getContactAddress()));
												nameValuePairs
														.add(new BasicNameValuePair(
																"status", "02"));
												String url = "order";
												Log.e("InterIxchante", nameValuePairs.toString());
												// Posted as name/value pairs to the order path; the
												// reply comes back to hander6.
												ThreadPoolUtils.execute(new HttpPostThread(hander6, url, "PostNameValue", nameValuePairs));
											}
										});
								builder.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								builder.create().show();
							}
						} else {
							// With no sixTowProType this is a points exchange; it needs only the
							// product details, not an address.
							if (detail.size() > 0) {
								Bundle bundle = new Bundle();
								bundle.putString("img", imgUrl);
								bundle.putSerializable("product",
										(Serializable) detail);
								openActivity(IntergralExchangGoods.class, bundle);
							}

						}
					}

				} catch (Exception e) {
					DisplayToast("亲，您还没有登录！");
					openActivity(LoginActivity.class);
				}

			}
			break;
			case R.id.detail_child_all:
				// Opens AllHotelActivity with the product id as productId.
				Intent intent = new Intent(this, AllHotelActivity.class);
				intent.putExtra("productId" , proId);
				startActivity(intent);
				break;
			case R.id.call_phone:
				// The custom call_dialog layout is set on the window after show(), replacing the
				// default dialog content.
				final AlertDialog dlg = new AlertDialog.Builder(this)
						.create();
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.call_dialog);
				TextView ok_call = (TextView) window.findViewById(R.id.ok_call);
				TextView cacal_call = (TextView) window.findViewById(R.id.cacal_call);
				TextView phone_num = (TextView) window.findViewById(R.id.phone_num);
				phone_num.setText(tv_contactTel.getText());
				ok_call.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						// ACTION_CALL dials the number shown in tv_contactTel directly, which
						// requires the CALL_PHONE permission.
						intent.setData(Uri.parse("tel:" + tv_contactTel.getText()));
						startActivity(intent);
					}
				});
				cacal_call.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				break;
			case R.id.intregral_detail_commet_share:
				showShare();
				break;
			case R.id.view_more_comment:
				// Toggles the comment list and swaps the arrow drawable to match the new state.
				if (isCommentHind) {
					lv_user_comment.setVisibility(View.VISIBLE);
					user_commet_rightPic.setImageResource(R.drawable.genduotow);
					isCommentHind = false;
				} else {
					lv_user_comment.setVisibility(View.GONE);
					user_commet_rightPic.setImageResource(R.drawable.gengduo);
					isCommentHind = true;
				}
				break;
		}
	}

	public void initListView() {
		adapter = new CommonAdapter<Map<String, String>>(this, map,
				R.layout.item_user_comment) {
			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {
				// The head picture URL is memberRelName plus ".jpg", loaded through
				// setImageByUrl2.
				String url = item.get("memberRelName") + ".jpg";
				helper.setImageByUrl2(R.id.user_commet_headpic,url);
				helper.setText(R.id.user_commet_name,
						item.get("memberRelName"));
				helper.setText(R.id.user_commet_time, item.get("comDate"));
				helper.setText(R.id.user_commet_content,
						item.get("comCont"));
			}
		};
		// Notifies and sets the adapter on the map list while it is still empty; hand4 fills the
		// list later.
		adapter.notifyDataSetChanged();
		lv_user_comment.setAdapter(adapter);
	}


	/**
	 * Converts the address list to maps and then to JSONObjects, keeping the last entry whose
	 * isDefult is "1" as userAddress. haveAddress becomes true once a default has been found, so
	 * with two defaults the later one wins.
	 */
	Handler handler5 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(IntergralExchange.this, "找不到地址",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(IntergralExchange.this, "传输失败",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("FavrobleExchangGoods", "----------------" + result);
					Gson gson = new Gson();
					List<UserAddress> userAddresses = gson
							.fromJson(
									result,
									new TypeToken<List<UserAddress>>() {
									}.getType());
					List<Map<String, String>> jsonListMap = new ArrayList<Map<String, String>>();
					for (int i = 0; i < userAddresses.size(); i++) {
						UserAddress jiFenBean = userAddresses.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("memAddressId",
								jiFenBean.getMemAddressId());
						map.put("memberId", jiFenBean.getMemberId());
						map.put("contactPerson",
								jiFenBean.getContactPerson());
						map.put("contactTel",
								jiFenBean.getContactTel());
						map.put("contactAddress",
								jiFenBean.getContactAddress());
						map.put("isDefult", jiFenBean.getIsDefult());
						map.put("result", jiFenBean.getResult());
						map.put("errorMsg", jiFenBean.getErrorMsg());
						jsonListMap.add(map);
					}
					for (Map<String, String> resmap : jsonListMap) {
						Log.i("IntergralExchangeGoods",
								"-------地址--------" + resmap.toString());
						JSONObject jsonObject = new JSONObject(resmap);
						try {
							if (jsonObject.getString("isDefult").equals("1")) {
								userAddress = new UserAddress();
								userAddress.setMemAddressId(jsonObject
										.getString("memAddressId"));
								userAddress.setMemberId(jsonObject
										.getString("memberId"));
								userAddress.setContactTel(jsonObject
										.getString("contactTel"));
								userAddress.setContactPerson(jsonObject
										.getString("contactPerson"));
								userAddress.setContactAddress(jsonObject
										.getString("contactAddress"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (userAddress != null) {
						haveAddress = true;
					}
				}
			}
		}
	};

	/**
	 * Set only by handler5; it gates the DZ/PT and YH branches in onClick.
	 */
	boolean haveAddress = false;

	/**
	 * Success is code 2015 here, not 200. On 404, 100 and 2015 the progress dialog is dismissed,
	 * and a result of "success" closes the page.
	 */
	Handler hander6 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				progressdialog.dismiss();
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				progressdialog.dismiss();
				DisplayToast("传输失败");
			} else if (msg.what == 2015) {
				String regres = (String) msg.obj;
				Log.i("IntergralExchange", "----------提交结果--------" + regres);
				progressdialog.dismiss();
				try {
					JSONObject json = new JSONObject(regres);

					if (json.getString("result").equals("success")) {
						Toast.makeText(IntergralExchange.this, "获取成功！",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(IntergralExchange.this, "获取失败！",
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The banner auto-turns every 3000 ms while this page is in front.
		convenientBanner.startTurning(3000);
		AppContext application = (AppContext) getApplication();
		USERID = application.getUSERID();
		// The default address is fetched again on every resume with the current user id, so an
		// address added on another screen is picked up on return.
		String url5 = "address/" + USERID;
		ThreadPoolUtils.execute(new HttpGetThread(handler5, "", url5));
	}

	@Override
	public void onPause() {
		super.onPause();
		//停止翻页
		convenientBanner.stopTurning();
	}

}
