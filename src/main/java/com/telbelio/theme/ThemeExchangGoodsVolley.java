/*
 * Shows the theme-store checkout screen for one product and places its order. onCreate reads the
 * signed-in user from the "USER" preferences, binds the views, fills the image, title, description
 * and price from the launching Intent, and requests the user's address list on a pool thread whose
 * reply goes to handler2. The quantity buttons, the red-bag picker (request 666) and the address
 * picker (request 999) change shared fields and then call showRealityPay to redraw the amount due.
 * An order can only be placed once userAddress is set. Confirming the dialog posts a form to the
 * order endpoint through the Volley queue, and a "success" reply opens OrderDetail and closes this
 * screen.
 */
package com.telbelio.theme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.telbelio.main.PaymentOrderDateActivity;
import com.telbelio.main.R;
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
 * onClick handles every click on the screen by view id, and initView registers this activity as
 * the listener for each clickable view.
 */
public class ThemeExchangGoodsVolley extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_back;
	private Button btn_countCut, btn_countAdd;
	private LinearLayout buygood_linear_jifen;
	private RelativeLayout buygood_relative_yunfei;
	private TextView tv_count, tv_buyName, tv_consignee, tv_consignee_phone,
			tv_consignee_address;
	/**
	 * Shows the chosen red-bag amount with a leading minus sign; it is only set in
	 * onActivityResult.
	 */
	TextView tv_redbag_money;
	private TextView tv_buyDetails_goods_title, tv_buyDeatils_goodsd_desc,
			tv_buyDetails_score, tv_buyDetails_beforePrice,
			tv_buyDetails_personNum, my_buyDetails_intergalDetial,
			tv_buyDeatils_goodsd_price, tv_Deliverydetail, tv_pricedetail,
			tv_realityPay_detail, tv_intergralCan, tv_exchanges, tv_buyDetails_surplus;
	private Button btn_commitOrder;
	private RelativeLayout rl_PayandDelivery, rl_intergralCan;
	RelativeLayout rl_redbag;

	private String proId;
	private AppContext appContext;
	private ArrayList<NameValuePair> nameValuePairs;

	/** 加&减 **/
	private final int ADDORREDUCE=1;
	/**
	 * Loaded from the "Integral" preference, and left as an empty string when that preference was
	 * never saved.
	 */
	private String memberIntegral;// 用户积分
	
	/**
	 * Empty string when the preference is missing; used to build the address request path and sent
	 * as memberId with the order.
	 */
	private String USERID;
	private String USERNAME;

	private String memberId;// 用户id
	

	private ImageLoader imagerloader = ImageLoader.getInstance();
	private ImageView iv_buygoodsdtails_content_pic;
	/**
	 * Set by hand2 to the size of the card list it parses, and stays 0 until then.
	 */
	int cardNumber = 0;

	/**
	 * vipPrice is the unit price as text and must parse as a float for totalMoney. redMoney and
	 * redId stay empty until a red bag is chosen, and an empty redMoney counts as zero. serverMode
	 * is sent as payType.
	 */
	String vipPrice = "", redMoney = "",serverMode="01";
	/**
	 * Null until handler2 picks an address or the address picker returns one; btn_commitOrder only
	 * places an order while it is non-null.
	 */
	private UserAddress userAddress = null;
	/**
	 * The launching Intent, stored by initData; the order dialog later reads "themeName" and
	 * "tpId" from it.
	 */
	Intent intent;
	LinearLayout buygoods_address_ll;
	/**
	 * Shown while the order request is in flight, and dismissed in both the success and the error
	 * callbacks.
	 */
	ProgressDialog progressdialog;
	/**
	 * Assigned at the end of onCreate and only used when an order is sent.
	 */
	private RequestQueue requestQueue;
	private static final String url="store";
	
	String redId = "";

	/**
	 * Builds a new indeterminate, cancellable dialog with the loading animation on every call and
	 * returns it unshown; the caller stores it in progressdialog and shows it.
	 */
	@Override
	public ProgressDialog showProgressDialog() {
		ProgressDialog progressDialog = null;
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		progressDialog = new ProgressDialog(this);
        // 自定义动画
        Drawable drawable = getResources().getDrawable(R.drawable.loading_animation);
        progressDialog.setIndeterminateDrawable(drawable);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("正在下单");
		return progressDialog;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The call order matters. getUser_2 must run before initData, which builds the address
		// path from USERID. initView must run before initData, which writes to the views that
		// initView binds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buygoods);
		appContext = (AppContext) getApplication();
		getUser_2();
		findViewById();
		initView();
		initData();
		// The queue is fetched after the address request has started, because that request runs on
		// the thread pool and not on this queue.
		requestQueue= getRequestQueue();
	}

	private void initData() {
		intent = getIntent();
		// Rounded corners of radius 5, cached in memory and on disk; the image URL is taken
		// directly from the "img" extra.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();
		ImageLoader.getInstance().displayImage(intent.getStringExtra("img"),
				iv_buygoodsdtails_content_pic, options);
		tv_buyDetails_goods_title.setText(intent.getStringExtra("themeName"));
		tv_buyDeatils_goodsd_desc.setText(intent
				.getStringExtra("shortDescri"));
		tv_buyDeatils_goodsd_price.setText("￥"
				+ intent.getStringExtra("proPrice"));
		tv_pricedetail.setText("￥" + intent.getStringExtra("proPrice"));
		tv_realityPay_detail.setText("￥" + intent.getStringExtra("proPrice"));
		// Kept as text; totalMoney parses it again each time the amount due is redrawn.
		vipPrice = intent.getStringExtra("proPrice");

		// This local url shadows the static field. The reply reaches handler2, whose 200 branch
		// parses the address list.
		String url = "address/" + USERID;
		ThreadPoolUtils.execute(new HttpGetThread(handler2, "", url));

	}

	/**
	 * 
	 * 个人信息存储
	 * 
	 */
	private void getUser_2() {
		// Each value falls back to an empty string if it was never saved.
		SharedPreferences user = getSharedPreferences("USER", MODE_PRIVATE);
		USERNAME = user.getString("USERNAME", "");
		USERID = user.getString("USERID", "");
		memberIntegral = user.getString("Integral", "");
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {

		iv_back = (ImageView) findViewById(R.id.iv_back);

		rl_PayandDelivery = (RelativeLayout) findViewById(R.id.rl_PayandDelivery);
		// The payment-and-delivery row, the freight row, the points row and the points panel are
		// hidden on this screen, and the red-bag row is shown.
		rl_PayandDelivery.setVisibility(View.GONE);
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
		rl_redbag = (RelativeLayout) findViewById(R.id.rl_redbag);
		rl_redbag.setVisibility(View.VISIBLE);
		tv_redbag_money = (TextView) findViewById(R.id.tv_redbag_money);
		buygoods_address_ll = (LinearLayout) findViewById(R.id.buygoods_address_ll);
		// Each clickable view below sends its clicks to onClick of this activity.
		iv_back.setOnClickListener(this);
		rl_PayandDelivery.setOnClickListener(this);
		btn_commitOrder.setOnClickListener(this);
		btn_countCut.setOnClickListener(this);
		btn_countAdd.setOnClickListener(this);
		rl_redbag.setOnClickListener(this);
		buygoods_address_ll.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 666 is the red-bag picker and code 999 is the address picker; both are started from
		// onClick.
		switch (requestCode) {
		case 666:
			if (requestCode == 666 && resultCode == RESULT_OK) {
				// The amount and the id are kept as text, and redMoney must parse as a float in
				// showRealityPay.
				redMoney = data.getStringExtra("redMoney");
				redId = data.getStringExtra("redId");
				tv_redbag_money.setText("-" + data.getStringExtra("redMoney"));
				// Redraws the amount due with the new discount applied.
				showRealityPay();
			}
			break;
		case 999:
			if (requestCode == 999 && resultCode == RESULT_OK) {
				// The new object holds only the person, phone and address from the picker, so
				// unlike the copy that handler2 builds it has no address id or member id.
				userAddress = new UserAddress();
				userAddress.setContactPerson(data.getStringExtra("contactPerson"));
				userAddress.setContactTel(data.getStringExtra("contactTel"));
				userAddress.setContactAddress(data.getStringExtra("contactAddress"));

				tv_consignee.setText(data.getStringExtra("contactPerson"));
				tv_consignee_phone.setText(data.getStringExtra("contactTel"));
				tv_consignee_address.setText(data
						.getStringExtra("contactAddress"));

				// When the result's isDefult is anything other than "1", tv_buyName is hidden.
				if (!data.getStringExtra("isDefult").equals("1")) {
					tv_buyName.setVisibility(View.GONE);
				}
			}
		default:
			break;
		}

	}

	/** 商品总价：单价×购买数量 */
	private float totalMoney() {
		// Parses the unit price and the displayed quantity on every call, so the TextView text is
		// the only record of the count. For example, vipPrice "12.5" and a count of "3" give 37.5.
		return Float.parseFloat(vipPrice) * Integer.valueOf(tv_count.getText().toString());
	}

	/** 实付款：商品总价减去红包 */
	private void showRealityPay() {
		// An empty redMoney counts as 0.
		float redm = redMoney.equals("") ? 0 : Float.parseFloat(redMoney);
		// DecimalFormat(".00") always prints two decimals and no leading zero below 1: 37.5 - 5
		// gives "32.50", and 0.5 gives ".50". This text has no "￥" sign, unlike the text that
		// initData sets.
		tv_realityPay_detail.setText(new DecimalFormat(".00").format(totalMoney() - redm));
	}

	/** 开启支付 */
	public void doStartUnionPayPlugin(Activity activity, String tn,
			String mode) {
		// Starts the UnionPay payment screen for trade number tn in the given mode, with
		// PayActivity as the plugin's activity.
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
				tn, mode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_countCut:
			/** 数量的减 **/
			if (!tv_count.getText().toString().equals("1")) {
				// The count cannot go below 1 because the text "1" blocks the decrement. For
				// example, "2" becomes "1" and the amount due drops by one unit price.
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
			/** 数量的加 */
			String num_add = (Integer.valueOf(tv_count.getText().toString()) + 1)
					+ "";
			// No upper limit is checked; each press adds one and redraws the amount due.
			tv_count.setText(num_add);
			showRealityPay();
			break;
		case R.id.buygoods_address_ll:
			// 联系人地址选择
			Intent addressIntent = new Intent(ThemeExchangGoodsVolley.this,
					ConmentUserAddressActivity2.class);
			// The picked address comes back to onActivityResult under code 999.
			startActivityForResult(addressIntent, 999);
			break;
		case R.id.rl_PayandDelivery:
			// 物流和支付弹框
			openActivity(PaymentOrderDateActivity.class);
			break;
		// The braces scope this local intent, so the commit case below still reads the intent
		// field that initData set.
		case R.id.rl_redbag: {
			Intent intent = new Intent(ThemeExchangGoodsVolley.this, MyRedBagActivity2.class);
			// The picker receives the unit price as vipPrice, not the quantity total.
			intent.putExtra("isFromShop", true);
			intent.putExtra("vipPrice", vipPrice);
			startActivityForResult(intent, 666);
			break;
		}
		case R.id.btn_commitOrder:
			// Without an address, the else branch sends the user to the address screen instead of
			// showing the order dialog.
			if (userAddress != null) {

				/**
				 * 主题商城下单
				 */
				MyDialog.Builder builder = new MyDialog.Builder(this);
				builder.setTitle("确定购买");
				// The dialog message is the product name from the launching Intent.
				builder.setMessage(intent.getStringExtra("themeName"));
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						progressdialog = showProgressDialog();
						progressdialog.show();
						// This local url shadows the static field; the order endpoint is fixed
						// under Constants.SERVER.
						String url=Constants.SERVER + "/cxlm_webservice/api/order";
						
	
						Log.i("Volley ", "url-------------------------"+url);
						
						StringRequest request = new StringRequest(
								Request.Method.POST, url,
								new Response.Listener<String>() {
									@Override
									public void onResponse(String s) {
										Log.i("Volley ", "requst-------------------------"+s);
										// Volley delivers this callback on the main thread. The
										// dialog is dismissed before parsing, so a JSONException
										// is only printed and the user stays on this screen.
										progressdialog.dismiss();
										
										try {
											JSONObject jsonObject=new JSONObject(s);
											// Only a result of "success" counts. The reply must
											// also contain orderId, orderType and status, or
											// getString throws and the catch below handles it.
											if(jsonObject.getString("result").equals("success")){
												Intent intent=new Intent(ThemeExchangGoodsVolley.this, OrderDetail.class);
												intent.putExtra("orderId", jsonObject.getString("orderId"));
												intent.putExtra("orderType",jsonObject.getString("orderType"));
												intent.putExtra("status",jsonObject.getString("status"));
												intent.putExtra("isFromFavroble",
														"true");
												ThemeExchangGoodsVolley.this.startActivity(intent);
												// Finishing takes this checkout off the back stack
												// once the order exists.
												ThemeExchangGoodsVolley.this.finish();
										} else {
											DisplayToast("支付失败");
										}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError volleyError) {
										// Any network or HTTP failure dismisses the dialog and
										// shows a toast; nothing retries the request here.
										progressdialog.dismiss();
										Log.i("volleyError",
												"volleyError"
														+ volleyError
																.getMessage());
										Toast.makeText(
												ThemeExchangGoodsVolley.this,
												"网络异常,稍后重试",
												Toast.LENGTH_SHORT).show();
										
									}
								}) {
							// 在这里设置需要post的参数
							@Override
							protected Map<String, String> getParams()
									throws AuthFailureError {
								// Volley calls getParams when it encodes the request body, so
								// every value is read at send time, after the user has confirmed.
								Map<String, String> params = new HashMap<String, String>();
								// The points fields are fixed at "0" and proId is empty for theme
								// orders. redId is empty when no red bag was chosen.
								params.put("conPoints", "0");
								params.put("gainPoints", "0");
								params.put("proId", "");
								params.put("redId", redId);
								
								params.put("phone",
										userAddress.getContactTel());
								params.put("address", userAddress
										.getContactAddress());
								params.put("payType", serverMode);
								params.put("consignee",
										userAddress.getContactPerson());
								// payMoney is the amount due as displayed, with any "￥" removed.
								// The sign is needed only because initData and handler set this
								// text with it, while showRealityPay does not.
								params.put("payMoney",tv_realityPay_detail.getText().toString().replace("￥", ""));


								params.put("teamProId", intent.getStringExtra("tpId"));
								params.put("memberId", USERID);
								// orderMoney is the total before the red bag is applied, so 37.5
								// is sent as "37.50", while payMoney is the amount after it.
								params.put("orderMoney", new DecimalFormat(".00").format(totalMoney()));
								// Orders from this screen are sent with type "02", and tradeNum is
								// the displayed count.
								params.put("orderType", "02");
								params.put("tradeNum",tv_count.getText().toString());

								Log.i("ThemeVolley ", "params-------------------------"+params.toString());


								return params;
							}
						};
						// Adding the request to the queue sends it off the main thread; the
						// callbacks above handle the reply.
						requestQueue.add(request);
						}
					});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();

			} else {
				Intent intent = new Intent(
						ThemeExchangGoodsVolley.this,
						ConmentUserAddressActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * For what 2015, reads msg.obj as an order reply and applies the same "success" check and
	 * OrderDetail launch as the Volley listener; 404 and 100 only show toasts.
	 */
	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");

			} else if (msg.what == 2015) {
				String regres = (String) msg.obj;
				Log.i("FavrobleExchangGoods", "------------" + regres);
				OrderJifen orderJifen = new OrderJifen();
				JSONObject json;
				try {
					// A reply missing orderId, result, orderType or status throws JSONException,
					// which is only printed.
					json = new JSONObject(regres);
					orderJifen.setOrderId(json.getString("orderId"));
					orderJifen.setResult(json.getString("result"));

					if (json.getString("result").equals("success")) {
						Intent intent = new Intent(
								ThemeExchangGoodsVolley.this, OrderDetail.class);
						intent.putExtra("orderId", json.getString("orderId"));
						intent.putExtra("orderType",
								json.getString("orderType"));
						intent.putExtra("status", json.getString("status"));
						intent.putExtra("isFromFavroble",
								"true");
						ThemeExchangGoodsVolley.this.startActivity(intent);
						ThemeExchangGoodsVolley.this.finish();
					} else {
						DisplayToast("支付失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

	};
	// 商品详情
	Handler handler = new Handler() {
		
		// For what 200, reads msg.obj as one product's JSON and redraws the product section from
		// it; 404 and 100 only show toasts.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(ThemeExchangGoodsVolley.this, "找不到地址",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(ThemeExchangGoodsVolley.this, "传输失败",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {

					Log.i("IntergralExchangGoods", "----------------" + result);

					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);

						DisplayImageOptions options = new DisplayImageOptions.Builder()
								.cacheInMemory(true).cacheOnDisc(true)
								.displayer(new RoundedBitmapDisplayer(5))// 设置成圆角图片
								.build();
						// The image path from "proImg" is appended to Constants.SERVER plus the
						// upload folder.
						ImageLoader.getInstance()
								.displayImage(
										Constants.SERVER + "/hdyx_admin/uplodfile/"
												+ jsonObject.getString("proImg"),
										iv_buygoodsdtails_content_pic,
										options);
						tv_buyDetails_goods_title.setText(jsonObject
								.getString("proName"));
						tv_buyDeatils_goodsd_desc.setText(jsonObject
								.getString("proDescribe"));
						tv_buyDeatils_goodsd_price
								.setText("￥"
										+ jsonObject.getString("vipPrice"));
						tv_pricedetail.setText("￥"
								+ jsonObject.getString("vipPrice"));
						tv_realityPay_detail.setText("￥"
								+ jsonObject.getString("vipPrice"));
						// The server's vipPrice replaces the unit price from the Intent, so later
						// totals use it. The amount-due text is reset without the quantity or red
						// bag until showRealityPay runs again.
						vipPrice = jsonObject.getString("vipPrice");
							 // The points label reads "jifen" from the "UserInfo" preferences and
							 // shows "0" when it is missing; its row is hidden in initView.
							 SharedPreferences sharedPreferences= ThemeExchangGoodsVolley.this.getSharedPreferences("UserInfo", 0);
							 tv_intergralCan
							.setText("可以积分:" +sharedPreferences.getString("jifen", "0"));

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		};
	};

	// 获取可用优惠卷数量
	Handler hand2 = new Handler() {
		// For what 200, parses msg.obj as a JSON array of CardBean and keeps only its size in
		// cardNumber.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(getApplication(), "找不到地址", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 100) {
				Toast.makeText(getApplication(), "传输失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				new ArrayList<CardBean>();
				if (result != null) {

					Log.i("MyCrardBagActivity:", " -------card list------- "
							+ result);

					Gson gson = new Gson();
					List<CardBean> cardBeans = gson.fromJson(result,
							new TypeToken<List<CardBean>>() {
							}.getType());

					cardNumber = cardBeans.size();
				}
			}

		};
	};

	// 收货地址列表
		Handler handler2 = new Handler() {
			// For what 200, parses the address list. An entry whose isDefult is "1" is chosen for
			// the order, otherwise the first entry; an empty list leaves userAddress unchanged.
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == 404) {
					Toast.makeText(ThemeExchangGoodsVolley.this, "找不到地址",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 100) {
					Toast.makeText(ThemeExchangGoodsVolley.this, "传输失败",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 200) {
					String result = (String) msg.obj;
					
					if (result != null) {
						Log.i("FavrobleExchangGoods", "----------------" + result);

						Gson gson = new Gson();
						List<UserAddress> userAddress = gson.fromJson(result,
								new TypeToken<List<UserAddress>>() {
								}.getType());
						// The loop has no break, so when several entries are marked "1" the last
						// one is kept. The copy takes the address id, member id, phone, person and
						// address.
						for (int i = 0; i < userAddress.size(); i++) {
							UserAddress UserAddressList = userAddress.get(i);
							if (UserAddressList.getIsDefult().equals("1")) {
								ThemeExchangGoodsVolley.this.userAddress = new UserAddress();
								ThemeExchangGoodsVolley.this.userAddress
										.setMemAddressId(UserAddressList
												.getMemAddressId());
								ThemeExchangGoodsVolley.this.userAddress
										.setMemberId(UserAddressList.getMemberId());
								ThemeExchangGoodsVolley.this.userAddress
										.setContactTel(UserAddressList
												.getContactTel());
								ThemeExchangGoodsVolley.this.userAddress
										.setContactPerson(UserAddressList
												.getContactPerson());
								ThemeExchangGoodsVolley.this.userAddress
										.setContactAddress(UserAddressList
												.getContactAddress());
							}

						}
						// Falls back to the first entry, using the parsed object itself rather
						// than a copy.
						if (ThemeExchangGoodsVolley.this.userAddress == null && userAddress.size() > 0) {
							ThemeExchangGoodsVolley.this.userAddress = userAddress.get(0);
						}
						// With exactly one entry it is shown, and tv_buyName is hidden when that
						// entry's isDefult is "0".
						if (userAddress.size() == 1) {
							tv_consignee.setText(userAddress.get(0)
									.getContactPerson());
							tv_consignee_phone
									.setText(userAddress.get(0).getContactTel());
							tv_consignee_address.setText(userAddress.get(0)
									.getContactAddress());
							if (userAddress.get(0).getIsDefult().equals("0")) {
								tv_buyName.setVisibility(View.GONE);
							}
						}

						else if (userAddress.size() > 1) {
							// With several entries the first default found is shown. If there is
							// none, the first entry is shown and tv_buyName is hidden when it is
							// marked "0".
							boolean hvaeDefult = false;
							for (int i = 0; i < userAddress.size(); i++) {
								if (userAddress.get(i).getIsDefult().equals("1")) {
									tv_consignee.setText(userAddress.get(i)
											.getContactPerson());
									tv_consignee_phone.setText(userAddress.get(i)
											.getContactTel());
									tv_consignee_address.setText(userAddress.get(i)
											.getContactAddress());
									hvaeDefult = true;
									break;
								}
							}
							if (!hvaeDefult) {
								tv_consignee.setText(userAddress.get(0)
										.getContactPerson());
								tv_consignee_phone.setText(userAddress.get(0)
										.getContactTel());
								tv_consignee_address.setText(userAddress.get(0)
										.getContactAddress());
								if (userAddress.get(0).getIsDefult().equals("0")) {
									tv_buyName.setVisibility(View.GONE);
								}
							}
						}

					}
				}
			}

		};


}
