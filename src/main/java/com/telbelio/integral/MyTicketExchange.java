/*
 * Shows the detail screen for one ticket from the user's ticket list, and lets the user redeem it,
 * delete it, share it, call the store or open its map location. initData reads the launching
 * bundle and starts five loads. The product detail goes to hand1, the banner images to a Volley
 * array request, the store info to getJifenVolley, the comments to hand4 and the user's addresses
 * to handler5. Each reply fills its own views and shared fields such as detail, haveAddress and
 * userAddress. The flags isFavroble, isTheme and sixTowProType then pick the button label, the
 * price text and the redeem flow in onClick. Deleting sends an order-modify request and, on
 * success, returns RESULT_OK to the caller.
 */
package com.telbelio.integral;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.android.volley.Request.Method;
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
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.HttpPostThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.user.LoginActivity;
import com.telbelio.utils.NetworkImageHolderView;
import com.telbelio.utils.WebSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的卡卷 - 兑换
 * 
 */

public class MyTicketExchange extends BaseActivity implements OnClickListener {
	/**
	 * Main action button; initData relabels it from the bundle flags, and onClick picks the redeem
	 * flow from the same flags.
	 */
	private Button btn_exchange_intergral;
	/**
	 * Comment list, shown or hidden by tapping view_more_comment.
	 */
	private ListView lv_user_comment;

	private TextView tv_macket_price;   // 原价
	private TextView tv_integral;   // 卖价
	private TextView tv_status;
	private TextView tv_transNum;
	private TextView tv_proCont;
	private TextView tv_address;
	private TextView tv_contactTel;
	private TextView tv_businessHours;
	private TextView tv_beginDt_endDt;
	private TextView tv_businessDesc;
	private TextView tv_businessName;
	private TextView tv_business;
	private TextView tv_Descbusiness;
	private TextView tv_product_mesg;
	private ImageView iv_business;
	private LinearLayout bussiness_ll;

	private WebView webView;
	private TextView detail_child_all;

	/**
	 * Created in initListView over the comment list map; hand4 appends to that list and calls
	 * notifyDataSetChanged.
	 */
	private CommonAdapter<Map<String, String>> adapter;
	/**
	 * A WebView despite its prefix; hand1 loads the product's useRule HTML into it after passing
	 * it through WebSet.initContent.
	 */
	private WebView tv_useRule;
	/**
	 * Taken from AppContext in initData; used to build the address URL and as memberId in the
	 * free-order post.
	 */
	private String USERID;
	/**
	 * Holds the product map built by hand1; onClick opens an order screen only when it is
	 * non-empty, and passes the whole list as a Serializable extra.
	 */
	private List<Map<String, String>> detail = new ArrayList<Map<String, String>>();
	/**
	 * True while the comment list is hidden; view_more_comment flips it together with the arrow
	 * image.
	 */
	private boolean isCommentHind = true;
	private ImageView user_commet_rightPic;
	/**
	 * Shared ImageLoader singleton; initImageLoader configures it before any store logo is
	 * displayed.
	 */
	private ImageLoader imagerloader = ImageLoader.getInstance();
	/**
	 * Both come from the launching bundle; orderId is used only by the delete request.
	 */
	private String proId, orderId;
	private String businessId;
	private ImageView iv_back;
	/**
	 * When true, the button reads as delete and hand1 shows vipPrice as the price.
	 */
	private boolean isFavroble=false;   //判断是否是进入了喜好专区兑换商城	
	/**
	 * Expected values are "DZ", "PT", "YH" or null; Bundle.getString returns null for a missing
	 * key, which replaces the "" default and selects the points flow.
	 */
	private String sixTowProType="";
	private boolean isTheme=false;   //是否为主题活动兑换商城
	
	private ConvenientBanner convenientBanner;//顶部图片轮播的对象
	
	/**
	 * Filled by hand2 from the business picture beans, each link prefixed with Constants.SERVER.
	 */
	private String[] imagesUrl=new String[4];
	private String imgUrl;
	/**
	 * Rows of the comment list, one map per comment with memberPhoto, memberRelName, comDate and
	 * comCont; its size drives the comment count text.
	 */
	private List<Map<String, String>> map = new ArrayList<Map<String, String>>();

