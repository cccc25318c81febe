/*
 * Shows a single prize order. onCreate reads the order id and status from the launching intent and
 * puts a centered spinner over the content root. It then fetches "order/<id>" on the thread pool,
 * and the handler fills the views when the response arrives on the main thread. findViewById hides
 * the money rows and the delete, comment and buy-again buttons up front. The handler sets the
 * status label and decides whether the check-result link shows; that link and the back arrow are
 * the actions left visible.
 */
package com.telbelio.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telbelio.integral.IntergralExchangGoods;
import com.telbelio.main.BuyGoodsDetailsActivity;
import com.telbelio.main.ConmentOrderActivity;
import com.telbelio.main.R;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJiangOrderDetailActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_detailsOrder_back;
	private TextView tv_orderdetails_num, detail_tv_payStutc,
			tv_details_name, tv_details_address, tv_details_tel, tv_contentName,
			tv_order_title, tv_order_dercri,
			tv_detailsOrder_paymode, tv_detailsOrder_money,
			tv_detailsOrder_pay, tv_detailsOrder_truemoney,
			tv_detailsOrder_detele, tv_detailsOrder_comment,
			tv_detailsOrder_buyagain, tv_my_order_money,order_detail_tv_time,order_detail_number;
	/**
	 * orderType and status choose labels and visibility in findViewById and the handler; memberId
	 * and proId are only filled from the response and only read by the buy-again click.
	 */
	private String orderType, orderId,status,memberId,proId;
	private TextView tv_details_order_shouldpay, tv_details_order_reducepay, tv_details_order_relpay;
	private TextView details_order_checkresult;
	RelativeLayout shangpingkuan_rl,details_order_youhui_rl,shifukuan_rl;
	private ProgressBar progressBar;
	private ImageView iv_content_pic;
	/**
	 * verCode is stored from each response and read when the check-result link is clicked, so the
	 * link always sends the value from the latest response.
	 */
	private String imgUrl,verCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_order2);
		orderId = getIntent().getStringExtra("orderId");
		status=getIntent().getStringExtra("status");
		orderType = getIntent().getStringExtra("orderType");
		// The orderType from the intent is replaced by "04" on every launch, so the points ("01")
		// and cash ("02") branches in findViewById, the handler and onClick do not match and only
		// the shared fields get filled.
		orderType = "04";
		// Must run after the extras are read, because findViewById compares orderType and status;
		// status has to be non-null here.
		findViewById();
		Log.i("------orderDetilId---", orderId);
		// The spinner is added straight to the window's content frame with centered FrameLayout
		// params, so it floats over details_order2 without needing a slot in that layout.
		progressBar = new ProgressBar(this);
		((ViewGroup) findViewById(android.R.id.content)).addView(progressBar, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		progressBar.setVisibility(View.VISIBLE);
		// The request path is the order id appended to "order/"; the result comes back through
		// handler.
		String url = "order/" + orderId;
		ThreadPoolUtils.execute(new HttpGetThread(handler, "", url));
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void findViewById() {
		tv_orderdetails_num = (TextView) findViewById(R.id.tv_orderdetails_num);
		tv_details_name = (TextView) findViewById(R.id.tv_details_name);
		tv_details_address = (TextView) findViewById(R.id.tv_details_address);
		tv_details_tel = (TextView) findViewById(R.id.tv_details_tel);
		tv_contentName = (TextView) findViewById(R.id.tv_contentName);
		iv_content_pic = (ImageView) findViewById(R.id.iv_content_pic);
		tv_order_title = (TextView) findViewById(R.id.tv_order_title);
		tv_order_dercri = (TextView) findViewById(R.id.tv_order_dercri);
		order_detail_number = (TextView) findViewById(R.id.order_detail_number);
		order_detail_tv_time= (TextView) findViewById(R.id.order_detail_tv_time);
		tv_my_order_money = (TextView) findViewById(R.id.tv_my_order_money);

		detail_tv_payStutc = (TextView) findViewById(R.id.detail_tv_payStutc);
		tv_detailsOrder_paymode = (TextView) findViewById(R.id.tv_detailsOrder_paymode);
		tv_detailsOrder_money = (TextView) findViewById(R.id.tv_detailsOrder_money);
		tv_detailsOrder_pay = (TextView) findViewById(R.id.tv_detailsOrder_pay);
		tv_detailsOrder_truemoney = (TextView) findViewById(R.id.tv_detailsOrder_truemoney);
		tv_detailsOrder_detele = (TextView) findViewById(R.id.tv_detailsOrder_detele);
		tv_detailsOrder_comment = (TextView) findViewById(R.id.tv_detailsOrder_comment);
		tv_detailsOrder_buyagain = (TextView) findViewById(R.id.tv_detailsOrder_buyagain);
		iv_detailsOrder_back = (ImageView) findViewById(R.id.iv_detailsOrder_back);
		tv_details_order_shouldpay = (TextView) findViewById(R.id.tv_details_order_shouldpay);
		tv_details_order_reducepay = (TextView) findViewById(R.id.tv_details_order_reducepay);
		tv_details_order_relpay = (TextView) findViewById(R.id.tv_details_order_relpay);
		details_order_checkresult = (TextView) findViewById(R.id.details_order_checkresult);

		// All four click targets share this activity's onClick, which switches on the view id.
		iv_detailsOrder_back.setOnClickListener(this);
		tv_detailsOrder_detele.setOnClickListener(this);
		tv_detailsOrder_comment.setOnClickListener(this);
		tv_detailsOrder_buyagain.setOnClickListener(this);
		// 条件设置
		tv_detailsOrder_buyagain.setVisibility(View.GONE);
		tv_detailsOrder_comment.setVisibility(View.GONE);
		tv_detailsOrder_detele.setVisibility(View.GONE);
		 if (orderType.equals("01")){
		 tv_detailsOrder_buyagain.setText("再次兑换");
		 }
		 if (orderType.equals("02")){
		 tv_detailsOrder_buyagain.setText("再次购买");
		 }
		// Comment is meant to appear only for status "03", but it was already hidden above, so
		// this check hides it a second time either way.
		if (!status.equals("03")){
			tv_detailsOrder_comment.setVisibility(View.GONE);
		}
		
		// Prize orders show "奖品" (prize) where a price would go; only the "01" and "02" handler
		// branches overwrite it.
		tv_my_order_money.setText("奖品");
		shangpingkuan_rl=(RelativeLayout) findViewById(R.id.shangpingkuan_rl);
		details_order_youhui_rl=(RelativeLayout) findViewById(R.id.details_order_youhui_rl);
		shifukuan_rl=(RelativeLayout) findViewById(R.id.shifukuan_rl);
		// The goods-price, discount and paid-amount rows are hidden for every prize order before
		// any data arrives.
		shangpingkuan_rl.setVisibility(View.GONE);
		details_order_youhui_rl.setVisibility(View.GONE);
		shifukuan_rl.setVisibility(View.GONE);
	}
	
	/**
	 * Created on the main thread, so it updates views directly. what 404 and 100 only show an
	 * error toast, and 200 carries the response body string in obj. The spinner is hidden first
	 * for every message, whether it succeeded or not.
	 */
	android.os.Handler handler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressBar.setVisibility(View.GONE);
			if (msg.what == 404) {
				Toast.makeText(getApplication(), "找不到地址", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 100) {
				Toast.makeText(getApplication(), "传输失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 200) {
				// A null body is ignored with no toast, so the spinner disappears and the views
				// stay empty.
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("OrderDetail", "------:" + result);
					try {
						JSONObject jsonObject = new JSONObject(result.toString());
						// Rounded corners of radius 20, cached in memory and on disk so that
						// reopening the same order can reuse the picture.
						DisplayImageOptions options = new DisplayImageOptions.Builder()
							    .cacheInMemory(true)
							    .cacheOnDisc(true)
							    .displayer(new RoundedBitmapDisplayer(20))
							    .build();

							ImageLoader
									.getInstance()
									.displayImage(
											jsonObject.getString("proImg"),
											iv_content_pic, options);
						Log.i("OrderDetail",
								"-----proImg------"+jsonObject.getString("proImg"));
						// getString throws JSONException for any absent key, which skips the rest
						// of the fill and shows the parse-error toast; views set before the
						// missing key keep their new text.
						memberId=jsonObject.getString("memberId");
						proId=jsonObject.getString("proId");
						tv_orderdetails_num.setText(jsonObject
								.getString("orderId"));
						tv_details_name.setText(jsonObject
								.getString("consignee"));
						tv_details_address.setText(jsonObject
								.getString("address"));
						tv_details_tel.setText(jsonObject.getString("phone"));
						tv_contentName.setText(jsonObject
								.getString("businessName"));

						tv_order_title.setText(jsonObject.getString("proName"));
						tv_order_dercri.setText(jsonObject
								.getString("proDescribe"));
						order_detail_number.setText("数量："+jsonObject
								.getString("tradeNum"));
						order_detail_tv_time.setText(jsonObject
								.getString("createDate"));
						  verCode=jsonObject.getString("verCode");
						 // Copied into a final local so the anonymous click listener can capture
						 // it; the title, by contrast, is read from its view at click time.
						 final String orderID=jsonObject.getString("orderId");
						
						// Sends the verification code with a "消费码：" prefix, a fixed date text, the
						// title and the order id to CheckResultActivity.
						details_order_checkresult.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(MyJiangOrderDetailActivity.this,CheckResultActivity.class);
								intent.putExtra("verCode", "消费码："+verCode);
								
								
								intent.putExtra("date", "有效日期：暂时没有时间");
								intent.putExtra("name", tv_order_title.getText());
								intent.putExtra("orderId", orderID);
								startActivity(intent);
							}
						});

						if (orderType.equals("01")) {
							int conPoints,gainPoints;
							// For a JSON null, org.json's getString returns the text "null", and
							// this case is mapped to 0. For example, conPoints "500" and
							// gainPoints "200" give "+500" on the goods line, "-300" on the
							// discount line and "200" on the paid line.
							if(!jsonObject.getString("conPoints").equals("null")){
								conPoints=Integer.parseInt(jsonObject
											.getString("conPoints"));
							}else{
								conPoints=0;
							}
							if(!jsonObject.getString("gainPoints").equals("null")){
								gainPoints=Integer.parseInt(jsonObject
											.getString("gainPoints"));
							}else{
								gainPoints=0;
							}
							
										
							tv_my_order_money.setText("积分"
									+ jsonObject.getString("conPoints"));
							// Statuses "02", "03" and "06" read as redeemed, "01" as not redeemed
							// and "04" as cancelled; any other code leaves the layout's default
							// text.
							if (jsonObject.getString("status").equals("02") || jsonObject.getString("status").equals("03")||jsonObject.getString("status").equals("06")) {
								detail_tv_payStutc.setText("兑换成功");
							}
							else if (jsonObject.getString("status").equals("01")) {
								detail_tv_payStutc.setText("未兑换");
							}else if (jsonObject.getString("status").equals("04")) {
								detail_tv_payStutc.setText("已取消");
							}
							tv_details_order_reducepay.setText("优惠积分");
							tv_details_order_relpay.setText("实付积分");
							tv_details_order_shouldpay.setText("商品积分");
							tv_detailsOrder_money.setText("+"
									+ jsonObject.getString("conPoints"));
							tv_detailsOrder_pay.setText("-" 
									+ (conPoints - gainPoints));
							tv_detailsOrder_truemoney.setText(jsonObject
									.getString("gainPoints"));
						} else if (orderType.equals("02")) {
							tv_my_order_money.setText("￥"
									+ jsonObject.getString("proPrice"));
							// Same status mapping as the points branch, but with payment wording;
							// payType is shown both as the pay mode and on the discount line.
							if (jsonObject.getString("status").equals("02") || jsonObject.getString("status").equals("03")||jsonObject.getString("status").equals("06")) {
								detail_tv_payStutc.setText("支付成功");
							} else if (jsonObject.getString("status").equals(
									"01")) {
								detail_tv_payStutc.setText("未支付");
							}else if (jsonObject.getString("status").equals("04")) {
								detail_tv_payStutc.setText("已取消");
							}
							tv_detailsOrder_paymode.setText(jsonObject
									.getString("payType"));
							tv_detailsOrder_money.setText("￥"
									+ jsonObject.getString("proPrice"));
							tv_detailsOrder_pay.setText(jsonObject
									.getString("payType"));
							tv_detailsOrder_truemoney.setText("￥"
									+ jsonObject.getString("payMoney"));
						}
						// Only status "01" hides the check-result link; every other status,
						// including cancelled "04", shows it.
						if(jsonObject.getString("status").equals("01")){
							details_order_checkresult.setVisibility(View.GONE);
						}
						else{
							details_order_checkresult.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						Log.e("OrderDetail","------------json解析错误");
						e.printStackTrace();
						Toast.makeText(getApplication(), "数据解析错误", Toast.LENGTH_SHORT)
								.show();
					}

				}
			}
		}
	};

	private boolean isHindCheckResult = false;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_detailsOrder_back:
			finish();
			break;
		// Cancel and comment each pass only this activity's orderId from the intent, not the id
		// from the response.
		case R.id.tv_detailsOrder_detele:
			// 取消订单
			intent = new Intent(this, CancelOrderAcvitity.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
			break;
		case R.id.tv_detailsOrder_comment:// 评论
			intent = new Intent(this, ConmentOrderActivity.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
			break;
		case R.id.tv_detailsOrder_buyagain:// 再次购买
			// Buy-again opens the goods page for cash orders and the points-exchange page for
			// points orders, passing memberId and proId from the response; any other type starts
			// nothing.
			if (orderType.equals("02")){
				intent = new Intent(this, BuyGoodsDetailsActivity.class);
				intent.putExtra("memberId", memberId);
				intent.putExtra("proId", proId);
				startActivity(intent);
			}
			if (orderType.equals("01")){
				intent = new Intent(this, IntergralExchangGoods.class);
				intent.putExtra("memberId", memberId);
				intent.putExtra("proId", proId);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

}
