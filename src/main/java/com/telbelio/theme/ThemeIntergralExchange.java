/*
 * Shows the detail page for one product that can be redeemed with points, bought at a member
 * price, or obtained free, and starts the matching exchange or order. onCreate binds the views,
 * then initData reads the launch bundle and starts several loads at once: the product detail via
 * HttpGetThread into hand1, banner pictures and the nearest store via Volley, and comments into
 * hand4. onResume also loads the user's addresses into handler5. The handlers fill shared fields
 * (detail, userAddress, haveAddress, isduihuan) that onClick later reads to pick the next screen
 * or to post a free order whose reply goes to hander6. Because the loads are asynchronous, what a
 * click does depends on which replies have already arrived.
 */
package com.telbelio.theme;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.telbelio.integral.IntergralExchangGoods;
import com.telbelio.main.AllHotelActivity;
import com.telbelio.main.FavrobleExchangGoodsVolley;
import com.telbelio.main.GoosDetail;
import com.telbelio.main.R;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.HttpPostThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.user.ConmentUserAddressActivity;
import com.telbelio.user.LoginActivity;
import com.telbelio.utils.NetworkImageHolderView;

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
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeIntergralExchange extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private Button btn_exchange_intergral;
	private ListView lv_user_comment;
	private String proId;
	private String businessId;// 商户ID
	private TextView tv_status;// 状态
	private TextView tv_beginDt_endDt;// 有效期
	private TextView tv_transNum, tv_proCont;// 交易量
	private WebView tv_useRule;// 使用说明 :
	private TextView tv_businessName;// 商品名
	private TextView tv_businessDesc;// 描述
	private TextView tv_integral;// 商品积分
	private TextView tv_macket_price;// 商品原价格
	private TextView tv_value_time;
	private LinearLayout view_more_comment;
	private ImageView user_commet_rightPic, mShareImg;
	private ConvenientBanner convenientBanner;
	private ImageView user_commet_headpic;
	private TextView user_commet_title;
	private TextView intergral_detail_havecomment, detail_child_all;
	private WebView webView;
	private LinearLayout intergral_detail_location,bussiness_ll;
	private TextView tv_address, tv_businessHours, tv_contactTel, tv_business, tv_Descbusiness,
			tv_product_mesg;
	private ImageView iv_business;
	private UserAddress userAddress = null;
	/**
	 * USERID is refreshed from the application object in each onResume and sent as memberId when a
	 * free order is posted.
	 */
	private String USERID, integral;
	/**
	 * Product maps parsed by hand1, one per reply; a non-empty list is how onClick knows the
	 * product has loaded, and the whole list is passed on as a Serializable extra.
	 */
	private List<Map<String, String>> detail = new ArrayList<Map<String, String>>();
	private boolean isCommentHind = true;
	/**
	 * Shared singleton; its configuration is set by initImageLoader after onCreate has bound the
	 * views.
	 */
	private ImageLoader imagerloader = ImageLoader.getInstance();;
	private CommonAdapter<Map<String, String>> adapter;
	private RelativeLayout call_phone;
	private LongLatitude mLonglit;
	private boolean isFavroble = false;
	/**
	 * Filled from the launch bundle, where it may be null; "DZ", "PT" and "YH" each get their own
	 * price label, button text and click flow.
	 */
	private String sixTowProType = "";
	private boolean isTheme = false;
	private String imgUrl;
	private List<String> networkImages;
	/**
	 * Four slots filled by hand2, one per picture bean, each prefixed with Constants.SERVER.
	 */
	private String[] imagesUrl = new String[4];
	/**
	 * Backing list of the comment adapter; hand4 appends to this same instance, so
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private List<Map<String, String>> map = new ArrayList<Map<String, String>>();
	ProgressDialog progressdialog;
	/**
	 * Banner picture URLs; the array response in getJSONByVolley appends to it and the banner is
	 * rebuilt from it.
	 */
	private List<String> imgurl = new ArrayList<String>();
	/**
	 * Stays true unless hand1 finds the activity window has not started or has ended; once false,
	 * the exchange button click does nothing.
	 */
	private boolean isduihuan = true;
	/**
	 * productName and productDesc come from the store reply (store name and intro) and are used
	 * only as the share title and text.
	 */
	private String productName;
	private String productDesc;
	private String proPrice;
	String businessLogo ;
	private String distance ;

	/**
	 * Handles the product detail reply: 404 and 100 only show a toast, 200 carries the JSON text
	 * to parse into detail and the price, date and content views.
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
				if (null != result) {
					Log.i("IntegralExchange------:", "------" + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						// This local map shadows the comment list field of the same name; only the
						// local one is added to detail.
						Map<String, String> map = new HashMap<String, String>();
						map.put("proId", jsonObject.getString("proId"));
						map.put("businessId", jsonObject.getString("businessId"));
						map.put("proName", jsonObject.getString("proName"));
						map.put("proType", jsonObject.getString("proType"));
						map.put("proPrice", jsonObject.getString("proPrice"));
						map.put("vipPrice", jsonObject.getString("vipPrice"));
						map.put("isIntegral", jsonObject.getString("isIntegral"));
						map.put("integral", jsonObject.getString("integral"));
						map.put("transNum", jsonObject.getString("transNum"));
						map.put("proStock", jsonObject.getString("proStock"));
						map.put("addTime", jsonObject.getString("addTime"));
						map.put("status", jsonObject.getString("status"));
						map.put("proImg", jsonObject.getString("proImg"));
						map.put("startTime", jsonObject.getString("startTime"));
						map.put("endTime", jsonObject.getString("endTime"));
						map.put("isOnlinePay", jsonObject.getString("isOnlinePay"));
						map.put("isRedPay", jsonObject.getString("isRedPay"));
						map.put("activeType", jsonObject.getString("activeType"));
						map.put("proDescribe", jsonObject.getString("proDescribe"));
						map.put("proCont", jsonObject.getString("proCont"));
						map.put("useRule", jsonObject.getString("useRule")); 
						// useRule is HTML, so it is rendered in a WebView with a null base URL
						// instead of a TextView.
						tv_useRule.loadDataWithBaseURL(null, jsonObject.getString("useRule"), "text/html", "utf-8", null); 
						tv_useRule.getSettings().setJavaScriptEnabled(false);
						tv_useRule.setWebChromeClient(new WebChromeClient());
							
						
						detail.add(map);
						tv_businessName.setText(jsonObject.getString("proName"));
						tv_businessDesc.setText(jsonObject.getString("proDescribe"));
						// isFavroble wins; otherwise "DZ" and "PT" show vipPrice, "YH" shows a
						// free label, and with no type isTheme picks free over points. For
						// example, type null, isTheme false and integral "200" give "积分200"; any
						// other non-null type leaves the label initData set.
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
							} else {
								if (isTheme) {
									tv_integral.setText("¥免费");
								} else {
									tv_integral.setText("积分" + jsonObject.getString("integral"));
								}

							}
						}
						// OR-ing the flag adds strike-through while keeping the paint's other
						// flags.
						tv_macket_price.getPaint().setFlags(tv_macket_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 给原价加上删除线
						tv_macket_price.setText("¥" + jsonObject.getString("proPrice"));

						// Keeps only the text before the last space, dropping the time of day; the
						// value must contain a space, because lastIndexOf returns -1 otherwise and
						// substring then throws an exception that the JSONException catch does not
						// handle.
						String beginDt = jsonObject.getString("startTime").substring(0,
								jsonObject.getString("startTime").lastIndexOf(" "));
						String endDt = jsonObject.getString("endTime").substring(0,
								jsonObject.getString("endTime").lastIndexOf(" "));
						tv_beginDt_endDt.setText(" 有效期 : " + beginDt+"~"+endDt);
						tv_value_time.setText(beginDt + "至" + endDt);
						tv_transNum.setText(jsonObject.getString("transNum"));
						tv_proCont.setText(jsonObject.getString("proStock"));
						// time1 is the milliseconds left until the end and time2 the milliseconds
						// until the start. For example, a start one hour ahead gives time2 =
						// 3,600,000 > 0, so it counts as not started. Only time1 > 0 with time2 <
						// 0 leaves the button usable; everything else, including a reply exactly
						// at either boundary, is treated as ended. If either time fails to parse,
						// the error is only logged and the button stays active.
						try {
							SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date endTime = myFormatter.parse(jsonObject.getString("endTime"));
							Date startTime = myFormatter.parse(jsonObject.getString("startTime"));
							long time1 = endTime.getTime() - System.currentTimeMillis();
							long time2 = startTime.getTime() - System.currentTimeMillis();
							if (time2 > 0) {
								isduihuan = false;
								btn_exchange_intergral.setText("活动未开始");
								btn_exchange_intergral.setBackgroundColor(getResources().getColor(R.color.btn_grey));
								Toast.makeText(ThemeIntergralExchange.this, "活动未开始", Toast.LENGTH_SHORT).show();
							}
							else if (time1 > 0 && time2 < 0) {

							} else {
								isduihuan = false;
								btn_exchange_intergral.setText("已结束");
								btn_exchange_intergral.setBackgroundColor(getResources().getColor(R.color.btn_grey));
								Toast.makeText(ThemeIntergralExchange.this, "活动已结束", Toast.LENGTH_SHORT).show();
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}

						Log.i("IntergralExchange", "hand xml--------" + jsonObject.getString("proCont"));

						Html.ImageGetter imgGetter = new Html.ImageGetter() {

							@Override
							public Drawable getDrawable(String src) {
								Drawable drawable = null;
								URL url;
								try {
									url = new URL(src);
									drawable = Drawable.createFromStream(url.openStream(), null); // 获取网路图片
									drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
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
						// Captured as a final local so the background thread below can read it.
						final String html = jsonObject.getString("proCont");
						// The same proCont HTML is shown both in the WebView and, once its images
						// have been fetched, as styled text in tv_product_mesg.
						webView.loadDataWithBaseURL(null, jsonObject.getString("proCont"), "text/html", "utf-8", null);
						webView.getSettings().setJavaScriptEnabled(false);
						webView.setWebChromeClient(new WebChromeClient());
						// Html.fromHtml calls the image getter synchronously, and each call opens
						// a network stream, so this runs off the main thread; the result goes back
						// to handler3 because views may only be changed on the main thread.
						new Thread(new Runnable() {
							// The message is taken from the pool when the Runnable is built and is
							// sent once, at the end of run.
							Message msg = Message.obtain();

							@Override
							public void run() {
								Html.ImageGetter imgGetter = new Html.ImageGetter() {

									@Override
									public Drawable getDrawable(String src) {
										Drawable drawable = null;
										URL url;
										try {
											url = new URL(src);
											// The stream is closed in finally, so it is released
											// even when decoding throws.
											InputStream is = url.openStream();
											try {
												drawable = Drawable.createFromStream(is, null); // 获取网路图片
											} finally {
												is.close();
											}
											// createFromStream returns null for data it cannot
											// decode, and fromHtml accepts a null drawable, so a
											// broken image is simply left out.
											if (drawable != null) {
												// The span draws the drawable inside its bounds, so
												// they are set to its own intrinsic size.
												drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
														drawable.getIntrinsicHeight());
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
								CharSequence charSequence = Html.fromHtml(html, imgGetter, null);
								msg.what = 257;
								msg.obj = charSequence;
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
	 * Main-thread end of the content thread: what 257 carries the finished CharSequence for
	 * tv_product_mesg; other codes are ignored.
	 */
	Handler handler3 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 257:
				tv_product_mesg.setText((CharSequence) msg.obj);
				break;
			}
			super
					.
					handleMessage
					(msg);
		}
	};

	/**
	 * Parses a picture list reply with Gson into imagesUrl, turning each relative imgLink into a
	 * full URL.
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
				if (null != result) {
					Log.i("IntergralDetail:", "------IntergralDetail----pic---" + result);
					Gson gson = new Gson();
					List<BusniessPicBean> busniessPicBeans = gson.fromJson(result,
							new TypeToken<List<BusniessPicBean>>() {
					}.getType());
					for (int i = 0; i < busniessPicBeans.size(); i++) {
						BusniessPicBean busniessPicBean = busniessPicBeans.get(i);
						imagesUrl[i] = Constants.SERVER + busniessPicBean.getImgLink();
						Log.i("IntergralDetail", "----picurl----" + imagesUrl[i]);
					}
				}
			}
		}
	};
	/**
	 * Parses the comment list reply into maps appended to the adapter's list, then refreshes the
	 * list and the count title. For example, three beans give "3人评论"; with none, the "no comments"
	 * label is made visible.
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
				if (null != result) {
					Log.i("IntergralDetail:", "------商品评论-------" + result);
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
					user_commet_title.setText(map.size() + "人评论");
					if (map.size() == 0) {
						intergral_detail_havecomment.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};

	/**
	 * Parses the user's addresses and picks the default one, marked by isDefult "1", into
	 * userAddress; if several are marked, the last one in the reply wins.
	 */
	Handler handler5 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(ThemeIntergralExchange.this, "找不到地址", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(ThemeIntergralExchange.this, "传输失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (null != result) {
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
						map.put("contactAddress", jiFenBean.getContactAddress());
						map.put("isDefult", jiFenBean.getIsDefult());
						map.put("result", jiFenBean.getResult());
						map.put("errorMsg", jiFenBean.getErrorMsg());
						jsonListMap.add(map);
					}

					for (Map<String, String> resmap : jsonListMap) {
						Log.i("IntergralExchangeGoods", "-------地址--------" + resmap.toString());
						// Each row map is turned back into a JSONObject so getString can read its
						// fields.
						JSONObject jsonObject = new JSONObject(resmap);
						try {
							if (jsonObject.getString("isDefult").equals("1")) { // 默认地址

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
					// haveAddress is only ever set to true here and starts as false, so a later
					// reply without a default address does not clear it or userAddress.
					if (userAddress != null) {
						haveAddress = true;
					}
				}
			}
		}
	};

	/**
	 * Read by the "DZ"/"PT" branch of onClick to decide between opening the exchange screen and
	 * sending the user to add an address.
	 */
	boolean haveAddress = false;
	MyDialog.Builder builder;

	/**
	 * Receives the result of the free order post: the progress dialog is dismissed first on every
	 * code, and 2015 carries the reply, whose result "success" closes the page.
	 */
	Handler hander6 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressdialog != null) {
				progressdialog.dismiss();
			}

			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 2015) {
				String regres = (String) msg.obj;
				Log.i("IntergralExchange", "----------提交结果--------" + regres);
				JSONObject json;
				try {
					json = new JSONObject(regres);
					progressdialog.dismiss();
					if (json.getString("result").equals("success")) {
						Toast.makeText(ThemeIntergralExchange.this, "获取成功！", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(ThemeIntergralExchange.this, "获取失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ThemeIntergralExchange.this, "获取失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * findViewById must run before initData, because initData writes to the button and price views
	 * right after reading the bundle.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_intregral_exchange);
		getSharedPreferences("UserInfo", MODE_PRIVATE);
		findViewById();
		initData();
		initView();
		initImageLoader();
		initListView();

	}

	/**
	 * Configures the shared image loader: in-memory caching, a placeholder for empty URIs, lower
	 * thread priority and newest-first (LIFO) task order.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_image).cacheInMemory(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(defaultOptions).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		ImageLoader.getInstance().init(config);
	}

	/**
	 * type 1 requests a JSON object and only prints it; any other type requests an array of
	 * picture records and feeds the banner. Errors are ignored in both cases.
	 */
	private void getJSONByVolley(String JSONDataUrl, int type) {

		RequestQueue requestQueue = getRequestQueue();
		if (type == 1) {
			// 获取的数据为json对象
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl,
					new Response.Listener<JSONObject>() {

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

			JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, JSONDataUrl,
					new Response.Listener<org.json.JSONArray>() {

						@Override
						public void onResponse(org.json.JSONArray jsonArray) {
							for (int i = 0; i < jsonArray.length(); i++) {
								try {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									// Each relative imgLink is prefixed with the server root
									// before it is added to the banner list.
									imgurl.add(Constants.SERVER + jsonObject.getString("imgLink"));
									// Called once for each item added, so the banner is rebuilt
									// each time with the list collected so far.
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
	 * Points the banner at imgurl, using the network image holder for each page, two drawables for
	 * the page dots and centered dots.
	 */
	private void init() {
		convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
			@Override
			public NetworkImageHolderView createHolder() {
				return new NetworkImageHolderView();
			}
		}, imgurl).setPageIndicator(new int[] { R.drawable.dian1, R.drawable.dian2 })
				.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
	}

	/**
	 * Expects a "BusinessID" bundle extra; if it is missing, getBundleExtra returns null and the
	 * first getString throws. Button labels are applied in order, so a later rule overrides an
	 * earlier one: with both isFavroble and isTheme set, the button reads "免费获取".
	 */
	private void initData() {
		Bundle bundle = getIntent().getBundleExtra("BusinessID");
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
		/**
		 * 商品详情
		 */
		String url1 = "product/view/" + proId;
		// Relative path handed to HttpGetThread; its reply is delivered to hand1.
		ThreadPoolUtils.execute(new HttpGetThread(hand1, "", url1));

		// 图片
		String url2 = Constants.SERVER + "/cxlm_webservice/api/businessImg/" + businessId;
		getJSONByVolley(url2, 0);

		// 获取地址(门店地址)
		SharedPreferences sp = getSharedPreferences("LongLatitude", MODE_PRIVATE);
		String url3 = Constants.SERVER + "/cxlm_webservice/api/store?productId=" + proId + "&Longitude="
				+ sp.getString("mLongitude", "") + "&Latitude=" + sp.getString("mLatitude", "");
		Log.i("url3", url3);
		getJifenVolley(url3);

		// 商品评论
		String url4 = "comment?proId=" + proId;
		ThreadPoolUtils.execute(new HttpGetThread(hand4, "", url4));

	}

	/**
	 * Fetches the store list and uses only its first element; an empty or malformed array throws a
	 * JSONException that is caught and logged, leaving the store views unfilled.
	 */
	private void getJifenVolley(String JSONDataUrl) {

		RequestQueue requestQueue = getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, JSONDataUrl,
				new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				System.out.println("response=" + s);
				try {
					JSONObject jsonObject = new org.json.JSONArray(s).getJSONObject(0);
					tv_address.setText(jsonObject.getString("storeAddress"));
					mLonglit = new LongLatitude();
					mLonglit.setmLongitude(jsonObject.getString("latitude"));
					mLonglit.setmLatitude(jsonObject.getString("longitude"));
					mLonglit.setBusinessLogo(jsonObject.getString("businessLogo"));
					mLonglit.setBusinessName(jsonObject.getString("storeName"));
					mLonglit.setDistanse(jsonObject.getString("distance"));	
					// This local copy, not the field, is captured by the store click listener
					// below and passed on as businessId.
					String businessId = jsonObject.getString("businessId");
					System.out.println("mLonglit=" + mLonglit.toString());
					// The location and store click listeners are set only once this reply arrives,
					// so taps on those areas before then do nothing.
					intergral_detail_location.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent2 = new Intent(ThemeIntergralExchange.this, BNDemoMainActivity.class);
							intent2.putExtra("LongLit", mLonglit);
							startActivity(intent2);
						}
					});
					bussiness_ll.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent detali  = new Intent(ThemeIntergralExchange.this, GoosDetail.class);
							Bundle bundle = new Bundle();
							bundle.putString("businessId", businessId);
							detali.putExtra("BusinessID", bundle);
							startActivity(detali);
						}
					});
					distance = jsonObject.getString("distance");
					tv_businessHours.setText(jsonObject.getString("businessHours"));
					tv_contactTel.setText(jsonObject.getString("contactTel"));
					tv_business.setText(jsonObject.getString("storeName"));
					tv_Descbusiness.setText(jsonObject.getString("businessIntro"));
					imagerloader.displayImage(jsonObject.getString("businessLogo"), iv_business);
					businessLogo = jsonObject.getString("businessLogo");
					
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
	 * Binds every view field and registers this activity as the click handler for back, share,
	 * call, more comments and see-all; the exchange button is wired later in initView.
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
		// The product content WebView allows zooming and uses a smaller text size.
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setTextSize(WebSettings.TextSize.SMALLER);
		intergral_detail_location = (LinearLayout) findViewById(R.id.intergral_detail_location);
		bussiness_ll = (LinearLayout) findViewById(R.id.bussiness_ll);
		// 隐藏用户头像
		user_commet_headpic = (ImageView) findViewById(R.id.user_commet_headpic);
		user_commet_headpic.setVisibility(View.GONE);
	}

	protected void onStart() {
		super.onStart();
		// 程序启动时， 在onStart()中添加这行初始化代码
		ShareSDK.initSDK(this);

	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
		btn_exchange_intergral.setOnClickListener(this);
	}

	/**
	 * Builds the one-key share from fields that the store reply fills; before that reply arrives,
	 * the title, text and image are null.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(productName);
		oks.setText(productDesc + "http://app.example");
		oks.setUrl("http://app.example");
		oks.setImageUrl(businessLogo);
		oks.show(this);
	}


	/**
	 * The exchange branch first requires a logged-in user (MData.USERID not empty). Any exception
	 * inside this branch, including one from a null MData.USERID, is also treated as not logged
	 * in.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_detail_back:
			finish();
			break;
		case R.id.btn_exchange_intergral:
			if(isduihuan){

				try {
					if (MData.USERID.equals("")) {
						DisplayToast("亲，您还没有登录！");
						openActivity(LoginActivity.class);
					} else {
						if (sixTowProType != null) {
							// "DZ" and "PT" need both a default address and a loaded product.
							// Without an address, the user is sent to the address screen and this
							// page is closed; the "isDZ" extra marks the "DZ" case for the next
							// screen.
							if (sixTowProType.equals("DZ") || sixTowProType.equals("PT")) {
								if (haveAddress) {
									if (detail.size() > 0) {
										Bundle bundle = new Bundle();
										bundle.putString("img", imgUrl);
										if (sixTowProType.equals("DZ")) {
											bundle.putString("isDZ", "DZ");
										}
										bundle.putSerializable("product", (Serializable) detail);
										openActivity(FavrobleExchangGoodsVolley.class, bundle);
									}
								} else {
									DisplayToast("请添加默认地址");
									Intent intent = new Intent(this, ConmentUserAddressActivity.class);
									startActivity(intent);
									finish();
								}
							} else if (sixTowProType.equals("YH")) {
								builder = new MyDialog.Builder(this);
								builder.setTitle("提示");
								builder.setMessage("确定获取？");
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
	
										if (userAddress == null) {
											DisplayToast("请添加默认地址");
											return;
										}
										progressdialog = showProgressDialog();
										progressdialog.show();
	
										ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
										nameValuePairs.add(new BasicNameValuePair("memberId", USERID));
										nameValuePairs.add(new BasicNameValuePair("orderMoney", "0"));
										nameValuePairs.add(new BasicNameValuePair("conPoints", "0"));
										nameValuePairs.add(new BasicNameValuePair("gainPoints", "0"));
										nameValuePairs.add(new BasicNameValuePair("payType", "03"));
										nameValuePairs.add(new BasicNameValuePair("consignee", userAddress.getContactPerson()));
										nameValuePairs.add(new BasicNameValuePair("phone", userAddress.getContactTel()));
	
										Log.i("userAddress", "-------------------------" + userAddress.toString());
	
										nameValuePairs.add(new BasicNameValuePair("orderType", "03"));
										nameValuePairs.add(new BasicNameValuePair("proId", proId));
										nameValuePairs.add(new BasicNameValuePair("tradeNum", "1"));
										nameValuePairs.add(new BasicNameValuePair("address", userAddress.getContactAddress()));
										nameValuePairs.add(new BasicNameValuePair("status", "02"));
	
	
										String url = "order";
										Log.e("InterIxchante", nameValuePairs.toString());
										ThreadPoolUtils.execute(new HttpPostThread(hander6, url, "PostNameValue", nameValuePairs));
	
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
						} else {
							if (detail.size() > 0) {
								Bundle bundle = new Bundle();
								bundle.putString("img", imgUrl);
								bundle.putSerializable("product", (Serializable) detail);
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
			Intent intent = new Intent(ThemeIntergralExchange.this, AllHotelActivity.class);
			intent.putExtra("productId", proId);
			startActivity(intent);
			break;
		case R.id.call_phone:
			// Custom call dialog showing the store phone number; the CALL action dials at once and
			// needs the CALL_PHONE permission.
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			Window window = dlg.getWindow();
			// 设置窗口的内容页面
			window.setContentView(R.layout.call_dialog);

			TextView ok_call = (TextView) window.findViewById(R.id.ok_call);
			TextView cacal_call = (TextView) window.findViewById(R.id.cacal_call);
			TextView phone_num = (TextView) window.findViewById(R.id.phone_num);
			phone_num.setText(tv_contactTel.getText());
			ok_call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// 指定intent的动作：通话
					intent.setAction("android.intent.action.CALL");
					// 获取电话号码
					intent.setData(Uri.parse("tel:" + tv_contactTel.getText()));
					// 开始执行接打电话的动作
					startActivity(intent);
				}
			});
			cacal_call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});

			break;
		case R.id.intregral_detail_commet_share:
			showShare();
			break;
		case R.id.view_more_comment:
			// Only shows the comment list; nothing here hides it again.
			lv_user_comment.setVisibility(View.VISIBLE);
			break;
		}
	}


	/**
	 * Creates the adapter over the shared comment list; the head picture URL is built from
	 * memberRelName plus ".jpg", not from memberPhoto.
	 */
	public void initListView() {
		adapter = new CommonAdapter<Map<String, String>>(this, map, R.layout.item_user_comment) {

			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {
				helper.setImageByUrl2(R.id.user_commet_headpic, item.get("memberRelName") + ".jpg");
				helper.setText(R.id.user_commet_name, item.get("memberRelName"));
				helper.setText(R.id.user_commet_time, item.get("comDate"));
				helper.setText(R.id.user_commet_content, item.get("comCont"));
			}

		};
		adapter.notifyDataSetChanged();
		lv_user_comment.setAdapter(adapter);
	}

	/**
	 * Restarts the banner, which turns every 3,000 ms, and reloads the user's addresses on every
	 * resume, so coming back from the address screen updates haveAddress.
	 */
	@Override
	public void onResume() {
		super.onResume();
		convenientBanner.startTurning(3 * 1000);
		USERID = ((AppContext) getApplication()).getUSERID();
		String url5 = "address/" + USERID;
		ThreadPoolUtils.execute(new HttpGetThread(handler5, "", url5));
	}

	/**
	 * Stops the banner timer that onResume started, so it does not run while the page is hidden.
	 */
	@Override
	public void onPause() {
		super.onPause();
		convenientBanner.stopTurning();
	}

	/**
	 * Creates a new cancelable, indeterminate dialog on each call; the free order flow stores it
	 * in progressdialog so that hander6 can dismiss it.
	 */
	@Override
	public ProgressDialog showProgressDialog() {
		ProgressDialog progressDialog = null;
		if (progressDialog != null)
			progressDialog.cancel();

		progressDialog = new ProgressDialog(this);
		Drawable drawable = getResources().getDrawable(R.drawable.loading_animation);
		progressDialog.setIndeterminateDrawable(drawable);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setMessage("正在下单");

		return progressDialog;
	}

}
