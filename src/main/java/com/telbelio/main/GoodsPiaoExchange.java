/*
 * Shows the detail screen for a ticket item, built from a ShopBean passed in the launching intent.
 * initData starts three background GET requests. Their replies come back on hand1 (product
 * fields), hand2 (banner image URLs) and hand3 (business info), and each handler fills its own
 * views. hand1 also stores the product fields in detail, which onClick forwards to
 * IntergralExchangGoods when a user id is set and otherwise sends the user to LoginActivity. The
 * banner starts turning in onResume and stops in onPause, and ShareSDK is started in onStart and
 * stopped in onDestroy.
 */
package com.telbelio.main;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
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
import com.google.gson.JsonParseException;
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

/**
 * Handles its own back and exchange buttons through onClick; the share image gets a separate
 * anonymous listener.
 */
public class GoodsPiaoExchange extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;

	private Button btn_exchange_intergral;

	private CommonAdapter<Map<String, String>> adapter;
	private ListView lv_user_comment;
	private TextView tv_businessName, tv_businessDesc,
			tv_integral, tv_macket_price, tv_status;

	private TextView tv_address, tv_contactTel, tv_businessHours, tv_proCont,
			tv_transNum, tv_useRule, tv_product_mesg, tv_beginDt_endDt, tv_value_time,tv_business;
	private ImageView iv_business,mShareImg;
     private TextView tv_Descbusiness;
	private String proId, productName, productDesc,proPrice;
	private String businessId, USERID;
	/**
	 * Parcel from the launching intent; hand1 takes stock, price and the validity dates from it
	 * rather than from the JSON reply.
	 */
	private ShopBean bundle;
	/**
	 * Gets one map for each successful hand1 reply; the exchange button forwards only while this
	 * list is non-empty.
	 */
	private List<Map<String, String>> detail = new ArrayList<Map<String, String>>();
	private ImageLoader imagerloader = ImageLoader.getInstance();
	private ConvenientBanner convenientBanner;// 顶部广告栏
	private String imgUrl;
	/**
	 * Four banner slots; hand2 fills at most this many, and any slot it does not reach stays null.
	 */
	private String[] imagesUrl = new String[4];
	private List<String> networkImages;
	/**
	 * Placeholder comment rows for the list view; hand1 and initListView each declare a local with
	 * the same name that hides this field.
	 */
	private List<Map<String, String>> map = new ArrayList<Map<String, String>>();
	private String integral;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_piao_exchange);
		// Requests start before the views are bound; the handlers were created on the main thread,
		// so replies run from its message queue after onCreate has returned.
		initData();
		findViewById();
		initView();
		// Configures the shared ImageLoader instance, the same one held in imagerloader, which
		// hand3 later uses for the business logo.
		initImageLoader();
		init();
		initListView();
	}

	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_image)// 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(true)// 是否缓存到内存中
				.build();
		// 设置用来显示网络图片的相关参数类

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(options).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	private void init() {
		// Runs once here while every slot is still null, and again from hand2 once the URLs are
		// filled in; each call sets the banner pages again.
		networkImages = Arrays.asList(imagesUrl);
		convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
			@Override
			public NetworkImageHolderView createHolder() {
				return new NetworkImageHolderView();
			}
		}, networkImages).setPageIndicator(
				new int[] { R.drawable.dian1, R.drawable.dian2 }).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
	}

	private void initData() {
		// The intent must carry a ShopBean under "nearbyPiao"; if it is absent this is null and
		// the next line throws.
		bundle = (ShopBean) getIntent().getParcelableExtra("nearbyPiao");
		businessId = bundle.getBusinessId();
		proId = bundle.getProId();
		imgUrl=bundle.getProImg();
		// Three requests, one per handler: product detail by proId, business images by businessId,
		// and business info by proId.
		String url = "product/view/" + proId;
		ThreadPoolUtils.execute(new HttpGetThread(hand1, "", url));
		String url1 = "businessImg/" + businessId;
		ThreadPoolUtils.execute(new HttpGetThread(hand2, "", url1));
		String url2 = "business/product/" + proId;
		ThreadPoolUtils.execute(new HttpGetThread(hand3, "", url2));
	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_detail_back);
		btn_exchange_intergral = (Button) findViewById(R.id.btn_exchange_intergral);
		lv_user_comment = (ListView) findViewById(R.id.lv_interfral_detail_commentlist);
		tv_businessDesc = (TextView) findViewById(R.id.tv_proDescribe);
		tv_integral = (TextView) findViewById(R.id.tv_integral);// 兑换所需积分
		tv_macket_price = (TextView) findViewById(R.id.tv_macket_price);// 市场价格
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_beginDt_endDt = (TextView) findViewById(R.id.good_detail_tv_beginDt_endDt);// 有效期
		tv_transNum = (TextView) findViewById(R.id.tv_transNum);// 领取人数
		tv_businessName = (TextView) findViewById(R.id.tv_businessName);// 商品名称
		tv_proCont = (TextView) findViewById(R.id.tv_proCont);
		tv_product_mesg = (TextView) findViewById(R.id.tv_product_mesg);
		tv_address = (TextView) findViewById(R.id.tv_storeAddress);
		tv_contactTel = (TextView) findViewById(R.id.tv_contactTel);
		tv_businessHours = (TextView) findViewById(R.id.tv_hours);
		tv_useRule = (TextView) findViewById(R.id.tv_useRule);
		tv_value_time = (TextView) findViewById(R.id.tv_value_time);// 有效期
		tv_business = (TextView) findViewById(R.id.tv_business);// 商家
		tv_Descbusiness = (TextView) findViewById(R.id.tv_Descbusiness);// 描述
		iv_business = (ImageView) findViewById(R.id.iv_business);// 商家
		mShareImg=(ImageView)findViewById(R.id.piao_detail_commet_share);//分享
		convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner_integral_detail);// 轮播图
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with stopSDK in onDestroy so the share SDK stays initialised while the screen
		// exists.
		ShareSDK.initSDK(this);
	}
      
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK();
	}
	
	@Override
	public void onResume() {
        super.onResume();
        //开始轮播
        convenientBanner.startTurning(3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        convenientBanner.stopTurning();
    }

	@Override
	protected void initView() {

		iv_back.setOnClickListener(this);

		btn_exchange_intergral.setOnClickListener(this);
		mShareImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showShare("票分享");
			}
		});
	}
          
	/**
	 * Opens the one-key share UI with a fixed title and link, passing the given text as the share
	 * text; SSO is turned off before the dialog is shown.
	 */
	private void showShare(String text) {
		 
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 标题
		oks.setTitle("最爱游");
		// 分享文本
		oks.setText(text);
		// 分享链接
		oks.setUrl("http://www.share.example/da/");

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * A 404 or 100 code shows a toast, and 200 parses the body as a product object. getString
	 * throws on any missing key, which skips the rest of the block, so views already set keep
	 * their text but the map never reaches detail.
	 */
	Handler hand1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 200) {
				String string = (String) msg.obj;

				if (string != null) {

					Log.i("IntegralExchange------:", "------" + string);
					// If the body is not valid JSON the handler logs it and returns before
					// touching any view.
					JSONObject json = null;
					try {
						json = new JSONObject(string);
					} catch (JSONException e1) {
						Log.e("IntergralExchagne", "-----------json有误");
						e1.printStackTrace();
						return;
					}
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
						// The free-claim count comes from the intent's ShopBean stock, not from
						// the reply.
						tv_integral.setText("免费领取" + bundle.getProStock() + "张");
						// OR-ing the strike-through bit keeps the paint's existing flags, so the
						// market price is drawn crossed out.
						tv_macket_price.getPaint().setFlags(
								tv_macket_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						tv_macket_price.setText("¥" + bundle.getProPrice());
						String beginDt = bundle.getStartTime();
						String endDt = bundle.getEndTime();
						tv_beginDt_endDt.setText(" 有效期 : " + beginDt + "~"
								+ endDt);
						tv_value_time.setText(beginDt + "至" + endDt);
						tv_transNum.setText(json.getString("transNum"));
						tv_proCont.setText("/" + json.getString("proStock"));
						Log.i("hand xml", json.getString("useRule"));
						// useRule and proCont are HTML fragments and are rendered as styled text.
						tv_useRule.setText(Html
								.fromHtml(json.getString("useRule")));
						tv_product_mesg
								.setText(Html.fromHtml(json.getString("proCont")));

						detail.add(map);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		};
	};
	/**
	 * Parses the body as a JSON array of picture beans and copies up to four image links into
	 * imagesUrl, then rebuilds the banner. For example, six pictures fill slots 0 to 3, while two
	 * pictures leave slots 2 and 3 null.
	 */
	Handler hand2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 200) {
				String string = (String) msg.obj;

				if (string != null) {
					Log.i("IntergralDetail:", "------IntergralDetail----pic---"
							+ string);
					Gson gson = new Gson();
					List<BusniessPicBean> js;
					try {
						js = gson.fromJson(string,
								new TypeToken<List<BusniessPicBean>>() {
								}.getType());
					} catch (JsonParseException e) {
						e.printStackTrace();
						return;
					}
					// Gson returns null for an empty body, which leaves the banner unchanged.
					if (js == null) {
						return;
					}

					for (int i = 0; i < js.size() && i < imagesUrl.length; i++) {
						BusniessPicBean busniessPicBean = js.get(i);
						// The server base is put in front of each stored link to make a full URL.
						imagesUrl[i] = Constants.SERVER + busniessPicBean.getImgLink();
						Log.i("IntergralDetail", "----picurl----"
								+ imagesUrl[i]);
					}
					init();

				}
			}
		}
	};
	/**
	 * Fills the business name, address, hours, phone, description and logo. Catching Exception
	 * means a malformed body or a missing key stops the update at that field and leaves the later
	 * views empty.
	 */
	Handler hand3 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 200) {

				String string = (String) msg.obj;
				if (string != null) {
					JSONObject json;
					try {
						json = new JSONObject(string);
						tv_address.setText(json.getString("businessAddress"));
						tv_businessHours.setText(json
								.getString("businessHours"));
						tv_contactTel.setText(json.getString("businessTel"));
						tv_business.setText(json.getString("businessName"));
						tv_Descbusiness.setText(json.getString("businessDesc"));
						// The logo URL is the server base, then a fixed upload folder path, then
						// the businessLogo file name.
						imagerloader.displayImage(Constants.SERVER + "/hdyx_admin/uplodfile/"
								+ json.getString("businessLogo"), iv_business);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		};
	};

	/**
	 * The back button closes the screen; the exchange button checks login before moving on.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_detail_back: {
			finish();
			break;
		}
		case R.id.btn_exchange_intergral: {
			try {
				// An empty user id counts as not logged in. If the id is null, equals throws, and
				// the catch treats that the same way.
				if (MData.USERID.equals("")) {
					DisplayToast("亲，您还没有登录！");
					openActivity(LoginActivity.class);
				} else {
					// Until hand1 has stored a product this tap does nothing.
					if (detail.size() > 0) {
					Bundle bundle1 = new Bundle();
					bundle1.putString("img", imgUrl);
					// detail is an ArrayList of HashMaps, both of which implement Serializable, so
					// the cast succeeds.
					bundle1.putSerializable("product",
							(Serializable) detail);
					openActivity(IntergralExchangGoods.class, bundle1);
				}
			  }
			} catch (Exception e) {
				DisplayToast("亲，您还没有登录！");
				openActivity(LoginActivity.class);
			}

			break;
		}

		default:
			break;
		}
	}

	/**
	 * Fills the comment list with five identical placeholder rows. convert ignores each item's
	 * values and writes fixed image and text into every row.
	 */
	public void initListView() {

		for (int i = 0; i < 5; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("comId", "comId");
			map.put("proId", "proId");
			map.put("memberID", "memberID");
			map.put("comConet", "comConet");
			map.put("comLecel", "comLecel");
			map.put("comDate", "comDate");
			map.put("businessId", "businessId");
			this.map.add(map);
		}
		adapter = new CommonAdapter<Map<String, String>>(this, map,
				R.layout.item_user_comment) {
			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {

				helper.setImageResource(R.id.user_commet_headpic,
						R.drawable.ic_launcher);
				helper.setText(R.id.user_commet_name, "名字");
				helper.setText(R.id.user_commet_time, "时间");
				helper.setText(R.id.user_commet_content, "评论内容");
			}
		};
		// Called before the adapter is attached; the list reads all five rows when setAdapter
		// runs.
		adapter.notifyDataSetChanged();
		lv_user_comment.setAdapter(adapter);
	}
}
