/*
 * Shows one product's purchase page. On creation it reads memberId and proId from the intent,
 * binds the views, wires clicks, and then fires two background GETs whose replies land on separate
 * handlers. handler fills the picture, name, description, price and stored points balance from a
 * JSON object. handler2 picks a delivery address from a JSON list, and handler3 only logs the
 * reply to the order button's request. The quantity is kept only as text in tv_count and is
 * changed by the plus and minus buttons.
 */
package com.telbelio.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telbelio.bean.UserAddress;
import com.telbelio.config.Constants;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyGoodsDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_back;
	private RelativeLayout rl_PayandDelivery;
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
	private TextView tv_buyDeatils_goodsd_price;
	private Button btn_commitOrder;
	private TextView tv_exchanges;
	private TextView tv_buyName;
	private TextView tv_consignee;
	private TextView tv_consignee_phone;
	private TextView tv_consignee_address;
	private TextView tv_pricedetail;
	private TextView tv_realityPay_detail;
	private TextView tv_intergralCan;
	private final int ADDORREDUCE=1;
	private String memberId;
	private String proId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buygoods);
		// Both extras must be read before initData, which puts them into the request paths; a
		// missing extra yields a path ending in "null".
		memberId = getIntent().getStringExtra("memberId");
		proId = getIntent().getStringExtra("proId");
		findViewById();
		initView();
		initData();

	}

	/**
	 * Handles the product/view reply: codes 404 and 100 show a toast, 200 carries the JSON text in
	 * obj, and any other code is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(getApplication(), "找不到地址", Toast.LENGTH_SHORT)
						.show();
			}
			else if (msg.what == 100) {
				Toast.makeText(getApplication(), "传输失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 200) {

				String result = (String) msg.obj;
				if (result != null) {
					Log.i("BuyGoodsDetailAct", "-----产品信息-----:" + result);
					try {
						JSONObject jsonObject = new JSONObject(result);

						// The picture is cached both in memory and on disc.
						DisplayImageOptions options = new DisplayImageOptions.Builder()
								.cacheInMemory(true).cacheOnDisc(true)
								.displayer(new RoundedBitmapDisplayer(20)).build();// 设置图片的边框弧度
						// The URL is Constants.SERVER plus the upload folder plus proImg, so
						// proImg a.jpg loads SERVER/hdyx_admin/uplodfile/a.jpg.
						ImageLoader
								.getInstance()
								.displayImage(
										Constants.SERVER + "/hdyx_admin/uplodfile/"
												+ jsonObject.getString("proImg"),
										iv_buygoodsdtails_content_pic, options);
						// getString throws JSONException on a missing key, which skips every later
						// field set in this block, including the points line.
						tv_buyDetails_goods_title.setText(jsonObject
								.getString("proName"));
						tv_buyDeatils_goodsd_desc.setText(jsonObject
								.getString("proDescribe"));
						tv_buyDeatils_goodsd_price.setText("￥"
								+ jsonObject.getString("proPrice"));
						tv_pricedetail.setText(jsonObject.getString("proPrice"));
					    SharedPreferences sharedPreferences=getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
					    // The points balance comes from the UserInfo preferences, not from this
					    // reply, and shows 0 when no jifen value is stored.
					    tv_intergralCan.setText("可以积分:"+sharedPreferences.getString("jifen", "0"));
					    
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		};

	};
	/**
	 * 获取地址信息
	 */
	Handler handler2 = new Handler() {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(getApplication(), "找不到地址", Toast.LENGTH_SHORT)
						.show();
			}
			else if (msg.what == 100) {
				Toast.makeText(getApplication(), "传输失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 200) {

				String result = (String) msg.obj;
				if (result != null) {
					Log.i("BuyGoodsDetailAct", "-----个人信息-----:" + result);
					Gson gson = new Gson();
					// The address reply is a JSON list; the branches below choose which entry
					// fills the consignee fields.
					List<UserAddress> userAddresses = gson.fromJson(result,
							new TypeToken<List<UserAddress>>() {
							}.getType());
					//获取地址
					if(userAddresses.size() ==1){
						tv_consignee.setText(userAddresses.get(0).getContactPerson());
						tv_consignee_phone.setText(userAddresses.get(0).getContactTel());
						tv_consignee_address.setText(userAddresses.get(0).getContactAddress());
							if (userAddresses.get(0).getIsDefult().equals("0")) {
								tv_buyName.setVisibility(View.GONE);
						}
					}else if(userAddresses.size() !=1){
						// With zero or several addresses, the first entry flagged "1" wins; for
						// flags 0, 1, 1 the second entry is shown and the loop stops there.
						boolean hvaeDefult  = false;
						for(int i=0;i<userAddresses.size();i++){
							if("1".equals(userAddresses.get(i).getIsDefult())){
								tv_consignee.setText(userAddresses.get(i).getContactPerson());
								tv_consignee_phone.setText(userAddresses.get(i).getContactTel());
								tv_consignee_address.setText(userAddresses.get(i).getContactAddress());
								hvaeDefult = true;
								break;
							}
						}
						// Without a flagged entry the first address is used, with tv_buyName
						// hidden for flag "0"; an empty list leaves the fields unchanged.
						if (!hvaeDefult && !userAddresses.isEmpty()) {
							tv_consignee.setText(userAddresses.get(0).getContactPerson());
							tv_consignee_phone.setText(userAddresses.get(0).getContactTel());
							tv_consignee_address.setText(userAddresses.get(0).getContactAddress());
							if (userAddresses.get(0).getIsDefult().equals("0")) {
								tv_buyName.setVisibility(View.GONE);

							}
						}
					}
				}
			}
		};
	};
	/**
	 * 订单提交方式
	 */
	Handler handler3 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only logs a 200 reply; the result does not change the screen.
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(getApplication(), "找不到地址", Toast.LENGTH_SHORT)
						.show();
			}
			else if (msg.what == 100) {
				Toast.makeText(getApplication(), "传输失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 200) {

				String result = (String) msg.obj;
				if (result != null) {
					Log.i("BuyGoodsDetailAct", "-----提交订单结果-----:" + result);
				}
			}
		};
	};

	void initData() {
		// The product and address requests run in parallel on the thread pool, so their handlers
		// may fill the screen in either order.
		String url = "product/view/" + proId;
		ThreadPoolUtils.execute(new HttpGetThread(handler, "", url));
		//地址
		String url2 = "address/" + memberId;
		ThreadPoolUtils.execute(new HttpGetThread(handler2, "", url2));

	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_PayandDelivery = (RelativeLayout) findViewById(R.id.rl_PayandDelivery);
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
		tv_pricedetail = (TextView)findViewById(R.id.tv_pricedetail);
		tv_realityPay_detail = (TextView)findViewById(R.id.tv_realityPay_detail);
		tv_intergralCan = (TextView)findViewById(R.id.tv_intergralCan);
		
	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
		rl_PayandDelivery.setOnClickListener(this);
		btn_commitOrder.setOnClickListener(this);
		btn_countCut.setOnClickListener(this);
		btn_countAdd.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_countCut://减
			// The count never drops below 1: from 3 a press shows 2, while at 1 a toast appears
			// and the text stays.
			if (!tv_count.getText().toString().equals("1")) {
				String num_reduce = ""
						+ (Integer.valueOf(tv_count.getText().toString())
								.intValue() - 1);
				tv_count.setText(num_reduce);

			} else {
				DisplayToast("购买数量不能低于1件");
			}
			break;
		case R.id.btn_countAdd://加
			// No upper limit is applied, so 5 becomes 6.
			String num_add = "" + (Integer.valueOf(tv_count.getText().toString()) + 1);
			tv_count.setText(num_add);
			break;
		case R.id.rl_PayandDelivery:
			openActivity(PaymentOrderDateActivity.class);
			break;
		case R.id.btn_commitOrder:
			// Opens the order details screen and, in the same click, asks again for the member's
			// address list with handler3 as the receiver.
			openActivity(DetailsOrderActivity.class);
			String url5 = "address/" + memberId;
			ThreadPoolUtils.execute(new HttpGetThread(handler3, "", url5));
			break;
		default:
			break;
		}

	}
}
