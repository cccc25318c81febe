/*
 * Shows one business and its products: initData reads the business and product ids from the
 * "BusinessID" bundle of the starting intent and starts background requests for business info,
 * banner images and products, and initListView starts one for comments. Each request reports back
 * through its own Handler or Volley listener, which fills the views. Those callbacks run on the
 * main thread, so they are handled only after onCreate has bound the views in findViewById. The
 * product handler records where each of the three product types sits in shopBeans, and the three
 * shortcut TextViews and the product list use that to open IntergralExchange with a bundle under
 * the same "BusinessID" key.
 */
package com.telbelio.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.ConvenientBanner.PageIndicatorAlign;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.telbelio.activity.BNDemoMainActivity;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.PQFAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.bean.BusniessPicBean;
import com.telbelio.bean.CommentBean;
import com.telbelio.bean.LongLatitude;
import com.telbelio.bean.ShopBean;
import com.telbelio.config.Constants;
import com.telbelio.integral.IntergralExchange;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.user.CommentShangjiaActivity;
import com.telbelio.utils.NetworkImageHolderView;
import com.telbelio.utils.ViewUtil;
import com.telbelio.utils.WebSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back button, the call row and the comment row, which are
 * registered with this in findViewById and initView and told apart by id in onClick.
 */
public class GoosDetail extends BaseActivity implements OnClickListener {

