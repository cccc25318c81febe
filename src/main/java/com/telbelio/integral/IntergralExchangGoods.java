/*
 * Shows one points-priced product, checks the member's points balance, and submits a points order
 * for it. onCreate reads the stored user, then starts background GETs for the product and the
 * member's addresses before the views are bound. Each reply comes back through a main-thread
 * Handler (handler, handler2) that fills the views and stores the fields that onClick later reads.
 * The product can come as a list of maps in the extras or as a bare proId extra, and each source
 * has its own order branch. The order reply reaches hand, which cuts the local points balance and
 * opens the order screen.
 */
package com.telbelio.integral;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telbelio.application.AppContext;
import com.telbelio.bean.OrderJifen;
import com.telbelio.bean.UserAddress;
import com.telbelio.config.Constants;
import com.telbelio.dialog.MyDialog;
import com.telbelio.main.R;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.HttpPostThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.user.ConmentUserAddressActivity;
import com.telbelio.user.OrderDetail;
import com.telbelio.utils.CommontTools;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName：IntergralExchangGoods
 * Function:   积分兑换/购买活动
 */
public class IntergralExchangGoods extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Stays null until handler2 finds an address with isDefult "1". On the list path, a null here
	 * sends the user to the address screen instead of posting an order.
	 */
	private UserAddress userAddress = null;// 用户当前选择的地址
	/**
	 * Rebuilt from scratch in each confirm callback, so a second order never carries fields left
	 * over from the first.
	 */
	private ArrayList<NameValuePair> nameValuePairs;
	private ImageView iv_back;// 返回
	private TextView tv_exchange;// 立即兑换
	private TextView tv_buyDetails_goods_title;// 商品名字
	private TextView tv_buyDeatils_goodsdetails_title;// 商品的描述
	private ImageView iv_buygoodsdtails_content_pic;// 商品图片
	private TextView tv_buyDetails_personNum;// 兑换的总人数/商品的总库存
	private Button btn_countAdd, btn_countCut;// 增减
	private TextView tv_count;// 兑换数量
	private TextView tv_buyDetails_score;// 兑换的积分
	private TextView tv_buyDetails_beforePrice;// 市场价
	private TextView my_buyDetails_intergalDetial;// 我的积分
	private TextView tv_buyDetails_leaveNum;// 剩余商品
	private TextView tv_buyDetails_surplus;
	/**
	 * Points per item, as text, from the product fetch. It stays null until handler receives a 200
	 * reply, and the nav-path order refuses to run while it is null.
	 */
	private String integral;
	private static final String url = "store";
	private ImageLoader imagerloader = ImageLoader.getInstance();
	private String USERID, USERNAME;
	/**
	 * Product maps passed in the extras; only element 0 is ever read. Null when the screen was
	 * opened with a bare proId, and onClick uses that to pick its branch.
	 */
	private List<Map<String, String>> list;
	/**
	 * Replaced in full by each address reply, one map per address.
	 */
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	private String imgUrl;
	private String memberIntegral;
	private String productDesc, productName;
	private AppContext appContext;
	String proId, memberId;
	/**
	 * Copied from the product reply and sent unchanged as startDt and endDt in both order
	 * branches.
	 */
	String startTime, endTime;
	String serverMode = "01"; // 银联的环境 01 测试环境 00 正式环境
	ProgressDialog progressdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_intergral_goods_details);
		appContext = (AppContext) getApplication();// 获得全局变量
		// Must run before initData, because the address URL is built from USERID.
		getUser_2();// 获得用户的名字、编号和积分
		// Starting the requests before the views are bound works because the handlers were created
		// on the main thread. Their replies can only be handled after onCreate returns.
		initData();// 请求商品和地址数据
		findViewById();
		initView();

	}

	/**
	 * Starts up to three background fetches. Every reply comes back to handler (product) or
	 * handler2 (addresses) on the main thread.
	 */
	private void initData() {
		// 得到改页面所传的参数
		Bundle bundle = getIntent().getExtras();
		// The extras bundle is read without a null check, so this screen expects to be opened with
		// extras.
		if (bundle.get("product") != null) {
			list = (List<Map<String, String>>) bundle.get("product");// 获得的商品列表
			imgUrl = bundle.getString("img");// 获得的商品图片

			// 获取网络json数据
			if (list.get(0).get("proId") != null) {
				memberId = list.get(0).get("memberId");
				proId = list.get(0).get("proId");
				// Builds a relative path such as product/view/42. HttpGetThread receives only this
				// path, not a full address.
				String url = "product/view/" + proId;
				ThreadPoolUtils.execute(new HttpGetThread(handler, "", url));// 开启线程获得浏览数据
			}
		}

		// This check is independent of the one above, so if both extras are present the product is
		// fetched twice.
		if (getIntent().getStringExtra("proId") != null) {// 从导航栏中直接跳转需要的参数
			proId = getIntent().getStringExtra("proId");
			String url = "product/view/" + proId;
			ThreadPoolUtils.execute(new HttpGetThread(handler, "", url));// 开启线程获得浏览数据
		}
		// 获得自己的所有地址
		String url = "address/" + USERID;
		// Always runs. If no user is stored, USERID is the empty string and the path becomes just
		// "address/".
		ThreadPoolUtils.execute(new HttpGetThread(handler2, "", url));// 开启线程获得地址数据
	}

	private void getUser_2() {

		// Each missing key comes back as an empty string rather than null.
		SharedPreferences preferences = getSharedPreferences("USER", MODE_PRIVATE);
		USERNAME = preferences.getString("USERNAME", "");
		USERID = preferences.getString("USERID", "");
		// Used only for display. The balance checks in onClick and hand read
		// appContext.getMemberIntegral() instead.
		memberIntegral = preferences.getString("Integral", "");
	}
	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_exchange = (TextView) findViewById(R.id.tv_exchange);
		tv_buyDetails_goods_title = (TextView) findViewById(R.id.tv_buyDetails_goods_title);
		tv_buyDeatils_goodsdetails_title = (TextView) findViewById(R.id.tv_buyDeatils_goodsdetails_title);
		iv_buygoodsdtails_content_pic = (ImageView) findViewById(R.id.iv_buygoodsdtails_content_pic);
		tv_buyDetails_personNum = (TextView) findViewById(R.id.tv_buyDetails_personNum);
		btn_countAdd = (Button) findViewById(R.id.btn_countAdd);
		btn_countCut = (Button) findViewById(R.id.btn_countCut);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_buyDetails_score = (TextView) findViewById(R.id.tv_buyDetails_score);
		tv_buyDetails_beforePrice = (TextView) findViewById(R.id.tv_buyDetails_beforePrice);
		my_buyDetails_intergalDetial = (TextView) findViewById(R.id.my_buyDetails_intergalDetial);
		tv_buyDetails_leaveNum = (TextView) findViewById(R.id.tv_buyDetails_leaveNum);
	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
		tv_exchange.setOnClickListener(this);
		btn_countAdd.setOnClickListener(this);
		btn_countCut.setOnClickListener(this);
		// Fills the views at once from the passed map on the list path. If a product reply arrives
		// later, handler overwrites these same views.
		if (list != null) {
			tv_buyDetails_goods_title.setText(list.get(0).get("proName"));
			tv_buyDeatils_goodsdetails_title.setText(list.get(0).get("proDescribe"));
			tv_buyDetails_score.setText(list.get(0).get("integral"));
			// ORs in the strike-through flag so that flags already on the paint are kept.
			tv_buyDetails_beforePrice.getPaint().setFlags(tv_buyDetails_beforePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			tv_buyDetails_beforePrice.setText(list.get(0).get("proPrice") + "元");
			tv_buyDetails_personNum.setText("剩余：" + list.get(0).get("proStock"));
			imagerloader.displayImage(Constants.SERVER + "/shop_admin/uplodfile/" + imgUrl,iv_buygoodsdtails_content_pic);
		}
		my_buyDetails_intergalDetial.setText(memberIntegral);
	}

	// 返回的数据
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 2015) {
				// The order reply is JSON. Only result, orderId, status and orderType are read
				// here, and a parse failure is logged without a toast.
				String regres = (String) msg.obj;
				Log.i("IntergralExchangeGoods", "----------提交结果--------"+regres);
				OrderJifen orderJifen = new OrderJifen();
				JSONObject json;
				try {
					json = new JSONObject(regres);
					orderJifen.setOrderId(json.optString("orderId"));
					orderJifen.setResult(json.getString("result"));
					// Only the exact text "success" counts as a completed order; any other result
					// shows the failure toast.
					if (json.getString("result").equals("success")) {
						Intent intent = new Intent(IntergralExchangGoods.this,
								OrderDetail.class);
						intent.putExtra("orderId", json.getString("orderId"));
						intent.putExtra("status", json.getString("status"));
						intent.putExtra("orderType",json.getString("orderType"));
						
						// ====积分如果改变，本地也更改
						int leaveIntegral = Integer.valueOf(appContext
								.getMemberIntegral())
								- Integer.valueOf(integral != null ? integral : list.get(0).get("integral")) * Integer.valueOf(tv_count.getText().toString());
						// The new balance is the member's points minus per-item points times
						// quantity, e.g. 1000 - 300 * 2 = 400. The per-item value comes from the
						// fetched product when present, otherwise from the passed list.
						appContext.setMemberIntegral(leaveIntegral + "");
						// Writes the same value under the "Integral" key that getUser_2 reads, so
						// the next screen shows the reduced balance.
						SharedPreferences sp = getSharedPreferences("USER",MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.remove("Integral");
						editor.putString("Integral", leaveIntegral + "");
						editor.commit();
						startActivity(intent);
						// Finishing right after starting OrderDetail means Back from the order
						// screen skips this purchase screen.
						finish();

						DisplayToast("兑换成功");
					} else {
						DisplayToast("兑换失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	};
	// =============================银联====================
	private final int ADDORREDUCE = 1;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A null or empty message object is treated as a network failure. Any other text is
			// passed to the payment plugin as the transaction number.
			if (msg.obj == null || ((String) msg.obj).length() == 0) {
				MyDialog.Builder builder = new MyDialog.Builder(
						IntergralExchangGoods.this);
				builder.setMessage("网络连接失败,请重试!");
				builder.setTitle("");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
							int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				String tn = (String) msg.obj;
				doStartUnionPayPlugin(IntergralExchangGoods.this, tn,
						serverMode);// 支付客户端
			}
		}
	};

	// 查询返回的结果
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 404) {
				Toast.makeText(IntergralExchangGoods.this, "找不到地址", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(IntergralExchangGoods.this, "传输失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				// The product reply is parsed with getString, so a missing key throws, and every
				// view set after that key is left unchanged.
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("IntergralExchangGoods", "----------------" + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						tv_buyDetails_goods_title.setText(jsonObject.getString("proName"));
						tv_buyDeatils_goodsdetails_title.setText(jsonObject.getString("proDescribe"));
						tv_buyDetails_score.setText(jsonObject.getString("integral"));
						tv_buyDetails_beforePrice.setText(jsonObject.getString("proPrice"));
						// Shows redeemed count over stock, e.g. transNum 5 and proStock 20 give
						// "已兑换5/20".
						tv_buyDetails_personNum.setText("已兑换"	+ jsonObject.getString("transNum") + "/" + jsonObject.getString("proStock"));
						imagerloader.displayImage(Constants.SERVER + "/shop_admin/uplodfile/"+ jsonObject.getString("proImg"),
								iv_buygoodsdtails_content_pic);
						tv_buyDetails_leaveNum.setText("剩余："+ jsonObject.getString("proStock"));
						startTime = jsonObject.getString("startTime");
						endTime = jsonObject.getString("endTime");
						// Kept for the nav-path order, which has no passed list to read the price
						// from.
						integral = jsonObject.getString("integral");
						// A JSON null comes back from getString as the text "null". This replaces
						// it with 300 so later Integer.valueOf calls get a number.
						if (integral.equals("null")) {
							integral = "300";
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

		}

	};
	// 获得当前用户的所有地址
	Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 404) {
				Toast.makeText(IntergralExchangGoods.this, "找不到地址", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(IntergralExchangGoods.this, "传输失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("IntergralExchangGoods", "----------------" + result);
					Gson gson = new Gson();
					// Gson maps the reply array onto UserAddress beans through a TypeToken,
					// because the generic list type is erased at runtime.
					List<UserAddress> accountList = gson.fromJson(result,
							new TypeToken<List<UserAddress>>() {
							}.getType());

					List<Map<String, String>> jsonListMap = new ArrayList<Map<String, String>>();
					for (int i = 0; i < accountList.size(); i++) {
						UserAddress jiFenBean = accountList.get(i);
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
					// Clearing first means stale addresses are never merged into a new reply.
					listMap.clear();
					for (Map<String, String> resmap : jsonListMap) {
						listMap.add(resmap);
						Log.i("IntergralExchangeGoods", "-------地址--------"
								+ resmap.toString());
						JSONObject jsonObject = new JSONObject(resmap);
						try {

							// If several addresses have isDefult "1", the last one in the reply
							// wins. If none do, userAddress keeps its previous value.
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
				}

			}

		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result that arrives without data is ignored.
		if (data == null) {
			return;
		}
		String str = data.getExtras().getString("pay_result");
		String merId = data.getExtras().getString("merchantOrderId");
		Log.v("zftphone", "2 " + merId);
		if (str.equalsIgnoreCase("success")) {

		} else if (str.equalsIgnoreCase("fail")) {

		} else if (str.equalsIgnoreCase("cancel")) {

		} else {

		}
	}

	/**
	 * Starts the payment plugin with the transaction number and the environment mode. The two null
	 * arguments are passed as given.
	 */
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,tn, mode);
	}

	// =============================银联====================

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_countCut:// 购买数量-1
			// The decrement stops at 1 by comparing the displayed text with "1". The count lives
			// only in tv_count, and the exchange branches parse it from there.
			if (!tv_count.getText().toString().equals("1")) {
				int num = Integer.valueOf(tv_count.getText().toString()) - 1;
				String num_reduce = "" + num;
				tv_count.setText(num_reduce);
			} else {
				DisplayToast("购买数量不能低于1件");
			}
			break;
		case R.id.btn_countAdd:// 购买数量+1
			// Increments the displayed count.
			int num = Integer.valueOf(tv_count.getText().toString()) + 1;
			String num_add = "" + num;
			tv_count.setText(num_add);
			break;
		case R.id.tv_exchange:// 立即兑换
			// A non-null list selects the list-path order. Otherwise only the bare proId extra can
			// lead to an order.
			if (list != null) {
				// ====积分不足不能购买========
				MyDialog.Builder builder = new MyDialog.Builder(this);
				// Compares the balance with per-item points times count, e.g. 300 * 4 = 1200
				// against a balance of 1000, which shows "积分不足".
				if (Integer.valueOf(appContext.getMemberIntegral()) < Integer.valueOf(list.get(0).get("integral")) * Integer.valueOf(tv_count.getText().toString())) {
					builder.setTitle("购买失败!");
					builder.setMessage("Sorry,积分不足...");
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				} else {
					// 购买
					builder.setTitle("确定购买?");
					builder.setMessage(list.get(0).get("proName"));
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							// The address is needed for consignee, phone and address. Without one,
							// the confirm opens the address screen and no order is sent.
							if (userAddress!=null) {
								nameValuePairs = new ArrayList<NameValuePair>();
								nameValuePairs.add(new BasicNameValuePair("memberId", USERID));
								nameValuePairs.add(new BasicNameValuePair("orderMoney", "0"));
								int conPoints = 0;// 消耗积分
								int integral = Integer.valueOf(list.get(0).get("integral"));
								int classify = Integer.valueOf(tv_count.getText().toString());// 数量
								// For example, 300 points per item times a count of 2 gives
								// conPoints 600. The same figure is also sent as gainPoints.
								conPoints = integral * classify;
								nameValuePairs.add(new BasicNameValuePair("conPoints",conPoints+ ""));
								nameValuePairs.add(new BasicNameValuePair("gainPoints", conPoints + ""));
								// The list path sends payType "02"; the nav path below sends "01".
								nameValuePairs.add(new BasicNameValuePair("payType", "02"));
								nameValuePairs.add(new BasicNameValuePair("consignee", userAddress.getContactPerson()));
								nameValuePairs.add(new BasicNameValuePair("phone", userAddress.getContactTel()));
								Log.i("userAddress","-------------------------"+ userAddress.toString());
								nameValuePairs.add(new BasicNameValuePair("orderType", "01"));
								nameValuePairs.add(new BasicNameValuePair("verCode", CommontTools.getverCode()));
								// The product id is taken from the passed map, not from the proId
								// field.
								nameValuePairs.add(new BasicNameValuePair("proId",list.get(0).get("proId")));// 商品编号
								nameValuePairs.add(new BasicNameValuePair("tradeNum", tv_count.getText().toString()));// 商品数量
								nameValuePairs.add(new BasicNameValuePair("address", userAddress.getContactAddress()));
								nameValuePairs.add(new BasicNameValuePair("status", "01"));
								nameValuePairs.add(new BasicNameValuePair("startDt", startTime));
								nameValuePairs.add(new BasicNameValuePair("endDt",endTime));
								String registurl = "order";
								Log.e("InterIxchante", nameValuePairs.toString());
								// The reply comes back to hand, which updates the balance and
								// opens the order screen.
								ThreadPoolUtils.execute(new HttpPostThread(hand, registurl,"PostNameValue", nameValuePairs));
							}else{// 没收货地址
								Intent intent = new Intent(IntergralExchangGoods.this,
										ConmentUserAddressActivity.class);
								startActivity(intent);
							}
						}

					});
					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
								int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
				

			} else {// 从导航栏进入
				// Guards against the extra holding the text "null" as well as being absent.
				if (getIntent().getStringExtra("proId")!= null && !getIntent().getStringExtra("proId").equals("null")) {
					MyDialog.Builder builder = new MyDialog.Builder(this);
					Log.i("IntergralExchangeGoods", "---------integral-----------"+ integral);
					if (integral == null) {
						DisplayToast("传输失败");
						// This break leaves the whole switch, so no dialog is shown until the
						// product reply has set integral.
						break;
					}
					// The price is the fetched integral, which may be the 300 fallback, times the
					// displayed count.
					int exchangIntergal = Integer.valueOf(tv_count.getText().toString())* Integer.valueOf(integral);
					int userInte = Integer.valueOf(appContext.getMemberIntegral());
					if (userInte < exchangIntergal) {
						builder.setTitle("购买失败!");
						builder.setMessage("Sorry,积分不足...");
						builder.setPositiveButton("确定",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					} else {
						builder.setTitle("确定购买?");
						builder.setMessage(tv_buyDetails_goods_title.getText().toString());
						Log.i("IntergraExchangeGoods","----------"+tv_buyDetails_goods_title.getText().toString());
						builder.setPositiveButton("确定",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										nameValuePairs = new ArrayList<NameValuePair>();
										nameValuePairs.add(new BasicNameValuePair("memberId", USERID));
										nameValuePairs.add(new BasicNameValuePair("orderMoney", "0"));
										int classsify = Integer.valueOf(tv_count.getText().toString());// 数量
										// Recomputes the total from the current integral when the
										// user confirms, so a count changed while the dialog is
										// open is not reflected in the already-computed check.
										nameValuePairs.add(new BasicNameValuePair("conPoints",classsify* Integer.valueOf(integral) + ""));
										nameValuePairs.add(new BasicNameValuePair("gainPoints", "0"));
										nameValuePairs.add(new BasicNameValuePair("payType", "01"));
										// The nav path has no address, so consignee, phone and
										// address are sent as the text "null", and gainPoints is
										// "0".
										nameValuePairs.add(new BasicNameValuePair("consignee", "null"));
										nameValuePairs.add(new BasicNameValuePair("phone", "null"));
										nameValuePairs.add(new BasicNameValuePair("orderType", "01"));
										nameValuePairs.add(new BasicNameValuePair("verCode", CommontTools.getverCode()));
										nameValuePairs.add(new BasicNameValuePair("proId", proId));// 商品编号
										nameValuePairs.add(new BasicNameValuePair("tradeNum", tv_count.getText().toString()));// 商品数量
										nameValuePairs.add(new BasicNameValuePair("address", "null"));
										nameValuePairs.add(new BasicNameValuePair("status", "01"));
										nameValuePairs.add(new BasicNameValuePair("startDt", startTime));
										nameValuePairs.add(new BasicNameValuePair("endDt",endTime));
										Log.e("InterIxchante","-------nameValuePairs-------"+ nameValuePairs.toString());
										String registurl = "order";
										ThreadPoolUtils.execute(new HttpPostThread(hand, registurl,"PostNameValue", nameValuePairs));
									}
								});
						builder.setNegativeButton("取消",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				}
			}
			
			break;

		default:
			break;
		}

	}

	/**
	 * Posts the parameters as a URL-encoded form to a full URL, synchronously on the calling
	 * thread. The reply is printed, not returned.
	 */
	private static void post(String url, List<NameValuePair> parameters) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		try {
			// The form is encoded with the entity's default charset. The reply, though, is decoded
			// as UTF-8 below.
			HttpEntity entity = new UrlEncodedFormEntity(parameters);
			httpPost.setEntity(entity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity resEntity = httpResponse.getEntity();
			if (resEntity != null) {
				System.out.println(EntityUtils.toString(resEntity, "utf-8"));
				System.out.println("表单上传成功！");
			} else {
				System.out.println("服务器无响应！");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure alike, so the client's connections are released
			// either way.
			httpClient.getConnectionManager().shutdown();
		}
	}

	public void getUserAddress() {

		getSharedPreferences("USERADDRESS", MODE_PRIVATE);

	}
	/**
	 * Stores one address under fixed keys in the "USERADDRESS" preferences, replacing any earlier
	 * values.
	 */
	private void saveUser(String userName, String userPhone, String userAddress,
			String isDefult) {
		SharedPreferences sp = getApplication().getSharedPreferences("USERADDRESS", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("USERNAME");
		editor.remove("USERPHONE");
		editor.remove("USERADDRESS");
		editor.remove("ISDEFULT");

		editor.putString("USERNAME", userName);
		editor.putString("ISDEFULT", isDefult);
		editor.putString("USERPHONE", userPhone);
		editor.putString("USERADDRESS", userAddress);

		// commit writes synchronously and blocks until the file is saved.
		editor.commit();

	}
	


}
