/*
 * Drives a one-product purchase screen. It takes the product from the launching intent, fetches
 * product details, bank cards and addresses in the background, and places the order through a
 * Volley POST. Background results arrive on Handlers bound to the main thread, so the views set up
 * in initView exist before any of them runs. vipPrice, redMoney, redId, userAddress and the
 * tv_count text are shared state. Quantity changes and coupon picks recompute the payable amount
 * from them, and the order parameters are built from the same state. onCreate must load the stored
 * user before initData, because every request URL needs USERID.
 */
package com.telbelio.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.user.ConmentUserAddressActivity;
import com.telbelio.user.ConmentUserAddressActivity2;
import com.telbelio.user.MyRedBagActivity2;
import com.telbelio.user.OrderDetail;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so every clickable view registered in initView is
 * handled by the single switch in onClick.
 */
public class FavrobleExchangGoodsVolley extends BaseActivity implements View.OnClickListener {

	private final static String url = "store";
	private final int ADDORREDUCE = 1;
	private AppContext appContext;
	private RelativeLayout rl_PayandDelivery;
	private ImageView iv_back;
	private ImageView iv_buygoodsdtails_content_pic;
	private TextView tv_buyDetails_goods_title, tv_buyDeatils_goodsd_desc,
			tv_buyDetails_score, tv_buyDetails_beforePrice,
			tv_buyDetails_personNum, tv_buyDetails_surplus, tv_Deliverydetail,
			tv_pricedetail, tv_realityPay_detail, tv_intergralCan, tv_buyName,
			tv_consignee, tv_consignee_phone, tv_consignee_address,
			my_buyDetails_intergalDetial, tv_exchanges, tv_count,
			tv_buyDeatils_goodsd_price;
	private Button btn_commitOrder, btn_countAdd, btn_countCut;
	private RelativeLayout buygood_relative_yunfei;
	private LinearLayout buygood_linear_jifen;
	private RelativeLayout rl_intergralCan;
	RelativeLayout rl_redbag;
	TextView tv_redbag_money;
	LinearLayout buygoods_address_ll;
	/**
	 * Read from the "USER" preferences under key "Integral". It is separate from the "jifen" value
	 * that the product handler shows from the "UserInfo" preferences.
	 */
	private String memberIntegral;// 用户积分
	/**
	 * USERID defaults to an empty string when nothing is stored, so the request paths then become
	 * just "bankCard/" and "address/".
	 */
	private String USERNAME, USERID, proId;
	private RequestQueue requestQueue;
	private String memberId;
	private ImageLoader imagerloader = ImageLoader.getInstance();
	/**
	 * The product maps passed in the "product" extra; only the first map is ever read, for proId,
	 * memberId and proName.
	 */
	private List<Map<String, String>> list;