	/**
	 * 头部返回按钮
	 */
	private ImageView iv_detail_back;
	private ListView lv_user_comment;
	/**
	 * Backing rows for the comment adapter; each map holds the string fields of one CommentBean,
	 * and hand3 clears and refills it on every comment fetch.
	 */
	private List<Map<String, String>> map = new ArrayList<Map<String, String>>();
	private CommonAdapter<Map<String, String>> adapter;
	private TextView tv_beginDt_endDt;
	private TextView tv_ProName;
	private TextView tv_businessDesc;
	private TextView tv_name;
	private WebView tv_businessIntro;
	private String businessId;
	/**
	 * 商家地址
	 */
	private TextView tv_address;
	/**
	 * 商家电话
	 */
	private TextView tv_contactTel;
	/**
	 * 营业时间
	 */
	private TextView tv_businessHours;
	private ConvenientBanner convenientBanner;
	private String proId;
	private LinearLayout good_detail_address;
	private LongLatitude mLonglit;
	private WebSet webSet;
	private ImageView mShareImg;
	private TextView piao_jifen;
	private TextView piao_movie;
	private TextView piao_quan;
	private ArrayList<ShopBean> shopBeans = new ArrayList<ShopBean>();
	/**
	 * fen, piao and quan are indices into shopBeans (not beens) for the "JF", "DZ" and "YH"
	 * products, set by hand4; -1 means no such product has been seen yet.
	 */
	private int fen = -1;
	private int piao = -1;
	private int quan = -1;
	private LinearLayout good_detail_linearmore;
	private ImageView good_detail_genduo;
	private RelativeLayout good_detail_relativeLayout_call;
	/**
	 * Fixed at four slots; hand2 writes the i-th picture link into slot i.
	 */
	private String[] imagesUrl = new String[4];
	private TextView good_detail_comment;
	/**
	 * Products whose type is "JF", "DZ" or "YH", kept in server order; a tap position in
	 * pro_goods_lisview indexes this list.
	 */
	private List<ShopBean> beens;
	private ListView pro_goods_lisview;
	private TextView goods_detail_main_havetext;
	ProgressDialog progressdialog;
	private ImageView good_detail_ratingbar;
	private List<String> networkImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail_main);
		// Only hand4 dismisses this dialog: on a 404 or 100 code, or after it has handled a
		// non-null 200 body.
		progressdialog = showProgressDialog();
		progressdialog.show();
		// initData needs no views, and its responses are queued on the main thread, so they are
		// handled only after findViewById below has run.
		initData();
		findViewById();
		initImageLoader();
		initListView();
		initOnclick();
		initView();
	}

	public void initOnclick() {
		piao_jifen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores the tap until hand4 has set fen to a valid index, so a tap before the
				// product list arrives does nothing.
				if (fen < 0 || fen >= shopBeans.size()) {
					return;
				}
				// Passes the chosen product's business id, product id and image under
				// "BusinessID", the same extra key this activity reads in initData.
				Intent detali = new Intent(GoosDetail.this,
						IntergralExchange.class);
				Bundle bundle = new Bundle();
				bundle.putString("businessId",
						shopBeans.get(fen).getBusinessId());
				bundle.putString("proId", shopBeans.get(fen).getProId());
				bundle.putString("img", shopBeans.get(fen).getProImg());
				detali.putExtra("BusinessID", bundle);
				startActivity(detali);
			}
		});
		piao_movie.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (piao < 0 || piao >= shopBeans.size()) {
					return;
				}
				Intent detali = new Intent(GoosDetail.this,
						IntergralExchange.class);
				Bundle bundle = new Bundle();
				bundle.putString("businessId",
						shopBeans.get(piao).getBusinessId());
				bundle.putString("proId", shopBeans.get(piao).getProId());
				bundle.putString("img", shopBeans.get(piao).getProImg());
				// Unlike the points shortcut, the "DZ" and "YH" shortcuts also pass the product
				// type as "sixTowProType".
				bundle.putString("sixTowProType", shopBeans.get(piao)
						.getProType());
				detali.putExtra("BusinessID", bundle);
				startActivity(detali);

			}
		});
		piao_quan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (quan < 0 || quan >= shopBeans.size()) {
					return;
				}
				Intent detali = new Intent(GoosDetail.this,
						IntergralExchange.class);
				Bundle bundle = new Bundle();
				bundle.putString("businessId", shopBeans.get(quan)
						.getBusinessId());
				bundle.putString("proId", shopBeans.get(quan).getProId());
				bundle.putString("img", shopBeans.get(quan).getProImg());
				bundle.putString("sixTowProType", shopBeans.get(quan)
						.getProType());
				detali.putExtra("BusinessID", bundle);
				startActivity(detali);
			}
		});

	}

	/**
	 * 初始化ImageLoader
	 */
	private void initImageLoader() {
		// Sets up the global ImageLoader singleton: empty URIs show no_image, images are cached in
		// memory at one size each, and LIFO order loads the most recently requested image first.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_image).cacheInMemory(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(defaultOptions)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	private void initData() {
		// The starting intent must carry a bundle under "BusinessID"; it supplies businessId,
		// proId and proImg.
		Bundle bundle = getIntent().getBundleExtra("BusinessID");
		businessId = bundle.getString("businessId");
		proId = bundle.getString("proId");
		proImg = bundle.getString("proImg");
		// Business info and product requests go through HttpGetThread with relative paths, while
		// the banner image URL is built in full because Volley takes it as is.
		String url = "business/" + businessId;
		ThreadPoolUtils.execute(new HttpGetThread(hand1, "", url));

		String picUrl = Constants.SERVER + "/cxlm_webservice/api/businessImg/" + businessId;

		// Any type other than 1 takes the JsonArrayRequest branch, which is the one that fills the
		// banner.
		getJSONByVolley(picUrl, 0);

		// 请求商家的所有服务
		String proUrl = "product?businessId=" + businessId;
		ThreadPoolUtils.execute(new HttpGetThread(hand4, "", proUrl));
	}

	private List<String> imgurl = new ArrayList<String>();

	/**
	 * Type 1 sends an object request whose response is only printed; every other type sends an
	 * array request whose elements' "imgLink" values feed the banner.
	 */
	private void getJSONByVolley(String JSONDataUrl, int type) {
		// 1.创建一个RequestQueue对象<=====注意<====使用Volley库需要用到这个对象
		RequestQueue requestQueue = getRequestQueue();
		if (type == 1) {
			// 2.创建一个JsonObjectRequest对象
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					Request.Method.GET,
					JSONDataUrl,// URl,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// log输出返回的json数据
							System.out.println("response=" + response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							System.out.println("sorry,Error");
						}
					});
			// 3.把创建好的JsonObjectRequest对象添加到RequestQueue里面去
			requestQueue.add(jsonObjectRequest);
		} else {
			// 创建一个JsonArrayRequest对象
			JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
					Request.Method.GET,
					JSONDataUrl,// URl
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray jsonArray) {
							// Each element appends one full URL and then rebuilds the banner, so a
							// three-item response calls setPages three times with lists of 1, 2
							// and 3 URLs. An element that throws JSONException is skipped, and the
							// loop goes on.
							for (int i = 0; i < jsonArray.length(); i++) {
								try {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									imgurl.add(Constants.SERVER
											+ jsonObject.getString("imgLink"));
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
			// 把创建好的JsonArrayRequest对象添加到RequestQueue里面去
			requestQueue.add(jsonArrayRequest);
		}
	}

	/**
	 * Hands the shared imgurl list to the banner together with two indicator drawables, centred
	 * horizontally.
	 */
	private void init() {
		/**
		 * 网络加载例子
		 */
		convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
			@Override
			public NetworkImageHolderView createHolder() {
				return new NetworkImageHolderView();
			}
		}, imgurl).setPageIndicator(
				new int[] { R.drawable.dian1, R.drawable.dian2 }).setPageIndicatorAlign(
				PageIndicatorAlign.CENTER_HORIZONTAL);

	}

	// handler请求商家信息
	Handler hand1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// HttpGetThread reports through msg.what: 404 and 100 show a toast, and only 200
			// carries the response body as a String in msg.obj.
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 200) {
				String goodsInfo = (String) msg.obj;
				if (goodsInfo != null) {
					Log.i("GooddDetail:", "------GooddDetail---1----"
							+ goodsInfo);
					// If parsing fails, shoppinginfo stays null and the first optString call below
					// throws inside the next try, whose empty catch leaves every view unchanged.
					JSONObject shoppinginfo = null;
					try {
						shoppinginfo = new JSONObject(goodsInfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						// optString returns an empty string for a missing key, so an absent field
						// shows as blank text.
						tv_ProName.setText(shoppinginfo.optString("businessName"));

						tv_businessDesc.setText(shoppinginfo
								.optString("businessDesc"));
						// Built as " 有效期 : " + beginDt + "~" + endDt; with both dates missing the
						// text ends in just "~".
						tv_beginDt_endDt.setText(" 有效期 : "
								+ shoppinginfo.optString("beginDt") + "~"
								+ shoppinginfo.optString("endDt"));

						tv_name.setText(shoppinginfo.optString("businessName"));
						// mLonglit stays null until this response arrives; the address row's click
						// listener passes it to BNDemoMainActivity either way.
						mLonglit = new LongLatitude();
						mLonglit.setmLongitude(shoppinginfo
								.optString("businessLongitude"));
						mLonglit.setmLatitude(shoppinginfo
								.optString("businessLatitude"));
						mLonglit.setBusinessLogo(shoppinginfo
								.optString("businessLogo"));
						mLonglit.setBusinessName(shoppinginfo
								.optString("businessName"));
						mLonglit.setDistanse(shoppinginfo.optString("distance"));
						webSet = new WebSet(getBaseContext());

						// The intro HTML comes from WebSet.initContent and is loaded with a null
						// base URL, so it is rendered as utf-8 text/html data.
						tv_businessIntro.loadDataWithBaseURL(
								null,
								webSet.initContent(
										shoppinginfo.optString("businessIntro"),
										false, false), "text/html", "utf-8",
								null);

						// 设置支持javaScript脚本
						WebSettings webSettings = tv_businessIntro
								.getSettings(); // 获取WebSettings对象
						webSettings.setJavaScriptEnabled(true); // 设置支持javaScript脚本
						webSettings.setTextSize(WebSettings.TextSize.SMALLER); // 设置字体大小
						tv_businessIntro.setWebChromeClient(new WebChromeClient());

						// 地址
						tv_address.setText(shoppinginfo
								.optString("businessAddress"));

						tv_businessHours.setText(shoppinginfo
								.optString("businessHours"));

						tv_contactTel.setText(shoppinginfo
								.optString("businessTel"));

						// Picks a rating image from the string "1" to "5", so "3" shows pingjia3.
						// Any other value, such as "" or "3.5", leaves the image as it is.
						String score = shoppinginfo.optString("commentGrate");
						if (score.equals("1")) {
							good_detail_ratingbar
									.setImageResource(R.drawable.pingjia1);
						} else if (score.equals("2")) {
							good_detail_ratingbar
									.setImageResource(R.drawable.pingjia2);
						} else if (score.equals("3")) {
							good_detail_ratingbar
									.setImageResource(R.drawable.pingjia3);
						} else if (score.equals("4")) {
							good_detail_ratingbar
									.setImageResource(R.drawable.pingjia4);
						} else if (score.equals("5")) {
							good_detail_ratingbar
									.setImageResource(R.drawable.pingjia5);
						}
					} catch (Exception e) {
					}
				}
			}

		}
	};

	/**
	 * Turns a JSON array of BusniessPicBean into full URLs in imagesUrl, one per index, prefixed
	 * with Constants.SERVER.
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
				String goodsInfo = (String) msg.obj;
				if (goodsInfo != null) {
					Log.i("GooddDetail:", "------GooddDetail----pic---"
							+ goodsInfo);
					// 将json字符串转换成list集合
					Gson gson = new Gson();
					List<BusniessPicBean> picBeans = gson.fromJson(
							goodsInfo,
							new TypeToken<List<BusniessPicBean>>() {
							}.getType());
					for (int i = 0; i < picBeans.size(); i++) {
						BusniessPicBean busniessPic = picBeans.get(i);
						imagesUrl[i] = Constants.SERVER
								+ busniessPic.getImgLink();

						Log.i("GooddDetail", "----picurl----" + imagesUrl[i]);
					}
				}
			}

		}
	};

	Handler hand3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 200) {
				String goodsInfo = (String) msg.obj;
				if (goodsInfo != null) {
					Log.i("GooddDetail:", "------商家评论-------" + goodsInfo);
					// Clearing first keeps repeated fetches from onResume and onActivityResult
					// from adding the same comments twice.
					map.clear();
					// 将json字符串转换成list集合
					Gson gson = new Gson();
					List<CommentBean> commenBeans = gson.fromJson(
							goodsInfo,
							new TypeToken<List<CommentBean>>() {
							}.getType());
					// Copies each bean's fields into a map keyed by field name; the adapter's
					// convert reads "memberRelName", "comDate", "comCont" and "memberPhoto".
					for (int i = 0; i < commenBeans.size(); i++) {
						CommentBean comment = commenBeans.get(i);
						Map<String, String> m = new HashMap<String, String>();
						m.put("comId", comment.getComId());
						m.put("proId", comment.getProId());
						m.put("memberId", comment.getMemberId());
						m.put("comCont", comment.getComCont());
						m.put("comLevel", comment.getComLevel());
						m.put("comDate", comment.getComDate());
						m.put("businessId", comment.getBusinessId());
						m.put("memberRelName", comment.getMemberRelName());
						m.put("memberPhoto", comment.getMemberPhoto());
						map.add(m);
					}
					good_detail_comment.setText("参与评论");
					// The adapter was built over this same map list in initListView, so notifying
					// it redraws the refilled rows.
					adapter.notifyDataSetChanged();
				}
			}

		}
	};

	Handler hand4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 404) {
				DisplayToast("找不到地址");
				progressdialog.dismiss();
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
				progressdialog.dismiss();
			} else if (msg.what == 200) {
				String goodsInfo = (String) msg.obj;
				if (goodsInfo != null) {
					Log.i("shopdata:", goodsInfo);
					Gson gson = new Gson();
					// Replaces shopBeans with the parsed list, and the shortcut listeners read
					// from that new list.
					shopBeans = gson.fromJson(goodsInfo,
							new TypeToken<List<ShopBean>>() {
							}.getType());
					beens = new ArrayList<ShopBean>();
					for (int i = 0; i < shopBeans.size(); i++) {
						ShopBean shopBean = shopBeans.get(i);
						if (shopBean.getProType().equals("JF")
								|| shopBean.getProType().equals("DZ")
								|| shopBean.getProType().equals("YH")) {
							beens.add(shopBean);
						}
						// When several products share a type, the last one wins: types [JF, DZ,
						// JF] give fen = 2 and piao = 1, while quan stays -1 and its TextView
						// keeps its layout text.
						if (shopBean.getProType().equals("JF")) {
							fen = i;
							piao_jifen.setText(shopBean.getProName()
									+ shopBean.getIntegral() + "积分");
						} else if (shopBean.getProType().equals("DZ")) {
							piao = i;
							piao_movie.setText(shopBean.getProName()
									+ shopBean.getProStock() + "张");
						} else if (shopBean.getProType().equals("YH")) {
							quan = i;
							// Shows the name, then "满" with the product price and "省" with the vip
							// price.
							piao_quan.setText(shopBean.getProName() + "满"
									+ shopBean.getProPrice() + "省"
									+ shopBean.getVipPrice() + "元");
						}
					}
					// When no product has one of the three types, the heading all_shangping is
					// hidden, and the list gets an empty adapter.
					if (beens.size() == 0) {
						all_shangping.setVisibility(View.GONE);
					}
					pro_goods_lisview.setAdapter(new PQFAdapter(GoosDetail.this,
							(ArrayList<ShopBean>) beens));
					ViewUtil.setListViewHeightBasedOnChildren(
							pro_goods_lisview, false, false);
					pro_goods_lisview
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int pos, long arg3) {
									// beens holds only the three types, so the final else branch
									// handles "YH". Only the "JF" branch leaves out
									// "sixTowProType", matching the shortcut buttons above.
									if (beens.get(pos).getProType()
											.equals("JF")) {
										Log.i("GoosDetail",
												"---------1---------"
														+ beens.get(pos)
																.getProType());
										Intent detali = new Intent(
												GoosDetail.this,
												IntergralExchange.class);
										Bundle bundle = new Bundle();
										bundle.putString("businessId",
												beens.get(pos)
														.getBusinessId());
										bundle.putString("proId",
												beens.get(pos).getProId());
										bundle.putString("img",
												beens.get(pos).getProImg());
										detali.putExtra("BusinessID", bundle);
										startActivity(detali);
									} else if (beens.get(pos).getProType()
											.equals("DZ")) {
										Log.i("GoosDetail",
												"---------2---------"
														+ beens.get(pos)
																.getProType());
										Intent detali = new Intent(
												GoosDetail.this,
												IntergralExchange.class);
										Bundle bundle = new Bundle();
										bundle.putString("businessId",
												beens.get(pos)
														.getBusinessId());
										bundle.putString("proId",
												beens.get(pos).getProId());
										bundle.putString("img",
												beens.get(pos).getProImg());
										bundle.putString("sixTowProType",
												beens.get(pos)
														.getProType());
										detali.putExtra("BusinessID", bundle);
										startActivity(detali);
									} else {
										Log.i("GoosDetail",
												"---------3---------"
														+ beens.get(pos)
																.getProType());
										Intent detali = new Intent(
												GoosDetail.this,
												IntergralExchange.class);
										Bundle bundle = new Bundle();
										bundle.putString("businessId",
												beens.get(pos)
														.getBusinessId());
										bundle.putString("proId",
												beens.get(pos).getProId());
										bundle.putString("img",
												beens.get(pos).getProImg());
										bundle.putString("sixTowProType",
												beens.get(pos)
														.getProType());
										detali.putExtra("BusinessID", bundle);
										startActivity(detali);
									}
								}
							});
					// Reached only for a non-null 200 body; the error branches above dismiss the
					// dialog themselves.
					progressdialog.dismiss();
				}
			}

		}
	};

	@Override
	protected void findViewById() {
		iv_detail_back = (ImageView) findViewById(R.id.iv_detail_back);
		lv_user_comment = (ListView) findViewById(R.id.lv_goods_detail_commentlist);
		tv_beginDt_endDt = (TextView) findViewById(R.id.good_detail_tv_beginDt_endDt);
		tv_ProName = (TextView) findViewById(R.id.good_detail_tv_ProName);
		tv_businessDesc = (TextView) findViewById(R.id.good_detail_tv_businessDesc);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_businessIntro = (WebView) findViewById(R.id.good_detail_tv_businessIntro);
		good_detail_comment = (TextView) findViewById(R.id.good_detail_comment);
		tv_address = (TextView) findViewById(R.id.tv_storeAddress);
		tv_contactTel = (TextView) findViewById(R.id.tv_contactTel);
		tv_businessHours = (TextView) findViewById(R.id.tv_businessHours);
		convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner_goods_detail);
		good_detail_address = (LinearLayout) findViewById(R.id.good_detail_address);
		good_detail_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GoosDetail.this,
						BNDemoMainActivity.class);
				// Opens BNDemoMainActivity with the LongLatitude built by hand1, which is null if
				// the address is tapped before the business info arrives.
				intent.putExtra("LongLit", mLonglit);
				startActivity(intent);

			}
		});

		mShareImg = (ImageView) findViewById(R.id.main_share);
		piao_quan = (TextView) findViewById(R.id.piao_quan);
		piao_movie = (TextView) findViewById(R.id.piao_movie);
		piao_jifen = (TextView) findViewById(R.id.piao_jifen);
		good_detail_linearmore = (LinearLayout) findViewById(R.id.good_detail_linearmore);
		good_detail_linearmore.setOnClickListener(this);
		good_detail_genduo = (ImageView) findViewById(R.id.good_detail_genduo);
		good_detail_relativeLayout_call = (RelativeLayout) findViewById(R.id.good_detail_relativeLayout_call);
		good_detail_relativeLayout_call.setOnClickListener(this);
		pro_goods_lisview = (ListView) findViewById(R.id.pro_goods_lisview);
		goods_detail_main_havetext = (TextView) findViewById(R.id.goods_detail_main_havetext);
		good_detail_ratingbar = (ImageView) findViewById(R.id.good_detail_ratingbar);
		goods_detail_ll = (LinearLayout) findViewById(R.id.goods_detail_ll);
		all_shangping = (TextView) findViewById(R.id.all_shangping);
		// Gives the outer container the initial focus instead of one of its child views.
		goods_detail_ll.setFocusable(true);
		goods_detail_ll.setFocusableInTouchMode(true);
		goods_detail_ll.requestFocus();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// ShareSDK is started on every onStart and stopped in onDestroy.
		ShareSDK.initSDK(this);
	}

	private LinearLayout goods_detail_ll;
	private String proImg;
	private TextView all_shangping;
	private boolean isMoreHind = true;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	@Override
	protected void initView() {
		iv_detail_back.setOnClickListener(this);
		mShareImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares whatever business name tv_ProName holds at tap time, which is empty
				// before hand1 fills it, plus the business API URL for this businessId.
				showShare(
						tv_ProName.getText().toString(),
						Constants.SERVER + "/cxlm_webservice/api/business/"
								+ businessId);
			}
		});
	}

	private void showShare(String selectName, String link) {
		OnekeyShare oks = new OnekeyShare();
		// Turns off SSO during authorisation, then sets a fixed title, the business name as text
		// and the link, before showing the share UI.
		oks.disableSSOWhenAuthorize();
		// 标题
		oks.setTitle("最爱游");
		// 文本
		oks.setText(selectName);
		oks.setUrl(link);
		// 启动分享
		oks.show(GoosDetail.this);
	}

	public void initListView() {
		// This comment request and the one in onResume both run on first launch; each response
		// clears and refills map, so the list ends with one copy of the comments.
		String url = "comment?businessId=" + businessId;
		ThreadPoolUtils.execute(new HttpGetThread(hand3, "", url));
		adapter = new CommonAdapter<Map<String, String>>(this, map,
				R.layout.item_user_comment) {
			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {
				// The launcher icon is set first so a recycled row never keeps the previous
				// member's photo when the current member has none.
				helper.setImageResource(R.id.user_commet_headpic,
						R.drawable.ic_launcher);
				helper.setText(R.id.user_commet_name, item.get("memberRelName"));
				helper.setText(R.id.user_commet_time, item.get("comDate"));
				helper.setText(R.id.user_commet_content, item.get("comCont"));
				// A missing photo and the literal string "null" both keep the default icon; any
				// other value is loaded as a URL.
				if (item.get("memberPhoto") != null) {
					if (!item.get("memberPhoto").equals("null")) {
						helper.setImageByUrl2(R.id.user_commet_headpic,
								item.get("memberPhoto"));
					}
				}
			}
		};
		adapter.notifyDataSetChanged();
		lv_user_comment.setAdapter(adapter);
	}

	/**
	 * '<p>Description:条目的点击事件</p>'.
	 * 
	 */
	private void myOnItemClick() {
		// Registers an item listener on the comment list whose onItemClick does nothing.
		lv_user_comment.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}

	/**
	 * '<p>Description:点击事件</p>'.
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_detail_back:
			finish();// 结束界面
			break;
		case R.id.good_detail_relativeLayout_call:
			// 跳转至拨打电话界面、用意图跳转
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.call_dialog);
			TextView ok_call = (TextView) window.findViewById(R.id.ok_call);
			TextView cacal_call = (TextView) window.findViewById(R.id.cacal_call);
			TextView phone_num = (TextView) window
					.findViewById(R.id.phone_num);
			phone_num.setText(tv_contactTel.getText());
			ok_call.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// on Android requires the CALL_PHONE permission.
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + tv_contactTel.getText()));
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
		case R.id.good_detail_linearmore:
			// 发表评论
			Intent intent = new Intent(this, CommentShangjiaActivity.class);
			intent.putExtra("businId", businessId);
			// Request code 123 is the one onActivityResult checks to reload comments after a new
			// comment is posted.
			startActivityForResult(intent, 123);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return from the comment screen reloads the comments; onResume runs next and
		// reloads them again, and hand3's clear keeps the list free of duplicates.
		if (requestCode == 123 && resultCode == RESULT_OK) {
			String url = "comment?businessId=" + businessId;
			ThreadPoolUtils.execute(new HttpGetThread(hand3, "", url));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 开始自动翻页，并且每3秒翻一次
		convenientBanner.startTurning(3000);
		String url = "comment?businessId=" + businessId;
		ThreadPoolUtils.execute(new HttpGetThread(hand3, "", url));
	}

	@Override
	public void onPause() {
		super.onPause();
		// 停止翻页
		convenientBanner.stopTurning();
	}

}