	private ImageView user_commet_headpic;
	private TextView user_commet_title;
	private LinearLayout view_more_comment;
	private ImageView mShareImg;
	private RelativeLayout call_phone;
	private LinearLayout intergral_detail_location;
	/**
	 * Built by getJifenVolley from the store reply; it stays null until that reply parses, and is
	 * passed to the map screen as the "LongLit" extra.
	 */
	private LongLatitude  mLonglit;						//去地图的位置信息类
	private List<String> networkImages;
	private TextView intergral_detail_havecomment;
	private String integral;
	private String distance;
	/**
	 * Set by handler5 to the address whose isDefult is "1"; it stays null when no address is the
	 * default, and the "YH" confirm handler checks for that.
	 */
	private UserAddress userAddress = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_myticket_exchange);
		getSharedPreferences("UserInfo", 0);
		findViewById();
		initData();
		initView();
		initImageLoader();
		initListView();
		
	}
	
	/**
	 * Banner image URLs, appended by the image array response; the banner keeps this same list
	 * instance.
	 */
	private List<String> imgurl=new ArrayList<String>();

	/**
	 * Default display options show no_image for an empty URI and cache in memory. The LIFO order
	 * loads the most recently requested images first, and the worker threads run below normal
	 * priority.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.no_image) // resource or drawable
			.cacheInMemory(true)
			.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
			.defaultDisplayImageOptions(defaultOptions).threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.build();
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * With type 1 it only logs a JSON object reply; with any other type it expects an array of
	 * objects with "imgLink", appends Constants.SERVER plus each link to imgurl and rebuilds the
	 * banner. For example, an array of three entries adds three URLs and calls init three times,
	 * so the last call shows all three.
	 */
	private void getJSONByVolley(String JSONDataUrl, int type) {
		RequestQueue requestQueue = getRequestQueue();
		if (type == 1) {
			/**
			 * object request volley 
			 */
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET, JSONDataUrl, new Response.Listener<JSONObject>() {
						@Override
					public void onResponse(JSONObject response) {
						System.out.println("response=" + response);
						
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println("sorry,Error");
					}
				});
			requestQueue.add(jsonObjectRequest);
		} else {
			/**
			 * Array Request Volley 
			 */
			JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Method.GET, JSONDataUrl, 
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray jsonArray) {
							// A JSONException on one element skips only that element; the loop
							// carries on with the rest.
							for (int i = 0; i < jsonArray.length(); i++) {
								try {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									imgurl.add(Constants.SERVER+jsonObject.getString("imgLink"));
									// The banner is rebuilt after each added URL, so it always
									// reflects the list so far.
									init();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}, 	
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			requestQueue.add(jsonArrayRequest);
		}
	}
	
	/**
	 * Binds imgurl to the banner, with a NetworkImageHolderView for each page, a two-drawable page
	 * indicator, and the indicator centred horizontally.
	 */
	private void init() {
		convenientBanner.setPages(
				new CBViewHolderCreator<NetworkImageHolderView>() {
					@Override
					public NetworkImageHolderView createHolder() {
						return new NetworkImageHolderView();
					}
				}, imgurl)
				.setPageIndicator(new int[]{R.drawable.dian1, R.drawable.dian2})
				.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
	}

	/**
	 * The launching intent must carry a Bundle extra named "BusinessID", since every field here is
	 * read from it directly.
	 */
	private void initData() {
		Bundle bundle = this.getIntent().getBundleExtra("BusinessID");
		businessId=bundle.getString("businessId");
		proId = bundle.getString("proId");
		orderId = bundle.getString("orderId");
		isFavroble = bundle.getBoolean("isFavroble",false);
		sixTowProType=bundle.getString("sixTowProType");
		isTheme = bundle.getBoolean("isTheme",false);
		// The label becomes "立即删除" when isFavroble or isTheme is set, or when the type is "DZ",
		// "PT" or "YH"; otherwise the layout's own text stays. "YH" also shows the price as free
		// before the product reply arrives.
		if(isFavroble==true)   
			btn_exchange_intergral.setText("立即删除");
		// The null check keeps equals from being called on null when the bundle has no type.
		if(sixTowProType!=null){
			if(sixTowProType.equals("DZ")||sixTowProType.equals("PT")){    //大转盘、普通活动
				btn_exchange_intergral.setText("立即删除");
			}
			if(sixTowProType.equals("YH")){   //请求优惠券
				tv_integral.setText("免费");
				btn_exchange_intergral.setText("立即删除");
			}
		}
		if (isTheme){
			btn_exchange_intergral.setText("立即删除");
		}
		Log.i("InterfralExchange", "--------isFavroble-----"+isFavroble);
		imgUrl=bundle.getString("img");

		// HttpGetThread is given relative paths, while the Volley URLs below are built with
		// Constants.SERVER in front.
		String url1 = "product/view/" + proId; // 商品的详情要展示的URL 
		// The product JSON comes back to hand1 with a status code in msg.what.
		ThreadPoolUtils.execute(new HttpGetThread(hand1, "", url1));
		
		String url2=Constants.SERVER + "/cxlm_webservice/api/businessImg/"+businessId;  //顶部轮播图片的URL
		// Type 0 takes the array branch, which fills imgurl and the banner.
		getJSONByVolley(url2, 0);
		//跳转百度地图的位置需要传递的经度纬度信息
		SharedPreferences sp = getSharedPreferences("LongLatitude", Context.MODE_PRIVATE);
		String url3=Constants.SERVER + "/cxlm_webservice/api/store?productId="+proId+"&Longitude="+
				sp.getString("mLongitude", "")+"&Latitude="+sp.getString("mLatitude", "");
		Log.i("url3", url3);
		// Fills the store section and wires the location and business clicks.
		getJifenVolley(url3);
		
		String url4 = "comment?proId=" + proId; // 商品评论展示的URL
		ThreadPoolUtils.execute(new HttpGetThread(hand4, "", url4));
		USERID = ((AppContext) getApplication()).getUSERID();
		String url5 = "address/" + USERID; // 用户的地址
		// Addresses are handled in handler5, which sets haveAddress and userAddress for the redeem
		// flows.
		ThreadPoolUtils.execute(new HttpGetThread(handler5, "", url5));
	}
	
	/**
	 * 获取门店的详情数据
	 */
	private void getJifenVolley(String JSONDataUrl) {
		RequestQueue requestQueue = getRequestQueue();
		/*** String Request Volley */
		StringRequest stringRequest = new StringRequest(Method.GET, JSONDataUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
			System.out.println("response=" + s);
				try {
					JSONObject jsonObject = new JSONArray(s).getJSONObject(0);
					tv_address.setText(jsonObject.getString("storeAddress"));
					mLonglit = new LongLatitude();
					mLonglit.setmLongitude(jsonObject.getString("latitude"));
					mLonglit.setmLatitude(jsonObject.getString("longitude"));
					mLonglit.setBusinessLogo(jsonObject.getString("businessLogo"));
					mLonglit.setBusinessName(jsonObject.getString("storeName"));
					mLonglit.setDistanse(jsonObject.getString("distance"));
					
					// This local shadows the businessId field, so the business click opens
					// GoosDetail with the store reply's id, not the one from the intent.
					final String businessId=jsonObject.getString("businessId");
					System.out.println("mLonglit="+mLonglit.toString());
					// Attached only after a successful parse, so taps before the store reply do
					// nothing.
					intergral_detail_location.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MyTicketExchange.this,BNDemoMainActivity.class);
							intent.putExtra("LongLit",mLonglit);
							startActivity(intent);
						}
					});
					
					bussiness_ll.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent detali = new Intent(MyTicketExchange.this,GoosDetail.class);
							Bundle bundle = new Bundle();
							bundle.putString("businessId", businessId);
							detali.putExtra("BusinessID", bundle);
							startActivity(detali);
						}
					});
					
					// The distance is kept in a field but no view shows it in this class.
					distance = jsonObject.getString("distance"); // 距离
					tv_businessHours.setText(jsonObject.getString("businessHours"));
					tv_contactTel.setText(jsonObject.getString("contactTel"));
					tv_business.setText(jsonObject.getString("storeName"));
					tv_Descbusiness.setText(jsonObject.getString("businessIntro"));
					imagerloader.displayImage(jsonObject.getString("businessLogo"), iv_business);
					
					// These three values feed showShare; they stay null until this reply arrives.
					businessLogo = jsonObject.getString("businessLogo");
					productName = jsonObject.getString("storeName");
					productDesc = jsonObject.getString("businessIntro");
			} catch (JSONException e) {
				e.printStackTrace();
		    }
	    }
	}, 	new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
		}
	});
		requestQueue.add(stringRequest);
}

	/**
	 * msg.what 404 means address not found, 100 a transfer failure, and 200 carries the response
	 * body as a String. Every getString below needs its key; a missing one throws and skips the
	 * rest of the block, including adding to detail.
	 */
	Handler hand1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("IntegralExchange------:", "------" + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						// This local map shadows the comment list field of the same name.
						Map<String, String> map = new HashMap<String, String>();
						map.put("proId", jsonObject.getString("proId"));
						map.put("businessId",jsonObject.getString("businessId"));
						map.put("proName", jsonObject.getString("proName"));
						map.put("proType", jsonObject.getString("proType"));
						map.put("proPrice", jsonObject.getString("proPrice"));
						map.put("vipPrice", jsonObject.getString("vipPrice"));;
						map.put("isIntegral",jsonObject.getString("isIntegral"));
						map.put("integral", jsonObject.getString("integral"));
						map.put("transNum",jsonObject.getString("transNum"));
						map.put("proStock",jsonObject.getString("proStock"));
						map.put("addTime", jsonObject.getString("addTime"));
						map.put("status", jsonObject.getString("status"));
						map.put("proImg",jsonObject.getString("proImg"));
						map.put("startTime",jsonObject.getString("startTime"));
						map.put("endTime",jsonObject.getString("endTime"));
						map.put("isOnlinePay",jsonObject.getString("isOnlinePay"));
						map.put("isRedPay",jsonObject.getString("isRedPay"));
						map.put("activeType",jsonObject.getString("activeType")); // 活动类型
						map.put("proDescribe", jsonObject.getString("proDescribe")); // 商品描述
						map.put("proCont",jsonObject.getString("proCont"));
						map.put("useRule",jsonObject.getString("useRule"));
						
						// 使用webView 加载数据
						WebSet ws=new WebSet(getBaseContext());
						String htmel=ws.initContent(jsonObject.getString("useRule"),false,false);
						// A null base URL with loadDataWithBaseURL lets the HTML string be
						// rendered directly as utf-8 text/html.
						tv_useRule.loadDataWithBaseURL(null, htmel, "text/html","utf-8", null);
						tv_useRule.getSettings().setJavaScriptEnabled(true);
						tv_useRule.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
						tv_useRule.setWebChromeClient(new WebChromeClient());

						// Each 200 reply appends one entry, and onClick checks detail.size()
						// before opening an order screen.
						detail.add(map);
						tv_businessName.setText(jsonObject.getString("proName"));
						tv_businessDesc.setText(jsonObject.getString("proDescribe"));
						// Price order: isFavroble shows ¥vipPrice. Otherwise, a non-null type
						// shows ¥vipPrice for "DZ" or "PT" and ¥免费 for "YH", and leaves other
						// types unchanged. Otherwise isTheme shows ¥免费, and the last case shows 积分
						// plus integral. For example, type "YH" with integral "500" shows ¥免费.
						if (isFavroble==true){
							tv_integral.setText("¥"+jsonObject.getString("vipPrice")); // 设置价格
						}else   if(sixTowProType!=null){
									if(sixTowProType.equals("DZ")||sixTowProType.equals("PT")){    //大转盘、普通活动
										tv_integral.setText("¥"+jsonObject.getString("vipPrice")); // 设置价格
									}
									if(sixTowProType.equals("YH")){    //免费
										tv_integral.setText("¥免费"); // 设置价格
									}
								}else if (isTheme==true){
									tv_integral.setText("¥免费");  // 判断是否为主题活动
								}else{
									tv_integral.setText("积分" + jsonObject.getString("integral"));
								}
						
						// OR-ing in STRIKE_THRU_TEXT_FLAG keeps the paint's existing flags and
						// adds the strike line over the original price.
						tv_macket_price.getPaint().setFlags(tv_macket_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置删除线
						tv_macket_price.setText("¥" + jsonObject.getString("proPrice")); // 原价
						// Keeps everything before the last space, dropping a trailing time part. A
						// value with no space makes lastIndexOf return -1, and substring then
						// throws StringIndexOutOfBoundsException, which the JSONException catch
						// does not handle.
						String beginDt = jsonObject.getString("startTime")
								.substring(0,jsonObject.getString("startTime").lastIndexOf(" "));
						String endDt = jsonObject.getString("endTime").substring(0,jsonObject.getString("endTime").lastIndexOf(" "));
						tv_beginDt_endDt.setText(" 有效期 : " + beginDt + "~" + endDt);
						tv_value_time.setText(beginDt+"至"+endDt);
						tv_transNum.setText(jsonObject.getString("transNum"));
						tv_proCont.setText(jsonObject.getString("proStock"));

						Log.i("IntergralExchange","hand xml--------"+jsonObject.getString("proCont"));
				Html.ImageGetter imgGetter1 = new Html.ImageGetter() {
					@SuppressWarnings("unused")
					@Override
					public Drawable getDrawable(String source) { // 设置图片大小
						Drawable drawable = null;
						URL url;
							try {
								url = new URL(source);
								drawable = Drawable.createFromStream(url.openStream(), null);
								drawable.setBounds(0, 0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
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

				// 使用webView 加载数据
				final String html=jsonObject.getString("proCont");
				webView.loadDataWithBaseURL(null, jsonObject.getString("proCont"),"text/html", "utf-8", null);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebChromeClient(new WebChromeClient());

				// Html.fromHtml calls the ImageGetter for each image, and that opens network
				// streams, so the conversion runs on a new thread. The result is handed to
				// handler3 so the TextView is set on the main thread.
				new Thread(new Runnable() {
					// Obtained when the Runnable is created and sent once when run finishes.
					Message msg = Message.obtain();
					@Override
					public void run() {
						Html.ImageGetter imageGetter = new Html.ImageGetter() {
							@SuppressWarnings("unused")
							public Drawable getDrawable(String source) {
								Drawable drawable = null;
								URL url;
								try {
									url = new URL(source);
									InputStream is = url.openStream();
									try {
										drawable = Drawable.createFromStream(is, null);
									} finally {
										// The stream is closed in finally even if decoding throws.
										is.close();
									}
									// createFromStream can return null, so bounds are set only on
									// a real drawable.
									if (drawable != null) {
										drawable.setBounds(0, 0,
												drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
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
						@SuppressWarnings("deprecation")
						CharSequence test = Html.fromHtml(html,imageGetter, null);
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

	/**
	 * Only message 0x101 from the proCont worker thread is handled; it places the converted rich
	 * text into tv_product_mesg.
	 */
	Handler handler3 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0x101) {
				tv_product_mesg.setText((CharSequence) msg.obj);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Turns a JSON list of BusniessPicBean into imagesUrl, writing one slot per bean with
	 * Constants.SERVER prefixed.
	 */
	Handler hand2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("IntergralDetail:", "------IntergralDetail----pic---"+ result);
					Gson gson = new Gson();
					List<BusniessPicBean> busniessPicBeans = gson.fromJson(
							result,new TypeToken<List<BusniessPicBean>>() {
							}.getType());
					for (int i = 0; i < busniessPicBeans.size(); i++) {
						BusniessPicBean busniessPicBean = busniessPicBeans
								.get(i);
						imagesUrl[i] = Constants.SERVER+busniessPicBean.getImgLink();
						Log.i("IntergralDetail", "----picurl----"+ imagesUrl[i]);
					}
				}

			}

		}
	};

	/**
	 * Converts each CommentBean into a row map and appends it to the shared list, then refreshes
	 * the adapter and the count.
	 */
	Handler hand4 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("IntergralDetail:", "------商品评论-------" +result);
					Gson gson = new Gson();
					List<CommentBean> commentBeans = gson.fromJson(result,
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

					adapter.notifyDataSetChanged();
					// Counts every row held so far; for example, three comments show "3人评论了". The
					// no-comment label appears only when the count is zero.
					user_commet_title.setText(map.size() + "人评论了");
					if (map.size() == 0) {
						intergral_detail_havecomment.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};

	/**
	 * Converts each UserAddress into a map, then reads each map back through a JSONObject to find
	 * the default address.
	 */
	Handler handler5 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(MyTicketExchange.this, "找不到地址", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(MyTicketExchange.this, "传输失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("FavrobleExchangGoods", "----------------" + result);
					Gson gson = new Gson();
					List<UserAddress> userAddresses = gson.fromJson(result,
							new TypeToken<List<UserAddress>>() {
							}.getType());
					List<Map<String, String>> jsonListMap = new ArrayList<Map<String, String>>();
					for (int i = 0; i < userAddresses.size(); i++) {
						UserAddress jiFenBean = userAddresses.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("memAddressId", jiFenBean.getMemAddressId());
						map.put("memberId", jiFenBean.getMemberId());
						map.put("contactPerson", jiFenBean.getContactPerson());
						map.put("contactTel", jiFenBean.getContactTel());
						map.put("contactAddress",jiFenBean.getContactAddress());
						map.put("isDefult", jiFenBean.getIsDefult());
						map.put("result", jiFenBean.getResult());
						map.put("errorMsg", jiFenBean.getErrorMsg());
						jsonListMap.add(map);
					}
					for (Map<String, String> resmap : jsonListMap) {
						Log.i("IntergralExchangeGoods","-------地址--------"+ resmap.toString());
						JSONObject jsonObject = new JSONObject(resmap);
						try {
							// If several addresses have isDefult "1", the last one in the list
							// wins.
							if (jsonObject.getString("isDefult").equals("1")) {
								userAddress = new UserAddress();
								userAddress.setMemAddressId(jsonObject.getString("memAddressId"));
								userAddress.setMemberId(jsonObject.getString("memberId"));
								userAddress.setContactTel(jsonObject.getString("contactTel"));
								userAddress.setContactPerson(jsonObject.getString("contactPerson"));
								userAddress.setContactAddress(jsonObject.getString("contactAddress"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Any address at all, default or not, enables the "DZ"/"PT" flow, while the
					// "YH" flow needs userAddress.
					if (userAddresses.size() > 0) {
						haveAddress = true;
					}

				}

			}

		}
	};

	boolean haveAddress = false;

	/**
	 * Handles the reply to the free-order post, which arrives as msg.what 2015 rather than 200.
	 * The toast depends on whether the "result" field equals "success".
	 */
	Handler hander6 = new Handler() { // 提交
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 2015) {
				String regres = (String) msg.obj;
				Log.i("IntergralExchange", "----------提交结果--------" + regres);
				JSONObject json = null;
				try {
					json = new JSONObject(regres);
					if (json.getString("result").equals("success")) {
						Toast.makeText(MyTicketExchange.this, "获取成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MyTicketExchange.this, "获取失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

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

		tv_business = (TextView) findViewById(R.id.tv_business); // 商家名称
		tv_Descbusiness = (TextView) findViewById(R.id.tv_Descbusiness); // 商家描述
		iv_business = (ImageView) findViewById(R.id.iv_business); // 商家TAG

		view_more_comment = (LinearLayout) findViewById(R.id.view_more_comment);
		view_more_comment.setOnClickListener(this);
		user_commet_rightPic = (ImageView) findViewById(R.id.user_commet_rightPic);
		mShareImg = (ImageView)findViewById(R.id.intregral_detail_commet_share);
		mShareImg.setVisibility(View.VISIBLE);
		mShareImg.setOnClickListener(this);
		convenientBanner=(ConvenientBanner) findViewById(R.id.convenientBanner_integral_detail);
		call_phone=(RelativeLayout) findViewById(R.id.call_phone);
		call_phone.setOnClickListener(this);
		user_commet_title = (TextView) findViewById(R.id.user_commet_title);
		intergral_detail_havecomment=(TextView) findViewById(R.id.intergral_detail_havecomment);
		detail_child_all = (TextView) findViewById(R.id.detail_child_all);
		detail_child_all.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.my_web);
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setTextSize(WebSettings.TextSize.SMALLER);

		intergral_detail_location = (LinearLayout) findViewById(R.id.intergral_detail_location);
		bussiness_ll = (LinearLayout) findViewById(R.id.bussiness_ll);
		user_commet_headpic = (ImageView) findViewById(R.id.user_commet_headpic);
		user_commet_headpic.setVisibility(View.GONE);

		// Bound here so initView can attach its listener; initView must run after this method.
		btn_my_ticke_delete = (Button)findViewById(R.id.btn_my_ticke_delete);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		//初始化分享
		ShareSDK.initSDK(this);
	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
		btn_exchange_intergral.setOnClickListener(this);
		btn_my_ticke_delete.setOnClickListener(this);
	}
	
	/**
	 * Set from the store reply in getJifenVolley; null until it arrives.
	 */
	private  String productName;//分享名称
	private  String productDesc;//分享描述
	/**
	 * Store logo URL, used as the share image.
	 */
	String businessLogo;//分享图标
	/**分享功能的实现方法*/
	private void showShare() {
		 OnekeyShare oks = new OnekeyShare();
		 oks.disableSSOWhenAuthorize();
		 // 分享标题
		 oks.setTitle(productName);
		 // 分享文本
		 oks.setText(productDesc);
		 // 分享链接
		oks.setUrl("http://www.pgyer.com/pyg0");
		 // 图片的网络路径，新浪微博、人人网、QQ空间、wechatSession、wechatTimeline等使用
		oks.setImageUrl(businessLogo);

		 // 启动分享
		 oks.show(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_detail_back: // 返回到之前的页面
			MyTicketExchange.this.finish();
			break;
		case R.id.btn_exchange_intergral: // 兑换
			try {
				// Any exception inside this branch, such as a null MData.USERID, is caught below
				// and also sends the user to login.
				if (MData.USERID.equals("")) {
					DisplayToast("亲，您还没有登录！");
					openActivity(LoginActivity.class);
				} else {

					// "DZ" and "PT" need an address and a loaded product, then open
					// FavrobleExchangGoodsVolley. "YH" confirms and posts a zero-cost order. A
					// null type opens the points exchange, and any other type does nothing.
					if(sixTowProType!=null){
						if((sixTowProType.equals("DZ"))||(sixTowProType.equals("PT"))){   //是否请求地址
							if (haveAddress) {
								// If hand1 has not yet produced the product, the click does
								// nothing.
								if (detail.size() > 0) {
									Bundle bundle = new Bundle();
									bundle.putString("img", imgUrl);
									// Only "DZ" adds the isDZ marker, so the order screen can tell
									// it apart from "PT".
									if(sixTowProType.equals("DZ")){
										bundle.putString("isDZ", "DZ");
									}
									// ArrayList implements Serializable, so the list of maps can
									// go into the bundle as it is.
									bundle.putSerializable("product",(Serializable) detail);
									openActivity(FavrobleExchangGoodsVolley.class,bundle); // 跳转到下订单界面
								}
							}else {
								DisplayToast("亲，请先添加地址，再下单！");
							}
						}
						if(sixTowProType.equals("YH")){
							// The builder is kept in a field that the delete dialog also uses.
							builder = new MyDialog.Builder(this);
							builder.setTitle("提示");
							builder.setMessage("确定获取？");
							// 设置按钮
							builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									dialog.dismiss();
									// Checks for a default address rather than haveAddress, so a
									// user with addresses but no default still gets this toast.
									if (userAddress == null) {
										DisplayToast("亲，请先添加地址，再下单！");
										return;
									}
									// The order carries zero money and points, literal codes for
									// payType, orderType and status, one unit, and the default
									// address's contact, phone and address.
									ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
									nameValuePairs.add(new BasicNameValuePair("memberId", USERID));
									nameValuePairs.add(new BasicNameValuePair("orderMoney", "0"));
									nameValuePairs.add(new BasicNameValuePair("conPoints","0"));
									nameValuePairs.add(new BasicNameValuePair("gainPoints","0"));
									nameValuePairs.add(new BasicNameValuePair("payType", "03"));
									nameValuePairs.add(new BasicNameValuePair("consignee",userAddress.getContactPerson()));
									nameValuePairs.add(new BasicNameValuePair("phone",userAddress.getContactTel()));
									Log.i("userAddress","-------------------------"+ userAddress.toString());
									nameValuePairs.add(new BasicNameValuePair("orderType","03"));
									nameValuePairs.add(new BasicNameValuePair("proId",proId));
									nameValuePairs.add(new BasicNameValuePair("tradeNum", "1"));
									nameValuePairs.add(new BasicNameValuePair("address",userAddress.getContactAddress()));
									nameValuePairs.add(new BasicNameValuePair("status","02"));

									String url = "order";
									Log.e("InterIxchante", nameValuePairs
											.toString());
									// Posted to the relative path "order"; the reply reaches
									// hander6.
									ThreadPoolUtils
									.execute(new HttpPostThread(
											hander6, url,
											"PostNameValue",
											nameValuePairs));
								}
							});
							builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								}
							});
							builder.create().show();
						}
					}else {  //积分
						if (detail.size() > 0) {
							Bundle bundle = new Bundle();
							bundle.putString("img", imgUrl);
							bundle.putSerializable("product",
									(Serializable) detail);
							openActivity(IntergralExchangGoods.class, bundle); // 跳转到下订单界面
						}
					}

				}

			} catch (Exception e1) {
				DisplayToast("亲，您还没有登录！");
				openActivity(LoginActivity.class);
			}
			break;
			case R.id.btn_my_ticke_delete:{  //删除
				// Confirming sends a GET to order/modify with this orderId and status=05. The
				// dialog is closed when a response arrives.
				builder = new MyDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("确定删除？");
				// 设置按钮
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int which) {
						RequestQueue requestQueue = getRequestQueue();
						 String url = Constants.SERVER + "/cxlm_webservice/api/order/modify?orderId="+orderId+"&status=05";
						 Log.i("MyTicketExchange","URL:"+url);
						StringRequest stringRequest = new StringRequest(Method.GET, url, new Response.Listener<String>() {
							@Override
							public void onResponse(String s) {
								dialog.dismiss();
								Log.i("MyTicketExchange","requst:"+s);
								try {
									JSONObject jsonObject = new JSONObject(s);
									if (jsonObject.getString("result").equals("success")){
										Toast.makeText(MyTicketExchange.this,"删除成功",Toast.LENGTH_SHORT).show();
										Intent intent = new Intent();
										// The result is set before finish so the calling screen
										// receives RESULT_OK and can refresh its list.
										setResult(RESULT_OK, intent);
										finish();
									}else {
										Toast.makeText(MyTicketExchange.this,"删除失败",Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								Toast.makeText(MyTicketExchange.this,"删除失败",Toast.LENGTH_SHORT).show();
							}
						});
						requestQueue.add(stringRequest);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			break ;
		case R.id.detail_child_all:
			// Opens the all-stores screen for this product id.
			Intent intent = new Intent(MyTicketExchange.this, AllHotelActivity.class);
			intent.putExtra("productId", proId);
			startActivity(intent);
			break;
		case R.id.call_phone: //直接联系商家
			// show() is called before setContentView, so the custom call_dialog layout replaces
			// the window content AlertDialog installs when shown.
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			Window window = dlg.getWindow();
			// 设置窗口的内容页面,call_dialog.xml文件中定义view内容
			window.setContentView(R.layout.call_dialog);
			// 为拨打和取消按钮添加事件
			TextView ok_call = (TextView) window.findViewById(R.id.ok_call);
			TextView cacal_call = (TextView) window.findViewById(R.id.cacal_call);
			TextView phone_num = (TextView) window.findViewById(R.id.phone_num);
			// The number is whatever the store reply put into tv_contactTel, so it is empty before
			// that reply arrives.
			phone_num.setText(tv_contactTel.getText());
			ok_call.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// ACTION_CALL dials at once instead of opening the dialer, and Android
					// requires the CALL_PHONE permission for it.
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" +tv_contactTel.getText()));
					startActivity(intent);
				}
			});
			cacal_call.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		    break;
		case R.id.intregral_detail_commet_share:
			//启动分享
			showShare();
			break;
		case R.id.view_more_comment:
			// Shows or hides the comment list and swaps the arrow image to match, keeping
			// isCommentHind in step.
			if (isCommentHind == true) {
				lv_user_comment.setVisibility(View.VISIBLE);
				user_commet_rightPic.setImageResource(R.drawable.genduotow);
				isCommentHind = false;
			} else {
				lv_user_comment.setVisibility(View.GONE);
				user_commet_rightPic.setImageResource(R.drawable.gengduo);
				isCommentHind = true;
			}
			break;
		default:
			break;
		}
	}

	// 初始化ListView 的数据
	public void initListView() {
		adapter = new CommonAdapter<Map<String, String>>(this, map, 
				R.layout.item_user_comment) {
			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {
				helper.setImageByUrl2(R.id.user_commet_headpic, item.get("memberRelName")+ ".jpg");
				helper.setText(R.id.user_commet_name,item.get("memberRelName"));
				helper.setText(R.id.user_commet_time, item.get("comDate"));
				helper.setText(R.id.user_commet_content,item.get("comCont"));
			}
		};
		adapter.notifyDataSetChanged();
		lv_user_comment.setAdapter(adapter);
	}
	/**
	 * Validity range text, set by hand1 to the start and end dates joined by "至".
	 */
	private TextView tv_value_time;
	
	/**
	 * Shared by the "YH" confirm dialog and the delete dialog; each click creates a new builder.
	 */
	MyDialog.Builder builder;
	/** 删除按键 */
	private Button btn_my_ticke_delete;
	/**顶部图片轮播的自动翻页和暂停*/
	@Override
	public void onResume() {
		super.onResume();
		// 开始自动翻页
		convenientBanner.startTurning(3000);
	}

	// 停止自动翻页
	@Override
	public void onPause() {
		super.onPause();
		// 停止翻页
		convenientBanner.stopTurning();
	}

}