	// 处理下单结果
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 404 and 100 only show a toast. For 2015 the reply is parsed as JSON, and on
			// result "success" OrderDetail is opened with the server's orderId, orderType and
			// status, and this screen is closed. Any other result shows a payment-failure toast. A
			// missing key throws JSONException, which is only printed, so the user sees nothing.
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {// 传输失败
				DisplayToast("传输失败");
			} else if (msg.what == 2015) {
				String regres = (String) msg.obj;
				Log.i("FavrobleExchangGoods", "------------" + regres);
				OrderJifen orderJifen = new OrderJifen();
				try {
					JSONObject json = new JSONObject(regres);
					orderJifen.setOrderId(json.getString("orderId"));
					orderJifen.setResult(json.getString("result"));
					if (json.getString("result").equals("success")) {
						Intent intent = new Intent(
								FavrobleExchangGoodsVolley.this,
								OrderDetail.class);
						intent.putExtra("orderId", json.getString("orderId"));
						intent.putExtra("orderType",
								json.getString("orderType"));
						intent.putExtra("status", json.getString("status"));
						startActivity(intent);
						finish();
					} else {
						DisplayToast("支付失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 *获取数据
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Handles the product-detail reply from initData. On 200 it loads the rounded image
			// from SERVER + "/hdyx_admin/uplodfile/" + proImg and fills title, description and
			// three price fields, all showing vipPrice prefixed with "￥".
			if (msg.what == 404) {
				Toast.makeText(FavrobleExchangGoodsVolley.this, "找不到地址", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 100) {// 传输失败
				Toast.makeText(FavrobleExchangGoodsVolley.this, "传输失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 200) {// 成功
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("IntergralExchangGoods", "----------------" + result);
					// 解析返回的数据
					try {
						JSONObject jsonObject = new JSONObject(result);

						DisplayImageOptions options;
						options = new DisplayImageOptions.Builder()
								.cacheInMemory(true).cacheOnDisc(true)
								.displayer(new RoundedBitmapDisplayer(5))
								.build();
						ImageLoader.getInstance().displayImage(
								Constants.SERVER + "/hdyx_admin/uplodfile/"
										+ jsonObject.getString("proImg"),
								iv_buygoodsdtails_content_pic, options);
						tv_buyDetails_goods_title.setText(jsonObject
								.getString("proName"));
						tv_buyDeatils_goodsd_desc.setText(jsonObject
								.getString("proDescribe"));
						tv_buyDeatils_goodsd_price.setText("￥"
								+ jsonObject.getString("vipPrice"));
						tv_pricedetail.setText("￥"
								+ jsonObject.getString("vipPrice"));
						tv_realityPay_detail.setText("￥"
								+ jsonObject.getString("vipPrice"));
						// vipPrice is stored after all the earlier getString calls. If any earlier
						// key is missing, the JSONException skips this line and vipPrice stays "".
						// showRealityPay then keeps returning early.
						vipPrice = jsonObject.getString("vipPrice");
						SharedPreferences sharpre = getSharedPreferences(
								"UserInfo", 0);
						tv_intergralCan.setText("可以积分:"
								+ sharpre.getString("jifen", "0"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	// 获取银行卡信息
	Handler hand2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Handles the bank-card reply. Code 1 means no cards and changes nothing. On 200 the
			// JSON array is turned into CardBean objects, and only their count is kept in
			// cardNumber.
			if (msg.what == 404) {
				Toast.makeText(getApplication(), "找不到地址", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				// 没任何卡
			} else if (msg.what == 100) {// 传输失败
				Toast.makeText(getApplication(), "传输失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {// 成功
				String result = (String) msg.obj;
				List<CardBean> cardBeans = new ArrayList<CardBean>();
				if (result != null) {
					Log.i("MyCrardBagActivity:", " -------card list------- "
							+ result);
					Gson gson = new Gson();
					cardBeans = gson.fromJson(result,
							new TypeToken<List<CardBean>>() {
							}.getType());
					cardNumber = cardBeans.size();
				}
			}
		}
	};

	// 获取地址信息
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Handles the address reply. It picks which address the order will use and fills the
			// consignee, phone and address fields.
			if (msg.what == 404) {
				Toast.makeText(FavrobleExchangGoodsVolley.this, "找不到地址", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 100) {// 传输失败
				Toast.makeText(FavrobleExchangGoodsVolley.this, "传输失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 200) {// 成功
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("FavrobleExchangGoods", "----------------" + result);
					Gson gson = new Gson();
					List<UserAddress> userAddresses = gson.fromJson(result,
							new TypeToken<List<UserAddress>>() {
							}.getType());
					// Copies each entry marked isDefult "1" into a fresh userAddress. The loop has
					// no break, so if several are marked default, the last one is kept.
					for (int i = 0; i < userAddresses.size(); i++) {
						UserAddress userAddress_Default = userAddresses.get(i);
						if (userAddress_Default.getIsDefult().equals("1")) {
							userAddress = new UserAddress();
							userAddress.setMemAddressId(userAddress_Default
									.getMemAddressId());
							userAddress.setMemberId(userAddress_Default
									.getMemberId());
							userAddress.setContactTel(userAddress_Default
									.getContactTel());
							userAddress.setContactPerson(userAddress_Default
									.getContactPerson());
							userAddress.setContactAddress(userAddress_Default
									.getContactAddress());
						}
					}
					// Falls back to the first address when none is marked default. With an empty
					// list userAddress stays null, which sends the commit button to the
					// add-address screen.
					if (userAddress == null && userAddresses.size() > 0) {
						userAddress = userAddresses.get(0);
					}
					// With one address it is shown directly, and tv_buyName is hidden when that
					// address is not the default.
					if (userAddresses.size() == 1) {
						tv_consignee.setText(userAddresses.get(0)
								.getContactPerson());
						tv_consignee_phone.setText(userAddresses.get(0)
								.getContactTel());
						tv_consignee_address.setText(userAddresses.get(0)
								.getContactAddress());
						if (userAddresses.get(0).getIsDefult().equals("0")) {
							// 非默认地址
							tv_buyName.setVisibility(View.GONE);
						}
					} else if (userAddresses.size() > 1) {
						// With several addresses, display uses the first entry marked default,
						// found by scanning in order and stopping at the first match. If none is
						// marked, it uses entry 0 and hides tv_buyName.
						boolean hvaeDefult = false;
						for (int i = 0; i < userAddresses.size(); i++) {
							if (userAddresses.get(i).getIsDefult().equals("1")) {
								tv_consignee.setText(userAddresses.get(i)
										.getContactPerson());
								tv_consignee_phone.setText(userAddresses.get(i)
										.getContactTel());
								tv_consignee_address.setText(userAddresses
										.get(i).getContactAddress());
								hvaeDefult = true;
								break;
							}
						}
						if (!hvaeDefult) {
							tv_consignee.setText(userAddresses.get(0)
									.getContactPerson());
							tv_consignee_phone.setText(userAddresses.get(0)
									.getContactTel());
							tv_consignee_address.setText(userAddresses.get(0)
									.getContactAddress());
							if (userAddresses.get(0).getIsDefult().equals("0")) {
								// 非默认地址
								tv_buyName.setVisibility(View.GONE);
							}
						}
					}

				}
			}
		}

	};

	@Override
	public ProgressDialog showProgressDialog() {
		ProgressDialog progressDialog = null;
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		// Builds a new cancelable, indeterminate dialog that uses the loading_animation drawable.
		// It is returned unshown, so the caller must call show(). The commit flow stores it in
		// progressdialog so both Volley callbacks can dismiss it.
		ProgressDialog dialog = new ProgressDialog(this);
		Drawable drawable = getResources().getDrawable(
				R.drawable.loading_animation);
		dialog.setIndeterminateDrawable(drawable);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setMessage("正在下单");
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buygoods);
		appContext = (AppContext) this.getApplication();
		// getUser_2 must come first because initData builds its URLs from USERID. requestQueue is
		// assigned last, but it is only used from the confirm button, which cannot fire before
		// onCreate returns.
		getUser_2();
		initData();
		findViewById();
		initView();
		requestQueue = getRequestQueue();
	}

	/**
	 * DZ holds the "isDZ" extra; any non-null value makes the order go out with orderType "04"
	 * instead of "02".
	 */
	String DZ, serverMode = "01";
	ProgressDialog progressdialog;
	private ArrayList<NameValuePair> nameValuePairs;

	private void initData() {
		// 得到传递过来的list
		Bundle bundle = getIntent().getExtras();
		// With no extras, list is never assigned here.
		if (bundle != null) {
			list = (List<Map<String, String>>) bundle.get("product");
			DZ = (String) bundle.get("isDZ");
			Log.i("FavrobleExchangGoods", "-------DZ-------" + DZ);
		}
		// Only when the first product map carries a proId is the detail request "product/view/" +
		// proId sent. The bank-card and address requests are always sent. All three run on the
		// pool at once, so their handlers may fire in any order.
		if (list.get(0).get("proId") != null) {
			String proUrl;
			memberId = list.get(0).get("memberId");
			proId = list.get(0).get("proId");
			proUrl = "product/view/" + proId;
		    ThreadPoolUtils.execute(new HttpGetThread(handler, "", proUrl));
		}
		String bankCardUrl = "bankCard/" + USERID;
		ThreadPoolUtils.execute(new HttpGetThread(hand2, "",bankCardUrl));
		String addUrl = "address/" + USERID;// 获取地址信息
		ThreadPoolUtils.execute(new HttpGetThread(handler2,"", addUrl));
	}

	/**
	 * 获取存储的用户信息
	 * */
	private void getUser_2() {
		SharedPreferences userInfo = getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		// Every value falls back to an empty string, so later code sees "" rather than null when
		// the user was never stored.
		USERNAME = userInfo.getString("USERNAME", "");
		USERID = userInfo.getString("USERID", "");
		memberIntegral = userInfo.getString("Integral", "");
	}

	/**
	 * Left empty; all view binding happens in initView, which onCreate calls right after.
	 */
	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_PayandDelivery = (RelativeLayout) findViewById(R.id.rl_PayandDelivery);
		// The payment/delivery row is hidden, yet it still gets a click listener below. The
		// freight and integral rows are hidden too, and the coupon row is forced visible.
		rl_PayandDelivery.setVisibility(View.GONE);
		iv_buygoodsdtails_content_pic = (ImageView) findViewById(R.id.iv_buygoodsdtails_content_pic);
		tv_buyDetails_goods_title = (TextView) findViewById(R.id.tv_buyDetails_goods_title);
		tv_buyDeatils_goodsd_desc = (TextView) findViewById(R.id.tv_buyDeatils_goodsd_desc);
		tv_buyDetails_score = (TextView) findViewById(R.id.tv_buyDetails_score);
		tv_buyDetails_beforePrice = (TextView) findViewById(R.id.tv_buyDetails_beforePrice);
		tv_buyDetails_personNum = (TextView) findViewById(R.id.tv_buyDetails_personNum);
		// tv_count starts from the layout's text, and the quantity buttons parse that text as an
		// integer.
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
		rl_redbag = (RelativeLayout) findViewById(R.id.rl_redbag);
		rl_redbag.setVisibility(View.VISIBLE);
		tv_redbag_money = (TextView) findViewById(R.id.tv_redbag_money);
		buygoods_address_ll = (LinearLayout) findViewById(R.id.buygoods_address_ll);
		// 添加点击监听事件
		iv_back.setOnClickListener(this);
		rl_PayandDelivery.setOnClickListener(this);
		btn_commitOrder.setOnClickListener(this);
		btn_countCut.setOnClickListener(this);
		btn_countAdd.setOnClickListener(this);
		rl_redbag.setOnClickListener(this);
		buygoods_address_ll.setOnClickListener(this);
	}

	/**
	 * Unit price as text, "" until the product reply arrives. totalMoney parses it, and it is
	 * passed to the coupon screen.
	 */
	String vipPrice = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 666 matches the coupon screen opened from rl_redbag. Its redMoney and redId
		// are kept, the amount is shown as a red negative value, and the payable amount is
		// recomputed.
		if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
			redMoney = data.getStringExtra("redMoney");
			redId = data.getStringExtra("redId");
			tv_redbag_money.setTextColor(getResources().getColor(
					R.color.fen_red));
			tv_redbag_money.setText("-" + data.getStringExtra("redMoney"));
			showRealityPay();
		}
		// Request code 999 matches the address picker. Only person, phone and address are copied
		// into a new userAddress, which are the only fields the order parameters read.
		if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
			userAddress = new UserAddress();
			userAddress.setContactPerson(data.getStringExtra("contactPerson"));
			userAddress.setContactTel(data.getStringExtra("contactTel"));
			userAddress.setContactAddress(data.getStringExtra("contactAddress"));
			tv_consignee.setText(data.getStringExtra("contactPerson"));
			tv_consignee_phone.setText(data.getStringExtra("contactTel"));
			tv_consignee_address
					.setText(data.getStringExtra("contactAddress"));
			// tv_buyName is only ever hidden, never made visible again, so once a non-default
			// address is shown it stays hidden for this screen.
			if (!data.getStringExtra("isDefult").equals("1")) {
				// 非默认地址
				tv_buyName.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 启动银联支付插件
	 */
	public void doStartUnionPayPlugin(Activity activity, String spId,
			String mode) {
		// Hands the given spId and mode to UPPayAssistEx, which starts the UnionPay PayActivity
		// from the given activity.
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
				spId, mode);
	}

	/**
	 * Number of bank cards from the last card reply; stays 0 when the user has none or the request
	 * failed.
	 */
	int cardNumber = 0;
	/**
	 * Coupon id from the coupon screen; sent as the redId parameter, "" when no coupon was chosen.
	 */
	String redId = "";

	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			FavrobleExchangGoodsVolley.this.finish();
			break;
		case R.id.btn_countCut:
			// The lower bound is checked on the text. For example, "3" becomes "2" and the total
			// is recomputed, while "1" only shows the minimum-quantity toast.
			if (!tv_count.getText().toString().equals("1")) {
				String num_reduce = (Integer.valueOf(tv_count.getText()
						.toString()) - 1)
						+ "";
				tv_count.setText(num_reduce);
				showRealityPay();
			} else {
				DisplayToast("购买数量不能低于1件");
			}
			break;
		case R.id.btn_countAdd:
			// There is no upper bound. For example, "2" becomes "3", and with vipPrice "12.5" and
			// redMoney "5" the payable amount becomes 37.5 - 5, shown as "32.50".
			String num_add = (Integer.valueOf(tv_count.getText().toString()) + 1)
					+ "";
			tv_count.setText(num_add);
			showRealityPay();
			break;
		case R.id.buygoods_address_ll:
			Intent addressIntent = new Intent(this,
					ConmentUserAddressActivity2.class);
			// Request code 999 routes the picked address back to onActivityResult.
			startActivityForResult(addressIntent, 999);
			break;
		case R.id.rl_PayandDelivery:
			// openActivity是自定义方法
			this.openActivity(PaymentOrderDateActivity.class);
			break;
		case R.id.rl_redbag:
			Intent intent = new Intent(this, MyRedBagActivity2.class);
			intent.putExtra("isFromShop", true);
			// The coupon screen gets the unit price, not the quantity-adjusted total.
			intent.putExtra("vipPrice", vipPrice);
			startActivityForResult(intent, 666);
			break;
		case R.id.btn_commitOrder:
			// An order can only be placed once an address is known, either from the address reply
			// or from the picker. Without one, the user is sent to the add-address screen and this
			// screen closes.
			if (userAddress != null) {
				MyDialog.Builder builder = new MyDialog.Builder(this);
				builder.setTitle("确定购买");
				builder.setMessage(list.get(0).get("proName"));
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The dialog is shown before the request is queued, and both the
								// success and error listeners dismiss it.
								progressdialog = showProgressDialog();
								progressdialog.show();
								// Volley请求方法。第一个参数是请求类型，一般是POST或者GET
								// 第二个参数是请求地址
								// 第三个参数是请求成功后的回调
								// 第四个参数是网络出错后的回调
								String url = Constants.SERVER + "/cxlm_webservice/api/order";
								Log.i("Volley ", "url-------------------------"
										+ url);
								StringRequest stringRequest = new StringRequest(
										Request.Method.POST, url,
										new Response.Listener<String>() {
											@Override
											public void onResponse(String s) {
												Log.i("Volley ",
														"requst-------------------------"
																+ s);
												try {
													JSONObject jsonObject = new JSONObject(
															s);
													OrderJifen orderJifen = new OrderJifen();
													// 解析数据
													progressdialog.dismiss();
													// On "success", OrderDetail gets the server's
													// orderId and orderType but a fixed status "01". Any
													// other result only closes the dialog.
													if (jsonObject.getString(
															"result").equals(
															"success")) {
														Intent intent = new Intent(
																FavrobleExchangGoodsVolley.this,
																OrderDetail.class);
														intent.putExtra(
																"orderId",
																jsonObject
																		.getString("orderId"));
														intent.putExtra(
																"orderType",
																jsonObject
																		.getString("orderType"));
														intent.putExtra(
																"status", "01");
														startActivity(intent);
														finish();
													}
												} catch (JSONException e) {
													e.printStackTrace();
													// A reply that is not valid JSON, or lacks a key, is
													// reported as an order failure.
													progressdialog.dismiss();
													DisplayToast("下单失败");
												}
											}
										},
										new Response.ErrorListener() {
											@Override
											public void onErrorResponse(
													VolleyError volleyError) {
												// Volley calls this on network or server errors; the
												// dialog is closed and a network-error toast shown.
												progressdialog.dismiss();
												Toast.makeText(
														FavrobleExchangGoodsVolley.this,
														"网络异常", Toast.LENGTH_SHORT)
														.show();
											}
										}) {
									@Override
									protected Map<String, String> getParams()
											throws AuthFailureError {
										// Volley calls getParams when it builds the request body,
										// so quantity, address and coupon are read as they stand
										// at send time.
										Map<String, String> params = new HashMap<String, String>();
										params.put("memberId", USERID);
										// The total is formatted with DecimalFormat(".00"), so
										// 37.5 becomes "37.50", and a total below one, such as
										// 0.5, becomes ".50" with no leading zero.
										params.put("orderMoney",
												new DecimalFormat(".00").format(totalMoney()));
										params.put("conPoints", "0");
										params.put("gainPoints", "0");
										params.put("payType", "01");
										params.put("consignee",
												userAddress.getContactPerson());
										if (DZ != null) {
											params.put("orderType", "04");
										} else {
											params.put("orderType", "02");
										}
										params.put("phone",
												userAddress.getContactTel());
										params.put("address",
												userAddress.getContactAddress());
										params.put("proId",
												list.get(0).get("proId"));
										params.put("tradeNum", tv_count.getText().toString());
										// payMoney is taken from the displayed payable text with
										// "￥" removed. It therefore holds either the plain
										// vipPrice from the product reply or the last value
										// formatted by showRealityPay.
										params.put("payMoney", tv_realityPay_detail.getText().toString().replace("￥", ""));
										params.put("teamProId", "");
										params.put("redId", redId);
										Log.i("Volley ",
												"params-------------------------"
														+ params.toString());
										return params;
									}
								};
								/**
								 * 这里还可以做一些修改
								 * 例如可以添加HttpHeader，可以设置超时时间，可以设置Cache策略等
								 */
								// 把请求丢进队列里，然后等结果。
								requestQueue.add(stringRequest);
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// The confirmation dialog only builds and queues the request when its positive
				// button is pressed.
				builder.create().show();
			} else {
				DisplayToast("请添加默认地址");
				Intent intent1 = new Intent(this,
						ConmentUserAddressActivity.class);
				startActivity(intent1);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Address used for the order; null until the address reply or the picker supplies one, and
	 * checked by the commit button.
	 */
	private UserAddress userAddress = null;

	/**
	 * Coupon amount as text; "" means no discount, and it is set from the coupon screen's result.
	 */
	String redMoney = "";

	// 商品总价：单价×购买数量
	private float totalMoney() {
		// Unit price times quantity, both parsed from text on every call; vipPrice "12.5" with
		// count "3" gives 37.5 as a float.
		return Float.parseFloat(vipPrice) * Integer.valueOf(tv_count.getText().toString());
	}

	// 实付款：商品总价减去红包
	private void showRealityPay() {
		// Before the product reply vipPrice is "", so quantity changes and coupon picks only
		// update their own fields, and the payable text is left alone.
		if (vipPrice.equals("")) {
			return;
		}
		// An empty coupon counts as zero. For example, total 25.0 with redMoney "5" is formatted
		// as "20.00".
		float redMoney2 = redMoney.equals("") ? 0 : Float.parseFloat(redMoney);// 优惠的钱
		tv_realityPay_detail.setText(new DecimalFormat(".00").format(totalMoney() - redMoney2));
	}
}
