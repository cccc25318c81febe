/*
 * Shows the detail page of a coupon product, passed in through the intent as a ShopBean, and lets
 * a logged-in user go on to the integral exchange screen. initData starts three background GET
 * requests. Their replies come back to hand1 (product), hand2 (banner pictures) and hand3
 * (business info). These Handlers are created with the activity on the main thread, so their
 * messages run only after onCreate has finished finding the views. hand1 fills the shared detail
 * list, and the exchange button needs that list to be non-empty before it opens
 * IntergralExchangGoods. The banner reads imagesUrl through a list backed by that array, so hand2
 * only writes into the array and then notifies the banner.
 */
package com.telbelio.main;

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

public class GoodsQuanExchange extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_back;//返回按钮
	private Button btn_exchange_intergral;
	private TextView tv_product_mesg,tv_integral,tv_macket_price,tv_status,tv_beginDt_endDt,tv_transNum;
	private ListView lv_user_comment;//评论
	private TextView tv_businessName,tv_businessDesc;
	private ConvenientBanner convenientBanner;
	private List<String> networkImages;
	private String businessId;
	private String proId;
	private ImageView mShareImg;

	private String productName;
	private String productDesc;
	private String proPrice;
	private TextView tv_address;
	private TextView tv_contactTel;
	private TextView tv_businessHours;
	private TextView tv_useRule;
	private TextView tv_proCont;
	private TextView tv_value_time;
	private TextView tv_business;
	private TextView tv_Descbusiness;
	private ImageView iv_business;
	private ImageLoader imagerloader;
	/**
	 * Holds the product map built by hand1; it stays empty until that reply parses fully, and it
	 * is passed on as the serializable product extra when the user exchanges.
	 */
	private List<Map<String, String>> detail=new ArrayList<Map<String,String>>();;
	/**
	 * Four fixed banner slots; hand2 fills at most this many, and any slot it does not fill stays
	 * null.
	 */
	private  String[] imagesUrl = new String[4];
	/**
	 * ShopBean from the intent; hand1 takes the prices and validity dates from it rather than from
	 * the server reply.
	 */
	private ShopBean bundle;
	private String imgUrl;
	private String integral;
	private String USERID;
	
	/**
	 * Placeholder rows for the comment list; inside hand1 a local variable of the same name hides
	 * this field.
	 */
	private List<Map<String, String>> map=new ArrayList<Map<String, String>>();
    private CommonAdapter<Map<String, String>> adapter;
	/**
	 * Takes the shared ImageLoader singleton; initImageLoader later configures this same instance
	 * before any hand3 reply can use it.
	 */
	public GoodsQuanExchange() {
		imagerloader = ImageLoader.getInstance();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_quan_exchange);
		// Requests are started before the views are bound; this works because the replies are
		// queued on the main thread and are handled after onCreate returns.
		initData();
		findViewById();
		initView();
		initImageLoader();
		init();
		initListView();

	}

	/**
	 * Configures the global ImageLoader: a null or empty URI shows no_image, decoded images are
	 * cached in memory in a single size, and the newest queued task runs first.
	 */
	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_image)
				.cacheInMemory(true).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);

	}

	private void init() {
		// Arrays.asList gives a fixed-size list backed by imagesUrl, so later writes into the
		// array change what the banner shows without setting the pages again.
		networkImages=Arrays.asList(imagesUrl);
		convenientBanner.setPages(
				new CBViewHolderCreator<NetworkImageHolderView>() {

					@Override
					public NetworkImageHolderView createHolder() {
						return new NetworkImageHolderView();
					}
				}, networkImages)
				.setPageIndicator(
						new int[] { R.drawable.dian1,
								R.drawable.dian2 })
				.setPageIndicatorAlign(
						ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
	}

	/**
	 * Requires the nearbyQuan extra; without it, getParcelableExtra returns null and the getter
	 * calls below throw.
	 */
	private void initData() {
		bundle = getIntent().getParcelableExtra("nearbyQuan");
		businessId=bundle.getBusinessId();
		proId = bundle.getProId();
		imgUrl = bundle.getProImg();
		

		// Product details; the reply goes to hand1.
		String url1="product/view/"+proId;
		ThreadPoolUtils.execute(new HttpGetThread(hand1, "", url1));

		// Business pictures for the banner; the reply goes to hand2.
		String url2="businessImg/"+businessId;
		ThreadPoolUtils.execute(new HttpGetThread(hand2, "", url2));
		
		// Business info for this product; the reply goes to hand3.
		String url3="business/product/"+proId;
		ThreadPoolUtils.execute(new HttpGetThread(hand3, "", url3));
		
	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_detail_back);
		btn_exchange_intergral = (Button) findViewById(R.id.btn_exchange_intergral);
		lv_user_comment=(ListView) findViewById(R.id.lv_interfral_detail_commentlist);
		tv_businessDesc=(TextView) findViewById(R.id.tv_proDescribe);
		tv_integral=(TextView) findViewById(R.id.tv_integral);
		tv_macket_price=(TextView) findViewById(R.id.tv_macket_price);
		tv_status=(TextView) findViewById(R.id.tv_status);//品券状态
		tv_beginDt_endDt=(TextView) findViewById(R.id.good_detail_tv_beginDt_endDt);
		tv_transNum=(TextView) findViewById(R.id.tv_transNum);
		tv_businessName = (TextView) findViewById(R.id.tv_businessName);
		tv_proCont=(TextView) findViewById(R.id.tv_proCont);
		
		tv_product_mesg=(TextView) findViewById(R.id.tv_product_mesg);
		tv_address = (TextView) findViewById(R.id.tv_storeAddress);
		tv_contactTel=(TextView) findViewById(R.id.tv_contactTel);
		tv_businessHours=(TextView) findViewById(R.id.tv_hours);
		tv_useRule = (TextView) findViewById(R.id.tv_useRule);
		tv_value_time=(TextView) findViewById(R.id.tv_value_time);
		tv_business =(TextView) findViewById(R.id.tv_business);
		tv_Descbusiness=(TextView) findViewById(R.id.tv_Descbusiness);
		iv_business=(ImageView) findViewById(R.id.iv_business);
		
		mShareImg= (ImageView) findViewById(R.id.quan_detail_commet_share);
		convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner_integral_detail);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// 在调用SDK前，必须先调用 ShareSDK.initSDK()方法，一般在主Activity或者设置Activity里面调用即可。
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
		mShareImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showShare("券分享");
			}
		});
		
	}

	/**
	 * Builds a OnekeyShare with SSO disabled, a fixed title and the given text, then shows it over
	 * this activity.
	 */
	private void showShare(String text) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle("最爱游");
		// text是分享文本 ，所有平台都需要这个字段
		oks.setText(text);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://www.share.example/da/");
		// 启动分享GUI
		oks.show(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_detail_back:
			finish();
			break;
		case R.id.btn_exchange_intergral:
    	  try{
    		  // An empty MData.USERID means nobody is logged in; if it is null, equals throws, and
    		  // the catch below treats that the same way.
    		  if(MData.USERID.equals("")){
      	    	DisplayToast("亲，您还没有登录！");
      	    	openActivity(LoginActivity.class);
      	    	}else{
      			// Does nothing until hand1 has stored the product map, so a tap before the reply
      			// arrives, or after a reply that lacked any key, is ignored.
      			if(detail.size()>0){
      				Bundle bundle = new Bundle();
      				bundle.putString("img",imgUrl);
      				// An ArrayList of HashMaps is Serializable, so the list can travel as a Bundle
      				// extra.
      				bundle.putSerializable("product",(Serializable)detail);	
      				openActivity(IntergralExchangGoods.class, bundle);
      			}
 	    	  }
    		  }catch(Exception e){
  	    	DisplayToast("亲，您还没有登录！");
  	    	openActivity(LoginActivity.class);
    		}
			break;
		default:
			break;
		}
	}
	/**
	 * Fills the comment list with five placeholder rows; convert ignores each row's values and
	 * writes the same fixed picture, name, time and content.
	 */
	public void initListView(){
		for(int i=0;i<5;i++){
			Map<String,String> m = new HashMap<String,String>();
			m.put("comId", "comId");
			m.put("proId", "proId");
         	m.put("memberID", "memberID");
         	m.put("comConet", "comConet");
         	m.put("comLecel", "comLecel");
         	m.put("comDate", "comDate");
         	m.put("businessId", "businessId");
         	map.add(m);
		}
		adapter =new CommonAdapter<Map<String,String>>(this,map,R.layout.item_user_comment) {
			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {
				helper.setImageResource(R.id.user_commet_headpic, R.drawable.ic_launcher);
				helper.setText(R.id.user_commet_name, "名字");
				helper.setText(R.id.user_commet_time, "时间");
				helper.setText(R.id.user_commet_content, "评论内容");
			}
		};
		adapter.notifyDataSetChanged();
		lv_user_comment.setAdapter(adapter);
	}
	 /**
	  * The banner turns every 3000 ms only while the activity is in the foreground; onPause stops
	  * it again.
	  */
	 @Override
	 public void onResume() {
		 super.onResume();
		 //开始自动翻页
		 convenientBanner.startTurning(3000);
	 }
	 @Override
	 public void onPause() {
		 super.onPause();
	 //停止翻页
	 convenientBanner.stopTurning();
	 }
	
	Handler hand1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only a 200 message carries the reply string in obj; 404 and 100 just show a toast.
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("IntegralExchange------:", "------" + result);
					// 解析服务器返回的json
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(result);
					} catch (JSONException e1) {
						Log.e("IntergralExchagne","-----------json有误");
						e1.printStackTrace();
						// Stops here on malformed JSON, which leaves detail empty.
						return;
					}
					try {
						// 提取json中具体数据
						Map<String , String> map  = new HashMap<String, String>();
						// getString throws if any key is missing, which skips the rest of this
						// block, including the view updates and detail.add.
						map.put("proId", jsonObject.getString("proId"));
						map.put("businessId",jsonObject.getString("businessId"));
						map.put("proName",jsonObject.getString("proName"));
						map.put("proType",jsonObject.getString("proType"));
						map.put("proPrice",jsonObject.getString("proPrice"));
			            map.put("vipPrice",jsonObject.getString("vipPrice"));
			            map.put("isIntegral",jsonObject.getString("isIntegral"));
			            map.put("integral",jsonObject.getString("integral"));
			            map.put("transNum",jsonObject.getString("transNum"));
			            map.put("proStock",jsonObject.getString("proStock"));
			            map.put("addTime",jsonObject.getString("addTime"));
			            map.put("status",jsonObject.getString("status"));
			            map.put("proImg",jsonObject.getString("proImg"));
			            map.put("startTime",jsonObject.getString("startTime"));
			            map.put("endTime",jsonObject.getString("endTime"));
			            map.put("isOnlinePay",jsonObject.getString("isOnlinePay"));
			           
			            map.put("isRedPay",jsonObject.getString("isRedPay"));
			            map.put("activeType",jsonObject.getString("activeType"));
			            map.put("proDescribe", jsonObject.getString("proDescribe"));
			            map.put("proCont",jsonObject.getString("proCont"));
			            map.put("useRule",jsonObject.getString("useRule"));
						//设置标题 商品描述 商品价格
						tv_businessName.setText(jsonObject.getString("proName"));
				    	tv_businessDesc.setText(jsonObject.getString("proDescribe"));
				    	// Shows the difference of the ShopBean prices; for example, proPrice "50"
				    	// and vipPrice "30" give 20.0f and the text "¥20.0".
				    	tv_integral.setText("¥" + (Float.valueOf(bundle.getProPrice()) - Float.valueOf(bundle.getVipPrice())));
						// Adds strike-through to the market price while keeping the paint's
						// existing flags.
						tv_macket_price.getPaint().setFlags(tv_macket_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				    	tv_macket_price.setText("¥" +bundle.getProPrice());
				    	
						String beginDt=bundle.getStartTime();
						String endDt=bundle.getEndTime();
						//设置时间
						tv_beginDt_endDt.setText(" 有效期 : " + beginDt+"~"+endDt);
				    	tv_value_time.setText(beginDt+"至"+endDt);
				    	tv_transNum.setText(jsonObject.getString("transNum"));
						tv_proCont.setText("/"+jsonObject.getString("proStock"));//数量
				    	Log.i("hand xml", jsonObject.getString("useRule"));
				    	// useRule and proCont arrive as HTML and are shown as styled text.
				    	tv_useRule.setText(Html.fromHtml(jsonObject.getString("useRule")));//使用规则
				    	tv_product_mesg.setText(Html.fromHtml(jsonObject.getString("proCont")));//商品描述
					
				    	// Runs only after every field above was read and shown, so a non-empty
				    	// detail always holds the complete map.
				    	detail.add(map);
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			}
		}
	};
	
	Handler hand2=new Handler(){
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
					Log.i("IntergralDetail:", "------IntergralDetail----pic---" + result);
					Gson gson = new Gson();
					// Parses the reply as a JSON array of picture entries.
					List<BusniessPicBean> busniessPicBeans= gson.fromJson(result, new TypeToken<List<BusniessPicBean>>(){}.getType());
					//将pic链接放到数组中，最多填满数组
				    for(int i = 0 ; i < busniessPicBeans.size() && i < imagesUrl.length;i++){
				    	BusniessPicBean busniessPicBean = busniessPicBeans.get(i);
				    	// Each image link is prefixed with Constants.SERVER to form the URL the
				    	// banner loads.
				    	imagesUrl[i] = Constants.SERVER+busniessPicBean.getImgLink();
				    	Log.i("IntergralDetail", "----picurl----"+imagesUrl[i]);
				    }
				    // Redraws the banner from the array its page list is backed by.
				    convenientBanner.notifyDataSetChanged();
				}
		}
	}};
	Handler hand3=new Handler(){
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
					try{
					JSONObject json=new JSONObject(result);
					tv_address.setText(json.getString("businessAddress"));
					tv_businessHours.setText(json.getString("businessHours"));
					tv_contactTel.setText(json.getString("businessTel"));
					tv_business.setText(json.getString("businessName"));
					tv_Descbusiness.setText(json.getString("businessDesc"));
					// The logo is a file name under the server's upload folder and is loaded
					// through the ImageLoader configured in initImageLoader.
					imagerloader.displayImage(Constants.SERVER + "/hdyx_admin/uplodfile/"+json.getString("businessLogo"), iv_business);
					
					}catch(Exception e){
						// A missing key stops at that point, so the fields after it stay unset and
						// the error is only printed.
						e.printStackTrace();
					}
				}
			}
		}
	};

}
