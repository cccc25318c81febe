/*
 * Shows one product for exchange, lets the user choose a quantity, and submits an order for it.
 * onCreate reads the logged-in user from shared preferences, then starts three background GET
 * requests: product details, bank cards and addresses. Each reply goes to its own main-thread
 * Handler, which fills views or fields that later steps read. The quantity buttons rewrite
 * tv_count and recompute the total from the passed-in vipPrice. The commit button, once an address
 * has been loaded, confirms and posts the order form, and the reply handler opens the order detail
 * screen on success.
 */
package com.telbelio.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telbelio.application.AppContext;
import com.telbelio.bean.CardBean;
import com.telbelio.bean.OrderJifen;
import com.telbelio.bean.UserAddress;
import com.telbelio.config.Constants;
import com.telbelio.dialog.MyDialog;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.HttpPostThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.user.ConmentUserAddressActivity;
import com.telbelio.user.OrderDetail;
import com.telbelio.utils.CommontTools;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The intent's product list and the address picked in handler2 are the shared state that onClick
 * reads when building an order.
 */
public class FavrobleExchangGoods extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private ImageView iv_buygoodsdtails_content_pic;
	private TextView tv_buyDetails_goods_title;
	private TextView tv_buyDeatils_goodsd_desc;
	private TextView tv_buyDetails_score;
	private TextView tv_buyDetails_beforePrice;

	private TextView tv_buyDetails_personNum;
	private Button btn_countCut;
	private Button btn_countAdd;
	private TextView my_buyDetails_intergalDetial;
	private TextView tv_Deliverydetail;

	private TextView tv_count;

	private TextView tv_buyName;

	private TextView tv_buyDeatils_goodsd_price;

	private TextView tv_consignee;

	private TextView tv_consignee_phone;

	private TextView tv_consignee_address;

	private Button btn_commitOrder;

	/**
	 * Product data from the launching intent under the "product" key. Only element 0 is ever read,
	 * for proId, memberId, vipPrice, proPrice, proName, startTime and endTime.
	 */
	private List<Map<String, String>> list;
	
	private final int ADDORREDUCE = 1;

	private TextView tv_pricedetail;

	private TextView tv_realityPay_detail;

	private TextView tv_intergralCan;

	private LinearLayout buygood_linear_jifen;

	private AppContext appContext;

	private String USERID;

	private String memberIntegral;

	private String memberId;

	private String proId;

	private ArrayList<NameValuePair> nameValuePairs;

	private RelativeLayout buygood_relative_yunfei;

	private RelativeLayout rl_intergralCan;

	private RelativeLayout rl_PayandDelivery;

	/**
	 * Value of the "isDZ" extra. Only its presence matters: non-null makes the order type "04",
	 * and null makes it "02".
	 */
	String DZ;

	private String USERNAME;

	private static final String url = "store";
	
	ProgressDialog progressdialog;
	
	private ImageLoader imagerloader = ImageLoader.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buygoods);

		appContext = (AppContext) getApplication();
		getUser_2();

		initData();

		findViewById();

		initView();

	}

	/***
	 * 从intent中取出传递过来的数据，访问网络获取该商品的详细信息，再查询银行卡和收货地址
	 */
	private void initData() {

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			list = (List<Map<String, String>>) bundle.get("product");
			DZ = (String) bundle.get("isDZ");
			Log.i("FavrobleExchangGoods", "-------DZ-------" + DZ);
		}

		// The detail request is sent only when the first product map has a proId, and its reply is
		// handled by handler.
		if (list.get(0).get("proId") != null) {

			memberId = list.get(0).get("memberId");

			proId = list.get(0).get("proId");
			String url = "product/view/"+proId;
			// 发送get请求获取该商品的详细信息根据上一次传递过来的proId
			ThreadPoolUtils.execute(new HttpGetThread(handler, "", url));
		}
		
		// 登陆成功以后进行访问网络获取当前是否添加
		 String url2 = "bankCard/"+USERID;
	      // The card and address lookups are sent even without a proId. Card replies go to hand2
	      // and address replies go to handler2.
	      ThreadPoolUtils.execute(new HttpGetThread(hand2,"",url2));
		// 查询收货地址
		 String url3 = "address/"+USERID;
	      ThreadPoolUtils.execute(new HttpGetThread(handler2,"",url3));
	}

	/***
	 * 从sharedpreference中获取当前登陆用户的信息
	 */
	private void getUser_2() {
		// Reads the "USER" preferences file, and any missing key yields an empty string.
		SharedPreferences preferences = getSharedPreferences("USER",
				MODE_PRIVATE);
		USERNAME = preferences.getString("USERNAME", "");

		USERID = preferences.getString("USERID", "");
		memberIntegral = preferences.getString("Integral", "");
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {

		// / 上面layout
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_PayandDelivery = (RelativeLayout) findViewById(R.id.rl_PayandDelivery);
		// 进行设置隐藏
		rl_PayandDelivery.setVisibility(View.GONE);
		// 详情layout
		iv_buygoodsdtails_content_pic = (ImageView) findViewById(R.id.iv_buygoodsdtails_content_pic);
		tv_buyDetails_goods_title = (TextView) findViewById(R.id.tv_buyDetails_goods_title);
		tv_buyDeatils_goodsd_desc = (TextView) findViewById(R.id.tv_buyDeatils_goodsd_desc);
		tv_buyDetails_score = (TextView) findViewById(R.id.tv_buyDetails_score);
		tv_buyDetails_beforePrice = (TextView) findViewById(R.id.tv_buyDetails_beforePrice);
		tv_buyDetails_personNum = (TextView) findViewById(R.id.tv_buyDetails_personNum);

		btn_countCut = (Button) findViewById(R.id.btn_countCut);
		btn_countAdd = (Button) findViewById(R.id.btn_countAdd);
		my_buyDetails_intergalDetial = (TextView) findViewById(R.id.my_buyDetails_intergalDetial);
		tv_Deliverydetail = (TextView) findViewById(R.id.tv_Deliverydetail);

		tv_count = (TextView) findViewById(R.id.tv_count);

		tv_buyDeatils_goodsd_price = (TextView) findViewById(R.id.tv_buyDeatils_goodsd_price);

		btn_commitOrder = (Button) findViewById(R.id.btn_commitOrder);
		tv_buyName = (TextView) findViewById(R.id.tv_buyName);

		tv_consignee = (TextView) findViewById(R.id.tv_consignee);
		tv_consignee_phone = (TextView) findViewById(R.id.tv_consignee_phone);
		tv_consignee_address = (TextView) findViewById(R.id.tv_consignee_address);

		tv_pricedetail = (TextView) findViewById(R.id.tv_pricedetail);
		tv_realityPay_detail = (TextView) findViewById(R.id.tv_realityPay_detail);
		tv_intergralCan = (TextView) findViewById(R.id.tv_intergralCan);

		buygood_relative_yunfei = (RelativeLayout) findViewById(R.id.buygood_relative_yunfei);
		buygood_relative_yunfei.setVisibility(View.GONE);
		rl_intergralCan = (RelativeLayout) findViewById(R.id.rl_intergralCan);
		rl_intergralCan.setVisibility(View.GONE);

		buygood_linear_jifen = (LinearLayout) findViewById(R.id.buygood_linear_jifen);
		buygood_linear_jifen.setVisibility(View.GONE);

		iv_back.setOnClickListener(this);
		rl_PayandDelivery.setOnClickListener(this);
		btn_commitOrder.setOnClickListener(this);
		// 给减的button添加监听事件
		btn_countCut.setOnClickListener(this);
		btn_countAdd.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a non-null result intent is examined. Its "pay_result" extra is compared
		// case-insensitively with success, fail and cancel.
		if (data != null) {
			String str = data.getExtras().getString("pay_result");
			Log.v("zftphone", "2 " + data.getExtras().getString("merchantOrderId"));
			if (str.equalsIgnoreCase("success")) {
				// 支付成功

			} else if (str.equalsIgnoreCase("fail")) {
				// 支付失败

			} else if (str.equalsIgnoreCase("cancel")) {

			}
		}
	}

	/***
	 * 启动银联支付
	 */
	public void doStartUnionPayPlugin(Activity activity, String tn,
			String mode) {
		// Hands the transaction number and mode to the UnionPay plugin, which opens PayActivity.
		// The outcome is read back in onActivityResult.
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
				tn, mode);

	}

	/**
	 * Handles the reply to the order POST. Codes 404 and 100 show toasts, and 2015 carries the
	 * JSON body. On a result of "success" it passes orderId, orderType and status to OrderDetail
	 * with isFromFavroble set to "true", then finishes so Back does not return to this form. Any
	 * other result shows a payment-failure toast.
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {

				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 2015) {
				String regres = (String) msg.obj;
				Log.i("FavrobleExchangGoods", "------------" + regres);
				OrderJifen orderJifen = new OrderJifen();

				// A missing key throws JSONException, which is only printed.
				try {
					JSONObject json = new JSONObject(regres);
					orderJifen.setOrderId(json.getString("orderId"));
					orderJifen.setResult(json.getString("result"));
					if (json.getString("result").equals("success")) {
						// 进入到订单详情页面
						Intent intent = new Intent(FavrobleExchangGoods.this,
								OrderDetail.class);
						intent.putExtra("orderId", json.getString("orderId"));
						intent.putExtra("orderType", json.getString("orderType"));
						intent.putExtra("status", json.getString("status"));
						intent.putExtra("isFromFavroble", "true");

						startActivity(intent);
						// 关闭当前activity
						FavrobleExchangGoods.this.finish();
						
					} else {
						DisplayToast("支付失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	// 实付款：单价×购买数量
	private void showRealityPay() {
		// The total is vipPrice from the intent times the quantity, formatted to two decimals. For
		// example, 12.5 × 3 gives 37.5, shown as "37.50", and 0.5 × 1 gives ".50" because the
		// pattern has no leading integer digit.
		float vipPrice = Float.parseFloat(list.get(0).get("vipPrice"));
		tv_realityPay_detail.setText(new DecimalFormat(".00").format(vipPrice * Integer.valueOf(tv_count.getText().toString())));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_back:

			this.finish();
			break;

		// 购买数量减一
		case R.id.btn_countCut:

			// The quantity cannot go below 1 here. "3" becomes "2" and the total is recomputed,
			// while "1" only shows a toast.
			if (!tv_count.getText().toString().equals("1")) {
				String num_reduce = (Integer.valueOf(tv_count.getText()
						.toString()) - 1) + "";
				tv_count.setText(num_reduce);
				showRealityPay();

			} else {
				DisplayToast("购买数量不能低于1件");
			}

			break;

		// 购买数量加一
		case R.id.btn_countAdd:

			// No upper limit is enforced. Each tap adds one and recomputes the total.
			String num_add = (Integer.valueOf(tv_count.getText().toString()) + 1)
					+ "";
			tv_count.setText(num_add);
			showRealityPay();

			break;
		// 点击进入和跳转到配送和支付方式
		case R.id.rl_PayandDelivery:
			openActivity(PaymentOrderDateActivity.class);

			break;
		// 买了
		case R.id.btn_commitOrder:
			//首先要判断当前用户是否有默认收货地址 
           if(userAddress!=null){
			
			// 提交订单至服务端
			// 创建dialog
			MyDialog.Builder builder = new MyDialog.Builder(this);
			// 设置dialog的title
			builder.setTitle("确定购买");

			// 设置dialog的message
			builder.setMessage(list.get(0).get("proName"));

			// 设置dialog的确定按钮
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						// Runs only after the user confirms. userAddress is non-null here, because
						// the dialog is built only inside that branch.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The form is rebuilt on every confirm. orderMoney and payMoney both
							// take the total text as shown. Before any quantity change, that text
							// is the raw vipPrice string from the detail reply; after a change, it
							// is the two-decimal value from showRealityPay.
							nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs.add(new BasicNameValuePair(
									"memberId", USERID)); // 用户id
							float vipPrice = Float.parseFloat(list.get(0).get(
									"proPrice"));
							int num = Integer.valueOf(tv_count.getText()
									.toString());
							nameValuePairs.add(new BasicNameValuePair(
									"orderMoney", tv_realityPay_detail.getText().toString()));
							nameValuePairs.add(new BasicNameValuePair(
									"payMoney", tv_realityPay_detail.getText().toString()));
							nameValuePairs.add(new BasicNameValuePair(
									"conPoints", "0")); // 消耗积分
							nameValuePairs.add(new BasicNameValuePair(
									"gainPoints", "0")); // 获取积分
							nameValuePairs.add(new BasicNameValuePair(
									"payType", "01")); // 支付方式
							// 收货人
							nameValuePairs.add(new BasicNameValuePair(
									"consignee", userAddress
											.getContactPerson()));
							nameValuePairs.add(new BasicNameValuePair(
									"phone", userAddress.getContactTel()));

							Log.i("userAddress", "-------------------------"
									+ userAddress.toString());
							
							// The order type depends only on whether the isDZ extra was present.
							if (DZ != null) {
								// 判断是否为抵掌
								nameValuePairs.add(new BasicNameValuePair(
										"orderType", "04"));
							}
							else{
								nameValuePairs.add(new BasicNameValuePair(
										"orderType", "02"));
							}

							// A verification code from CommontTools is sent with the order.
							// startDt and endDt are copied from the product map's startTime and
							// endTime.
							nameValuePairs.add(new BasicNameValuePair(
									"verCode", CommontTools.getverCode()));
							nameValuePairs.add(new BasicNameValuePair("proId",
									list.get(0).get("proId")));
							nameValuePairs.add(new BasicNameValuePair(
									"tradeNum", tv_count.getText().toString()));
							nameValuePairs.add(new BasicNameValuePair(
									"address", userAddress.getContactAddress())); // 收货地址
							nameValuePairs.add(new BasicNameValuePair(
									"status", "01"));

							nameValuePairs.add(new BasicNameValuePair(
									"startDt", list.get(0).get("startTime")));
							nameValuePairs.add(new BasicNameValuePair(
									"endDt", list.get(0).get("endTime")));

							Log.i("nameValuePairs", "------------------"
									+ nameValuePairs.toString());
							// 发送post请求
							String url = "order";
							// POSTs the pairs to the "order" path, and the reply is handled by
							// hand.
							ThreadPoolUtils.execute(new HttpPostThread(hand,url,"PostNameValue",nameValuePairs));

						}

					});

			// 创建dialog
			builder.create().show();
			
           }else
           {
        	   // Without a loaded address no order can be built, so the user is sent to the
        	   // address screen instead.
        	   Intent intent = new Intent(this,
        				ConmentUserAddressActivity.class);
				startActivity(intent);
           }
			break;
		}
	}

	/***
	 * 查询个人地址
	 */

	private UserAddress userAddress = null;

	/***
	 * 处理商品详情的handler
	 * 
	 */
	Handler handler = new Handler() {
		// Fills the product section from the detail JSON on code 200 and shows toasts on 404 and
		// 100.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 404) {

				Toast.makeText(FavrobleExchangGoods.this, "找不到地址",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(FavrobleExchangGoods.this, "传输失败",
						Toast.LENGTH_SHORT).show();

			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				
				if (result != null) {
					Log.i("IntergralExchangGoods", "----------------" + result);

					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);

					
						// Images are cached in memory and on disk and drawn with 5-pixel rounded
						// corners. The image URI is Constants.SERVER plus the upload folder plus
						// the proImg name.
						DisplayImageOptions options = new DisplayImageOptions.Builder()
						// 设置下载的图片是否缓存在内存中
						.cacheInMemory(true)
						// 设置下载的图片是否缓存在SD卡中
						.cacheOnDisc(true)
						// 圆角显示
						.displayer(new RoundedBitmapDisplayer(5))
						.build();

				/**
				 * uri: 图片的uri 必须 含有http:
				 */
				ImageLoader.getInstance().displayImage(Constants.SERVER + "/shop_admin/uplodfile/"
						+ jsonObject.getString("proImg"),
						iv_buygoodsdtails_content_pic, options);
						
						// 对view上面的内容进行填充
						tv_buyDetails_goods_title.setText(jsonObject.getString("proName"));
						tv_buyDeatils_goodsd_desc.setText(jsonObject.getString("proDescribe"));
						tv_buyDeatils_goodsd_price.setText("￥"+jsonObject.getString("vipPrice"));
						tv_pricedetail.setText(jsonObject.getString("vipPrice"));
						// The total starts as the server's vipPrice text, unformatted, until a
						// quantity button reformats it.
						tv_realityPay_detail.setText(jsonObject.getString("vipPrice"));
						
						// 显示用户当前的积分
						SharedPreferences sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
						// Points come from the separate "UserInfo" preferences key "jifen" and
						// default to "0". The text is set even though initView hides its row.
						tv_intergralCan.setText("可以积分:"+sharedPreferences.getString("jifen",0+""));
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}
	};
	
	/**
	 * Parses the card reply as a JSON array of CardBean. Only the count is kept, in cardNumber,
	 * and the list itself is discarded.
	 */
	Handler hand2 = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 404) {
				Toast.makeText(getApplication(), "找不到地址",
						Toast.LENGTH_SHORT).show();
			} else if(msg.what==1)
			{
				
				
			}else if (msg.what == 100) {
				Toast.makeText(getApplication(), "传输失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 200) {

				String result = (String) msg.obj;
				List<CardBean> beans = new ArrayList<CardBean>();
				if (result != null) {
					Log.i("MyCrardBagActivity:", " -------card list------- "+result);
					Gson gson = new Gson();
					beans = gson.fromJson(result,
							new TypeToken<List<CardBean>>() {
							}.getType());
					// Stays at its previous value when the reply is an error code or a null body.
					cardNumber = beans.size();
				}

			}

		}
	};

	/**
	 * Parses the address reply as a JSON array. It picks the address that the order uses and fills
	 * the consignee views.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 404) {

				Toast.makeText(FavrobleExchangGoods.this, "找不到地址",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(FavrobleExchangGoods.this, "传输失败",
						Toast.LENGTH_SHORT).show();

			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("FavrobleExchangGoods", "----------------" + result);

					// 解析数据
					// 用户地址来一个list集合
					Gson gson = new Gson();
					List<UserAddress> lis = gson.fromJson(result,
							new TypeToken<List<UserAddress>>() {
							}.getType());
					// Copies five fields of each address whose isDefult is "1" into a new object.
					// If several are marked, the last one wins.
					for(int i=0;i<lis.size();i++){
						
						UserAddress address = lis.get(i);
						if(address.getIsDefult().equals("1")){
							userAddress = new UserAddress();
							userAddress.setMemAddressId(address.getMemAddressId());
							userAddress.setMemberId(address.getMemberId());
							userAddress.setContactTel(address.getContactTel());
							userAddress.setContactPerson(address.getContactPerson());
							userAddress.setContactAddress(address.getContactAddress());
						}
					}
					// With no default address, the first entry itself is used. An empty list
					// leaves userAddress null, which later sends commit to the address screen.
					if (userAddress == null && lis.size() > 0) {
						userAddress = lis.get(0);
					}
					
					
					// With exactly one address it is shown, and tv_buyName is hidden when that
					// address's flag is "0".
					if (lis.size() == 1) {
						tv_consignee.setText(lis.get(0).getContactPerson());
						tv_consignee_phone.setText(lis.get(0).getContactTel());
						tv_consignee_address.setText(lis.get(0)
								.getContactAddress());
						//有地址
						//判断其地址是否为默认地址0：不是；1；是
						if(lis.get(0).getIsDefult().equals("0")){
							tv_buyName.setVisibility(View.GONE);
						}
						

					} else if (lis.size() > 1) {
						
						// With several addresses, the first one marked "1" is shown. Because this
						// display loop stops at the first match, it can differ from the address
						// chosen above when more than one is marked.
						boolean hvaeDefult = false;
						for (int i = 0; i < lis.size(); i++) {
							if (lis.get(i).getIsDefult().equals("1")) {

								
								tv_consignee.setText(lis.get(i)
										.getContactPerson());
								tv_consignee_phone.setText(lis.get(i)
										.getContactTel());
								tv_consignee_address.setText(lis.get(i)
										.getContactAddress());
								
								hvaeDefult = true;
								break;
							} 
						}
						
						// With no default among several addresses, the first one is shown, and
						// tv_buyName is hidden if its flag is "0".
						if(!hvaeDefult){
							//如果用户的多个地址里面含有默认的地址，那么直接地址上面显示的就是默认。
							//当用户没有设置默认的地址,那么就默认地址上面显示第一个地址
							tv_consignee.setText(lis.get(0)
									.getContactPerson());
							tv_consignee_phone.setText(lis
									.get(0).getContactTel());
							tv_consignee_address.setText(lis
									.get(0).getContactAddress());
							if(lis.get(0).getIsDefult().equals("0")){
							
								tv_buyName.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		}
	};
	/**
	 * Set by hand2 to the number of cards returned. It stays 0 until a successful reply arrives.
	 */
	int cardNumber = 0;
	String serverMode = "01";

}
