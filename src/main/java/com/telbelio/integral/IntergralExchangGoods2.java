/*
 * Shows one points-exchange product taken from the launching Intent and turns the user's
 * confirmation into an order request. Login data comes from the "USER" preferences, and the
 * member's addresses are fetched in the background; the address flagged as default is kept in
 * userAddress. The buy button compares the in-memory points balance with the per-item points times
 * the chosen quantity, then posts the order form. When the server reports success, the spent
 * points are taken off both the AppContext balance and the stored "Integral" preference, and
 * OrderDetail is opened. Network replies come back through Handler fields, keyed on msg.what.
 */
package com.telbelio.integral;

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

public class IntergralExchangGoods2 extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_exchange;
	private TextView tv_buyDeatils_goodsdetails_title;
	private ImageView iv_buygoodsdtails_content_pic;
	private TextView tv_buyDetails_goods_title;
	private TextView tv_buyDetails_score;
	private TextView tv_buyDetails_beforePrice;
	private TextView tv_buyDetails_personNum;
	private TextView my_buyDetails_intergalDetial;

	private Button btn_countAdd;
	private Button btn_countCut;
	private TextView tv_count;

	/**
	 * Inside initData a local variable with the same name hides this field, so the address request
	 * there does not use this value.
	 */
	private static final String url = "store";

	private String USERNAME;
	private String USERID;
	/**
	 * Balance read from preferences at startup; it is shown only. The affordability check reads
	 * AppContext instead.
	 */
	private String memberIntegral;
	String memberId;

	private final int ADDORREDUCE = 1;
	private String productName;
	private ImageLoader imagerloader = ImageLoader.getInstance();
	/**
	 * Holds one map per address from the latest address reply; handler2 clears it before refilling
	 * it.
	 */
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	/**
	 * Stays null until handler2 finds an address whose isDefult is "1"; confirming an exchange
	 * needs it to be non-null.
	 */
	private UserAddress userAddress;
	private AppContext appContext;
	/**
	 * Set only by handler, from the product JSON, with a fixed fallback when the server sends the
	 * text "null".
	 */
	private String integral;
	String startTime;
	String endTime;
	ProgressDialog progressdialog;
	private String productDesc;
	private String imgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_intergral_goods_details);
		appContext = (AppContext) getApplication();
		// Preferences must load before initView and initData, because those show memberIntegral
		// and build the address URL from USERID. findViewById must run before both, since they
		// touch the views.
		getUser_2();
		findViewById();
		initView();
		initData();
	}

	/**
	 * Copies the product fields out of the Intent, so conPoints must be a numeric string for
	 * points() to work later. It then starts the address request, whose reply arrives on handler2.
	 */
	private void initData() {
		Intent intent = getIntent();
		proName = intent.getStringExtra("proName");
		proDescribe = intent.getStringExtra("proDescribe");
		myimgurl = intent.getStringExtra("proImg");
		vipPrice = intent.getStringExtra("vipPrice");
		conPoints = intent.getStringExtra("conPoints");
		proId = intent.getStringExtra("proId");
		tv_buyDetails_goods_title.setText(proName);
		tv_buyDeatils_goodsdetails_title.setText(proDescribe);
		tv_buyDetails_score.setText(conPoints);
		tv_buyDetails_beforePrice.setText(vipPrice);
		tv_buyDetails_personNum
				.setVisibility(View.GONE);
		imagerloader.displayImage(myimgurl, iv_buygoodsdtails_content_pic);
		// When no USERID was stored, the empty default gives the path "address/".
		String url = "address/" + USERID;
		ThreadPoolUtils.execute(new HttpGetThread(handler2, "", url));
	}

	/**
	 * 获取手机存储的登录信息
	 */
	private void getUser_2() {

		// Each key falls back to an empty string when nothing has been saved under "USER".
		SharedPreferences preferences = getSharedPreferences("USER",
				MODE_PRIVATE);
		USERNAME = preferences.getString("USERNAME", "");
		USERID = preferences.getString("USERID", "");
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
	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
		tv_exchange.setOnClickListener(this);
		btn_countAdd.setOnClickListener(this);
		btn_countCut.setOnClickListener(this);
		// The label shows the balance as stored at startup; a purchase here finishes the activity
		// and never refreshes it.
		my_buyDetails_intergalDetial.setText(memberIntegral);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning before the lookups keeps a cancelled or empty result from being dereferenced.
		// The UnionPay plugin reports "success", "fail" or "cancel" in "pay_result".
		if (data == null) {
			return;
		}
		/*
		 * 支付控件返回字符串:
		 * 
		 * success: 代表支付成功 fail: 代表支付失败 cancel: 代表取消支付
		 */
		String str = data.getExtras().getString("pay_result");
		Log.v("zftphone", "2 "+data.getExtras().getString("merchantOrderId"));
		if (str.equalsIgnoreCase("success")) {
		} else if (str.equalsIgnoreCase("fail")) {
		} else if (str.equalsIgnoreCase("cancel")) {
		}
	}

	/**
	 * Starts the UnionPay plugin activity for transaction number tn in the given mode; its result
	 * comes back through onActivityResult.
	 */
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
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

			// The count cannot drop below 1: at "1" only a toast is shown. For example, "3"
			// becomes "2".
			if (!tv_count.getText().toString().equals("1")) {
				String num_reduce = (Integer.valueOf(tv_count.getText()
						.toString()) - 1)
						+ "";
				tv_count.setText(num_reduce);
			} else
				DisplayToast("购买数量不能低于1件");
			break;

		case R.id.btn_countAdd:

			// There is no upper limit, so the count can grow past what the balance covers; that is
			// caught only when the exchange is tapped.
			String num_add = (Integer.valueOf(tv_count.getText().toString()) + 1)
					+ "";
			tv_count.setText(num_add);
			break;

		// The product id must exist and must not be the literal text "null", which the server can
		// send for a missing value. Otherwise the tap does nothing.
		case R.id.tv_exchange:
			// 调用购买积分商品接口
			if (getIntent().getStringExtra("proId") != null
					&& !getIntent().getStringExtra("proId").equals("null")) {

				MyDialog.Builder builder = new MyDialog.Builder(this);
				Log.i("IntergralExchangeGoods", "---------integral-----------"
						+ conPoints);
				// The balance comes from AppContext, which the success handler updates, not from
				// the startup preference copy. For example, a balance of "500" against points() of
				// 150 goes on to the confirm dialog.
				if (Integer.valueOf(appContext.getMemberIntegral()) < points()) {
					builder.setTitle("购买失败!");
					builder.setMessage("Sorry,积分不足...");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					builder.setTitle("确定购买?");
					builder.setMessage(tv_buyDetails_goods_title.getText()
							.toString());
					Log.i("IntergraExchangeGoods", "----------"
							+ tv_buyDetails_goods_title.getText().toString());
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Without a default address the order has no consignee, so the
									// user is sent to the address screen instead. The order can be
									// retried after returning.
									if (userAddress == null) {
										DisplayToast("请添加默认地址");
										startActivity(new Intent(IntergralExchangGoods2.this, ConmentUserAddressActivity.class));
										return;
									}
									// The total is saved now so that hand takes off exactly what
									// was ordered, even if the count changes while the request is
									// in flight.
									submittedPoints = points();
									// A new list is built on each confirmation, so a retry never
									// carries over pairs from an earlier attempt.
									nameValuePairs = new ArrayList<NameValuePair>();
									nameValuePairs.add(new BasicNameValuePair(
											"memberId", USERID));
									nameValuePairs.add(new BasicNameValuePair(
											"orderMoney", "0"));
									nameValuePairs.add(new BasicNameValuePair(
											"conPoints", points() + ""));
									nameValuePairs.add(new BasicNameValuePair(
											"gainPoints", points() + ""));
									nameValuePairs.add(new BasicNameValuePair(
											"payType", "02"));
									nameValuePairs.add(new BasicNameValuePair(
											"consignee", userAddress
													.getContactPerson()));
									nameValuePairs.add(new BasicNameValuePair(
											"phone", userAddress
													.getContactTel()));
									Log.i("userAddress",
											"-------------------------"
													+ userAddress.toString());
									nameValuePairs.add(new BasicNameValuePair(
											"orderType", "01"));
									nameValuePairs.add(new BasicNameValuePair(
											"verCode", CommontTools
													.getverCode()));
									nameValuePairs.add(new BasicNameValuePair(
											"teamProId", proId));
									// The quantity is sent as the text shown in the counter, the
									// same value points() multiplied by.
									nameValuePairs.add(new BasicNameValuePair(
											"tradeNum", tv_count.getText().toString()));
									nameValuePairs.add(new BasicNameValuePair(
											"address", userAddress
													.getContactAddress()));
									Log.e("InterIxchante", "-------nameValuePairs-------"
											+ nameValuePairs.toString());
									String registurl = "order";

									// The POST runs on the thread pool, and its reply arrives on
									// hand with what 2015 on success.
									ThreadPoolUtils
											.execute(new HttpPostThread(hand,

											registurl, "PostNameValue",
													nameValuePairs));

								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			}
			break;
		default:
			break;
		}

	}

	// 所选数量的积分：单件积分×数量
	private int points() {
		// Multiplies the per-item points by the current count; for example, conPoints "50" and a
		// count of "3" give 150. A non-numeric conPoints throws NumberFormatException.
		return Integer.valueOf(conPoints) * Integer.valueOf(tv_count.getText().toString());
	}

	private ArrayList<NameValuePair> nameValuePairs;
	/**
	 * Points total captured at confirmation and read back by hand once the order succeeds.
	 */
	private int submittedPoints;
	String proName;
	String proDescribe;
	String myimgurl;
	String vipPrice;
	String conPoints;
	String proId;
	/**
	 * Handles the order reply. Codes 404 and 100 only show a toast, and code 2015 carries the
	 * response JSON in msg.obj.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			}
			// The reply must contain orderId and result, and on success also status and orderType.
			// If any is missing, the JSONException is only printed and no toast appears.
			if (msg.what == 2015) {
				String myResult = (String) msg.obj;
				Log.i("IntergralExchangeGoods", "----------提交结果--------"
						+ myResult);
				OrderJifen orderJifen = new OrderJifen();
				try {
					JSONObject json = new JSONObject(myResult);
					orderJifen.setOrderId(json.getString("orderId"));
					orderJifen.setResult(json.getString("result"));

					// For example, a balance of "500" and submittedPoints of 150 leave "350" in
					// both AppContext and preferences.
					if (json.getString("result").equals("success")) {
						Intent intent = new Intent(IntergralExchangGoods2.this,
								OrderDetail.class);
						intent.putExtra("orderId", json
								.getString("orderId"));
						intent.putExtra("status", json
								.getString("status"));
						intent.putExtra("orderType", json
								.getString("orderType"));
						// 更改内存积分
						int leaveIntegral = Integer.valueOf(appContext
								.getMemberIntegral())
								- submittedPoints;

						appContext.setMemberIntegral(leaveIntegral + "");
						// 更改手机存储积分
						SharedPreferences sp = getSharedPreferences("USER",
								MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						// Removing the key before putting it again has no effect beyond the put,
						// because both go into the same commit.
						editor.remove("Integral");
						editor.putString("Integral", leaveIntegral + "");
						editor.commit();

						// OrderDetail receives orderId, status and orderType, and this screen is
						// closed so the old product view is not returned to.
						startActivity(intent);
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
	String serverMode = "01";

	/**
	 * Sends the parameters as a URL-encoded form to an absolute url, and prints the body or a
	 * no-response message to standard output. Any exception is printed and swallowed.
	 */
	private static void post(String url, List<NameValuePair> parameters) {

		// 创建HttpClient对象

		HttpClient httpClient = new DefaultHttpClient();

		// 创建HttpPost对象

		HttpPost httpPost = new HttpPost(url);

		try {

			// 使用URL实体转换工具

			HttpEntity entity = new UrlEncodedFormEntity(parameters);

			httpPost.setEntity(entity);

			// 执行请求

			HttpResponse response = httpClient.execute(httpPost);

			// 得到应答

			HttpEntity responseEntity = response.getEntity();

			if (responseEntity != null) {

				System.out.println(EntityUtils
						.toString(responseEntity, "utf-8"));

				System.out.println("表单上传成功！");

			} else {

				System.out.println("服务器无响应！");

			}

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			// Shutting down in finally releases the client's connections whether or not execute
			// threw.
			httpClient.getConnectionManager().shutdown();

		}

	}

	/**
	 * Fills the product views from a product JSON reply with code 200. The image URL is built by
	 * adding the server's upload folder path in front of proImg.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(IntergralExchangGoods2.this, "找不到地址", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(IntergralExchangGoods2.this, "传输失败", Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 200) {
				String res = (String) msg.obj;
				if (res != null) {
					Log.i("IntergralExchangGoods", "----------------" + res);

					try {
						JSONObject jsonObject = new JSONObject(res);
						tv_buyDetails_goods_title.setText(jsonObject
								.getString("proName"));
						tv_buyDeatils_goodsdetails_title
								.setText(jsonObject.getString("proDescribe"));
						tv_buyDetails_score.setText(jsonObject
								.getString("integral"));
						tv_buyDetails_beforePrice.setText(jsonObject
								.getString("proPrice"));
						tv_buyDetails_personNum.setText("已兑换"
								+ jsonObject.getString("transNum") + "/"
								+ jsonObject.getString("proStock"));
						// Unlike initData, which loads proImg as a full URL, this path prefixes
						// the server address to a bare file name.
						imagerloader
								.displayImage(
										Constants.SERVER + "/hdyx_admin/uplodfile/"
												+ jsonObject
														.getString("proImg"),
										iv_buygoodsdtails_content_pic);
						startTime = jsonObject.getString("startTime");
						endTime = jsonObject.getString("endTime");
						integral = jsonObject.getString("integral");
						// Only the literal text "null" is replaced here; an absent key throws
						// earlier and skips the assignments after it.
						if (integral.equals("null"))
							integral = "300";
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	/**
	 * Parses the address list reply with code 200 and chooses the default delivery address.
	 */
	Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(IntergralExchangGoods2.this, "找不到地址", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(IntergralExchangGoods2.this, "传输失败", Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 200) {
				String res = (String) msg.obj;
				if (res != null) {
					Log.i("IntergralExchangGoods", "----------------" + res);
					Gson gson = new Gson();

					// Gson reads the body as a JSON array of UserAddress, and each entry becomes a
					// string map.
					List<UserAddress> userAddresses = gson.fromJson(res,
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
						map.put("contactAddress",
								jiFenBean.getContactAddress());
						map.put("isDefult", jiFenBean.getIsDefult());
						map.put("result", jiFenBean.getResult());
						map.put("errorMsg", jiFenBean.getErrorMsg());
						jsonListMap.add(map);
					}
					// Clearing first keeps addresses from an earlier reply out of the list.
					listMap.clear();
					for (Map<String, String> resmap : jsonListMap) {
						listMap.add(resmap);

						Log.i("IntergralExchangeGoods", "-------地址--------"
								+ resmap.toString());
						JSONObject jsonObject = new JSONObject(resmap);
						try {
							// Every entry flagged "1" overwrites userAddress, so when several are
							// flagged the last one wins. If none is flagged, the earlier value is
							// kept. The try sits inside the loop, so a bad entry does not stop the
							// rest.
							if (jsonObject.getString("isDefult").equals("1")) {
								userAddress = new UserAddress();
								userAddress
										.setMemAddressId(jsonObject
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
				}
			}
		}
	};

	public void getUserAddress(){
		this.getSharedPreferences("USERADDRESS",MODE_PRIVATE);
	}
	/**
	 * Writes one address into the "USERADDRESS" preferences under fixed keys. commit() writes
	 * synchronously.
	 */
	private void saveUser(String userName, String userPhone,
			String userAddress, String isDefult) {
		SharedPreferences sp = getApplication().getSharedPreferences(
				"USERADDRESS", MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();

		// All four keys are removed and then put again in the same editor, so the commit stores
		// exactly the values passed in.
		editor.remove("USERNAME");
		editor.remove("USERPHONE");
		editor.remove("USERADDRESS");
		editor.remove("ISDEFULT");

		editor.putString("USERNAME", userName);
		editor.putString("ISDEFULT", isDefult);
		editor.putString("USERPHONE", userPhone);
		editor.putString("USERADDRESS", userAddress);
		editor.commit();
	}
}
