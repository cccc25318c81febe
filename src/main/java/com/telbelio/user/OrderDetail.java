/*
 * Shows one order and lets the user delete, review, pay for or reorder it. onCreate reads orderId,
 * status and orderType from the launching Intent, findView wires the buttons, and then
 * "order/<orderId>" is fetched on the thread pool. The handler fills the screen from that JSON
 * reply; for product ids not starting with "TP" it also fetches "product/view/<proId>", and
 * handler2 keeps that product as a map in detail. The click handlers depend on the fields these
 * replies fill. Payment fetches a transaction number with Volley, opens the UnionPay activity, and
 * returns through onActivityResult, where success schedules a reload of the order through
 * paysucess.
 */
package com.telbelio.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telbelio.application.AppContext;
import com.telbelio.config.Constants;
import com.telbelio.dialog.MyDialog;
import com.telbelio.integral.IntergralExchangGoods;
import com.telbelio.integral.IntergralExchangGoods2;
import com.telbelio.main.FavrobleExchangGoods;
import com.telbelio.main.R;
import com.telbelio.theme.ThemeExchangGoodsVolley;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 			订单详细
 * 	orderId; 订单ID
 * 	status; 发货状态（详情页面）
 *	orderType; 订单类型（详情页面）
 */
public class OrderDetail  extends BaseActivity implements View.OnClickListener{
	
    private ImageView iv_content_pic;
	private TextView tv_orderdetails_num,tv_details_name,tv_details_address,tv_details_tel,tv_contentName,tv_order_title,tv_order_dercri,order_detail_number,order_detail_tv_time;
	private TextView tv_my_order_money,detail_tv_payStutc,tv_detailsOrder_paymode,tv_detailsOrder_money,tv_detailsOrder_pay,tv_detailsOrder_truemoney;
	private TextView tv_detailsOrder_detele,tv_detailsOrder_comment,tv_detailsOrder_buyagain;
    private ImageView iv_detailsOrder_back;
    private RelativeLayout details_order_youhui_rl,order_detail_name_rl;
    private TextView tv_details_order_shouldpay,tv_details_order_reducepay,tv_details_order_relpay;
    private ProgressBar progressBar;
    /**
     * Order id from the launching Intent; every request URL in the class is built from it.
     */
    private String orderId;
    /**
     * Set from the order reply; it stays null until that reply is parsed, so the buy-again click
     * checks it before use.
     */
    private String proId;
    String proDescribe;
	String vipPrice;
	String proPrice;
	String tpId;
	String themeName;
	String shortDescri;
	String proImg;
	/**
	 * Raw total points string from the order reply; it can be the text "null", which the buy-again
	 * click maps to 0.
	 */
	String conPoints;
	/**
	 * Quantity string from the order reply; the points reorder divides conPoints by it.
	 */
	String tradeNum;
   
    /**
     * Starts as the Intent's status. For orderType "02" or "04" the order reply overwrites it with
     * the server status, so later clicks see the fresh value; for "01" it keeps the Intent value.
     */
    private String status;
    /**
     * "01" is a points order and "02" a product order; "04" is handled like "02" when showing
     * prices and deleting, but the reorder branches ignore it.
     */
    private String orderType;
    private String memberId;
   
    /**
     * date, verCode and orCode are filled by the order reply and only read by the check-result
     * click, which forwards them to CheckResultActivity.
     */
    private String date;
    private String verCode;
    private String orCode;
    private TextView details_order_checkresult;
    private boolean isHindCheckResult=false;
    /**
     * First set to the order's image, then replaced by the product image once handler2 parses the
     * product reply.
     */
    private String imgUrl;
    /**
     * True when the Intent carries an "isFromFavroble" extra with any value; findView then
     * relabels the buy-again button.
     */
    private boolean isFromFavroble=false;
    /**
     * Empty until a product reply sets the seller id; the comment click passes whatever value it
     * holds at that moment.
     */
    String MyBusinessId="";
    /**
     * Keeps the order's image even after handler2 replaces imgUrl; the points reorder for "TP"
     * products uses it.
     */
    String myimgurl;
	/**
	 * Each parsed product reply appends one map. A reload after payment fetches the product again,
	 * so the list can hold more than one entry. It is passed as the "product" Serializable to the
	 * exchange screens.
	 */
	private List<Map<String, String>> detail = new ArrayList<Map<String, String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_order);
		// findView calls equals on orderType and status right away, so the Intent must supply both
		// extras.
		orderId=getIntent().getStringExtra("orderId");
		status=getIntent().getStringExtra("status");
		orderType=getIntent().getStringExtra("orderType");
		if(getIntent().getStringExtra("isFromFavroble")!=null)
			isFromFavroble=true;
		// Runs before the request is sent, so the views exist when the handler writes into them.
		// Labels set here from the Intent values may be changed again once the order reply
		// arrives.
		findView();
		
		Log.i("------orderDetilId---", orderId);
		
		progressBar=new ProgressBar(this);
		progressBar.setVisibility(ProgressBar.VISIBLE);
		// Relative path for HttpGetThread. The handler treats what 200 as a reply string in obj,
		// and 404 and 100 as failures.
		String url = "order/"+orderId;
		ThreadPoolUtils.execute(new HttpGetThread(handler, "", url));
	}
	
	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
	}

	
	/**
	 * Receives the message 2 that paySucess sends after a 5000 ms delay and fetches the order
	 * again, so the screen picks up the status the server holds after payment. It returns true to
	 * mark the message as handled.
	 */
	private Handler paysucess = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 2) {
				String url = "order/"+orderId;
				ThreadPoolUtils.execute(new HttpGetThread(handler, "",url));
			} 
			return true;
		}
	});
	
	
	/**
	 * Binds every view and sets the first button labels and visibility from the Intent's orderType
	 * and status. The order reply can later override these.
	 */
	void findView() {
		
		tv_orderdetails_num=(TextView) findViewById(R.id.tv_orderdetails_num);
		tv_details_name=(TextView) findViewById(R.id.tv_details_name);
		tv_details_address=(TextView) findViewById(R.id.tv_details_address);
		tv_details_tel=(TextView) findViewById(R.id.tv_details_tel);
		tv_contentName=(TextView) findViewById(R.id.tv_contentName);
		iv_content_pic=(ImageView) findViewById(R.id.iv_content_pic);
		tv_order_title=(TextView) findViewById(R.id.tv_order_title);
		tv_order_dercri=(TextView) findViewById(R.id.tv_order_dercri);
		order_detail_number=(TextView) findViewById(R.id.order_detail_number);
		order_detail_tv_time=(TextView) findViewById(R.id.order_detail_tv_time);
		tv_my_order_money=(TextView) findViewById(R.id.tv_my_order_money);
	    detail_tv_payStutc=(TextView) findViewById(R.id.detail_tv_payStutc);
		tv_detailsOrder_paymode=(TextView) findViewById(R.id.tv_detailsOrder_paymode);
		tv_detailsOrder_money=(TextView) findViewById(R.id.tv_detailsOrder_money);
		tv_detailsOrder_pay=(TextView) findViewById(R.id.tv_detailsOrder_pay);
		tv_detailsOrder_truemoney=(TextView) findViewById(R.id.tv_detailsOrder_truemoney);
		tv_detailsOrder_detele=(TextView) findViewById(R.id.tv_detailsOrder_detele);
		tv_detailsOrder_comment=(TextView) findViewById(R.id.tv_detailsOrder_comment);
		tv_detailsOrder_buyagain=(TextView) findViewById(R.id.tv_detailsOrder_buyagain);
		iv_detailsOrder_back=(ImageView) findViewById(R.id.iv_detailsOrder_back);
		details_order_youhui_rl=(RelativeLayout) findViewById(R.id.details_order_youhui_rl);
		tv_details_order_shouldpay=(TextView) findViewById (R.id.tv_details_order_shouldpay);
		tv_details_order_reducepay=(TextView) findViewById(R.id.tv_details_order_reducepay);
		tv_details_order_relpay=(TextView) findViewById(R.id.tv_details_order_relpay);
		details_order_checkresult=(TextView)findViewById(R.id.details_order_checkresult);
		order_detail_name_rl=(RelativeLayout)findViewById(R.id.order_detail_name_rl);
		
		// Reads fields filled by the order reply. The extras get the labels "消费码：" and "有效日期："
		// prepended, and the product name is taken from the title view rather than from JSON.
		details_order_checkresult.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intent=new Intent(OrderDetail.this, CheckResultActivity.class);
					intent.putExtra("verCode","消费码："+ verCode);//核对码
					intent.putExtra("date", "有效日期："+date);//有效日期
					intent.putExtra("name", tv_order_title.getText());//商品名
					intent.putExtra("orCode",orCode);//验证码
					intent.putExtra("orderId", orderId);
					startActivity(intent);			
				
			}
		});
		
		iv_detailsOrder_back.setOnClickListener(this);
		tv_detailsOrder_detele.setOnClickListener(this);
		tv_detailsOrder_comment.setOnClickListener(this);
		tv_detailsOrder_buyagain.setOnClickListener(this);
		// Points orders cannot be deleted from here, so the delete button is hidden and the
		// reorder button is labelled as an exchange.
		if(orderType.equals("01")){//积分订单
			tv_detailsOrder_buyagain.setText("再次兑换");
			tv_detailsOrder_detele.setVisibility(View.GONE);//删除订单是gone的
		}else if(orderType.equals("02")){//品务普通的订单
			tv_detailsOrder_buyagain.setText("再次购买");
		}
		// Checked after the orderType labels, so it wins over "再次兑换" and "再次购买".
		if(isFromFavroble){
			tv_detailsOrder_buyagain.setText("立即支付");
		}
		// The review button stays visible only for status "03".
		if(!status.equals("03")){//不是已收货的情况下评论按钮隐藏掉
			tv_detailsOrder_comment.setVisibility(View.GONE);
		}
		if(status.equals("02")){//已发货的情况下，删除按钮隐藏
			tv_detailsOrder_detele.setVisibility(View.GONE);
		}
		// For these statuses the same button reads as delete; the click handler sends the status
		// 05 change only for these codes.
		if(status.equals("03")||status.equals("04")||status.equals("06")||status.equals("07")){//已收货或者已完成
			tv_detailsOrder_detele.setText("删除订单");
		}
	}
	/**
	 * Parses the order reply into the views and fields. It runs after the initial load and again
	 * after each payment reload triggered through paysucess.
	 */
	Handler handler=new Handler(){//获取不同的订单详情

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressBar.setVisibility(ProgressBar.GONE);
			if (msg.what == 404) {
				Toast.makeText(getApplication(), "找不到地址", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 100) {
				Toast.makeText(getApplication(), "传输失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if(result!=null){
				Log.i("OrderDetail", "------:" + result);
					try {
						JSONObject jsonObject=new JSONObject(result);
						// Rounded corners with radius 20, cached in memory and on disk.
						DisplayImageOptions options = new DisplayImageOptions.Builder()  
						.cacheInMemory(true)  
						.cacheOnDisc(true)  
						.displayer(new RoundedBitmapDisplayer(20))  
						.build();
						ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(OrderDetail.this)); 
						ImageLoader.getInstance().displayImage(jsonObject.getString("proImg"), iv_content_pic,options); 
						Log.i("OrderDetail", "-----proImg------"+jsonObject.getString("proImg"));
						// imgUrl and myimgurl start as the same order image. handler2 later
						// replaces only imgUrl.
						imgUrl=jsonObject.getString("proImg");
						myimgurl=jsonObject.getString("proImg");
						proDescribe=jsonObject.getString("proDescribe");
						vipPrice=jsonObject.getString("vipPrice");
						conPoints=jsonObject.getString("conPoints");
						tradeNum=jsonObject.getString("tradeNum");
						memberId=jsonObject.getString("memberId");
						proId=jsonObject.getString("proId");
						
						tv_orderdetails_num.setText(jsonObject.getString("orderId"));
						tv_details_name.setText(jsonObject.getString("consignee"));
						tv_details_address.setText(jsonObject.getString("address"));
						tv_details_tel.setText(jsonObject.getString("phone"));
						// Android's JSONObject returns a JSON null as the text "null", so the
						// seller name row is hidden on that string rather than on a Java null.
						if(jsonObject.getString("businessName")!=null){
							tv_contentName.setText(jsonObject.getString("businessName"));
							if(jsonObject.getString("businessName").equals("null")){
								order_detail_name_rl.setVisibility(View.GONE);
							}
						}
						else
							tv_contentName.setText(jsonObject.getString(""));	
						tv_order_title.setText(jsonObject.getString("proName"));
						tv_order_dercri.setText(jsonObject.getString("proDescribe"));
						order_detail_number.setText("数量："+jsonObject.getString("tradeNum"));
						order_detail_tv_time.setText(jsonObject.getString("createDate"));
						
						
						verCode=jsonObject.getString("verCode");//核对码
						orCode=jsonObject.getString("orCode");//验证码
						// Validity range shown on the check-result screen: the start and end
						// joined with " ~ ".
						date=jsonObject.getString("startDt")+ " ~ " +jsonObject.getString("endDt");

						if(orderType.equals("01")){//兑换的情况下				
							
							// These locals shadow the conPoints field. A "null" value counts as 0.
							// Example: conPoints 500 and gainPoints 100 show "+500" as the goods
							// points, "-400" as the second value and "500" as the amount paid.
							int conPoints=0;
							int gainPoints=0;
							if(!jsonObject.getString("conPoints").equals("null"))
								conPoints=Integer.parseInt(jsonObject.getString("conPoints"));
							if(!jsonObject.getString("gainPoints").equals("null"))
								gainPoints=Integer.parseInt(jsonObject.getString("gainPoints"));
							tv_my_order_money.setText("积分"+jsonObject.getString("conPoints"));
							// Status "02", "03" or "06" means the exchange succeeded, "01" not yet
							// exchanged, and "04" cancelled. Any other code leaves the label as
							// the layout set it.
							if(jsonObject.getString("status").equals("02")||jsonObject.getString("status").equals("03")||jsonObject.getString("status").equals("06")){
								detail_tv_payStutc.setText("兑换成功");
							}else if(jsonObject.getString("status").equals("01")){
								detail_tv_payStutc.setText("未兑换");
							}else if(jsonObject.getString("status").equals("04")){
								detail_tv_payStutc.setText("已取消");
							}
							
							
							// The discount row is hidden, but its labels are still renamed to
							// points wording.
							details_order_youhui_rl.setVisibility(View.GONE);//优惠积分消掉
							tv_details_order_reducepay.setText("优惠积分");
							tv_details_order_relpay.setText("实付积分");
							tv_details_order_shouldpay.setText("商品积分");

							tv_detailsOrder_money.setText("+"+jsonObject.getString("conPoints"));
							tv_detailsOrder_pay.setText("-"+(conPoints-gainPoints));
							tv_detailsOrder_truemoney.setText(jsonObject.getString("conPoints"));
							
						}else if(orderType.equals("02")||orderType.equals("04")){//品务
							
							tv_my_order_money.setText("￥"+jsonObject.getString("vipPrice"));
							// Refreshes the field so that later delete and pay clicks act on the
							// server's status instead of the Intent's.
							status=jsonObject.getString("status");
							if(jsonObject.getString("status").equals("02")||jsonObject.getString("status").equals("03")||jsonObject.getString("status").equals("06")){//已收货的订单
								detail_tv_payStutc.setText("支付成功");
							}else if(jsonObject.getString("status").equals("01")){
								detail_tv_payStutc.setText("未支付");
								// An unpaid order turns the button into a pay button; the click
								// handler calls pay() whenever status is "01".
								tv_detailsOrder_buyagain.setText("立即支付");
							}else if(jsonObject.getString("status").equals("04")){
								detail_tv_payStutc.setText("已取消");
							}
							
							tv_detailsOrder_paymode.setText(jsonObject.getString("payType"));
							tv_detailsOrder_money.setText("￥"+jsonObject.getString("vipPrice"));
							tv_detailsOrder_pay.setText("￥ 0");
							tv_detailsOrder_truemoney.setText("￥"+jsonObject.getString("vipPrice"));
						}
						// The consumption code is hidden for unpaid or cancelled orders and shown
						// for "02". Other statuses keep whatever visibility the layout gives.
						if(jsonObject.getString("status").equals("01")||jsonObject.getString("status").equals("04")){//未付款 已取消隐藏
							details_order_checkresult.setVisibility(View.GONE);
						}
						if(jsonObject.getString("status").equals("02")){//以发货，显示查看核销码。隐藏删除
							tv_detailsOrder_detele.setVisibility(View.GONE);
							details_order_checkresult.setVisibility(View.VISIBLE);
						}
						
						// "TP" ids get no product fetch and no review button, so detail stays
						// empty for them. The "TP" reorder paths use the order fields instead of
						// detail.
						if(proId.startsWith("TP")){
							tv_detailsOrder_comment.setVisibility(View.GONE);
						}else{
							String url = "product/view/" + proId;
							ThreadPoolUtils.execute(new HttpGetThread(handler2, "", url));
						}
						
					} catch (JSONException e) {
						Log.e("OrderDetail", "------------json解析错误");
						e.printStackTrace();
						Toast.makeText(getApplication(), "数据解析错误", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		
		}
		
	};
	/**
	 * Parses the product reply into a string map for the reorder screens and records the seller id
	 * for reviews.
	 */
	Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			super.handleMessage(msg);
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast( "传输失败");
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if(result!=null){
				Log.i("IntegralExchange------:", "------" + result);
				JSONObject jsonObject = null;
				
				// A reply that cannot be parsed is dropped without a toast.
				try {
					jsonObject = new JSONObject(result);
				} catch (JSONException e) {
					Log.e("IntergralExchagne", "-----------json有误");
					e.printStackTrace();
					return;
				}

				// The map is added only after every key has been read, so a missing key leaves
				// detail unchanged.
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("proId", jsonObject.getString("proId"));
					map.put("businessId", jsonObject.getString("businessId"));
					MyBusinessId=jsonObject.getString("businessId");
					map.put("proName", jsonObject.getString("proName"));
					map.put("proType", jsonObject.getString("proType"));
					map.put("proPrice", jsonObject.getString("proPrice"));
					map.put("vipPrice", jsonObject.getString("vipPrice"));
					map.put("isIntegral", jsonObject.getString("isIntegral"));
					map.put("integral", jsonObject.getString("integral"));
					map.put("transNum", jsonObject.getString("transNum"));
					map.put("proStock", jsonObject.getString("proStock"));
					map.put("addTime", jsonObject.getString("addTime"));
					map.put("status", jsonObject.getString("status"));
					map.put("proImg", jsonObject.getString("proImg"));
					map.put("startTime", jsonObject.getString("startTime"));
					map.put("endTime", jsonObject.getString("endTime"));
					map.put("isOnlinePay", jsonObject.getString("isOnlinePay"));
					map.put("isRedPay", jsonObject.getString("isRedPay"));
					map.put("activeType", jsonObject.getString("activeType"));
					map.put("proDescribe", jsonObject.getString("proDescribe"));
					map.put("proCont", jsonObject.getString("proCont"));
					map.put("useRule", jsonObject.getString("useRule"));
					Log.i("hand xml", jsonObject.getString("useRule"));
					// Replaces the order image with the product image, which the non-"TP" reorder
					// screens receive.
					imgUrl=jsonObject.getString("proImg");
					detail.add(map);
  				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			}

		}
	};
	/**
	 * Reads only the seller id from a reply into MyBusinessId.
	 */
	Handler handler4= new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			super.handleMessage(msg);
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast( "传输失败");
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if(result!=null){
				Log.i("IntegralExchange------:", "------" + result);
				JSONObject jsonObject = null;
				
				try {
					jsonObject = new JSONObject(result);
				} catch (JSONException e) {
					Log.e("IntergralExchagne", "-----------json有误");
					e.printStackTrace();
				}

				try {
					MyBusinessId=jsonObject.getString("businessId");
				
  				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			}

		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_detailsOrder_back://返回上一页面
			finish();
			break;
		case R.id.tv_detailsOrder_detele://订单类型 02:商品 01:积分
			// Delete works only for product orders. Finished or cancelled orders ask for
			// confirmation and then set status 05 on the server. Unpaid orders open the cancel
			// screen instead.
			if (orderType.equals("02")||orderType.equals("04")) {
				if (status.equals("03")||status.equals("04")||status.equals("06")||status.equals("07")){//批务单已收货的订单或者取消的订单,确认后删除订单		
					MyDialog.Builder builder = new MyDialog.Builder(OrderDetail.this);
					builder.setTitle("提示");
					builder.setMessage( "确定要删除？");
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The result arrives in handler3, which returns to the order
									// list on success.
									String url = "order/modify?orderId=" + orderId + "&status=05";
									ThreadPoolUtils.execute(new HttpGetThread(handler3, "", url));
								}
							});
					builder.create().show();
				}else if(status.equals("01")){
					Intent intent=new Intent(OrderDetail.this, CancelOrderAcvitity.class);
					intent.putExtra("orderId", orderId);
					startActivity(intent);
				}else if(status.equals("02")){//已发货
					
				}
				
			}else if(orderType.equals("01")){//积分订单
				
			}
			break;
		case R.id.tv_detailsOrder_comment://评价订单
			// If the product reply has not arrived yet, or the product is "TP", the seller id sent
			// is an empty string.
			Intent intent=new Intent(OrderDetail.this, CommentOrderActivity.class);
			intent.putExtra("orderId", orderId);//订单id
			intent.putExtra("MyBusinessId",MyBusinessId);//卖家ID
			intent.putExtra("memberId", memberId);//买家id
			startActivity(intent);
				
			
			break;
		case R.id.tv_detailsOrder_buyagain://未支付时立即支付，否则再次兑换或再次购买
			// Any unpaid order, whatever its type, starts payment here before the reorder branches
			// are reached.
			if(status.equals("01")){//品务立即付款
				pay();
				break;
			}
			else if (proId == null) {
				break;
			}
			else if (orderType.equals("02")){//品务
				// "TP" products go to the theme screen with the order's price, id and description.
				// Other products go to the purchase screen with the detail list.
				if (proId.startsWith("TP")) {
					//携带数据跳转到兑换商品详情界面
					Intent intent2 = new Intent(OrderDetail.this, ThemeExchangGoodsVolley.class);
			    	intent2.putExtra("img",imgUrl);
			    	intent2.putExtra("proPrice",vipPrice); 
			    	intent2.putExtra("tpId",proId);
			    	intent2.putExtra("shortDescri",proDescribe); 
			    	intent2.putExtra("themeName","");
			    	startActivity(intent2);
			    } else{
			    	Bundle bundle = new Bundle();
					bundle.putString("img", imgUrl);
					bundle.putSerializable("product", (Serializable) detail);
					openActivity(FavrobleExchangGoods.class,bundle);
			    }
				
			}
			// orderType "01" and "02" exclude each other, so at most one reorder branch runs.
			if(orderType.equals("01")){//兑换的情况下
				if (proId.startsWith("TP")) {
					//携带数据跳转到兑换商品详情界面
					Intent intent2 = new Intent(OrderDetail.this, IntergralExchangGoods2.class);
					intent2.putExtra("proName", tv_order_title.getText());
					intent2.putExtra("proDescribe", proDescribe);
					intent2.putExtra("proImg",myimgurl);
					intent2.putExtra("vipPrice",vipPrice);
					// Points per item come from integer division of the total by the quantity.
					// Example: 600 points for 3 items gives "200", and 500 for 3 gives "166".
					intent2.putExtra("conPoints",(conPoints.equals("null")?0:Integer.parseInt(conPoints))/Integer.parseInt(tradeNum)+"");//单件积分
					intent2.putExtra("proId",proId);
				    startActivity(intent2);
			    }else{
				    Intent ade = new Intent(OrderDetail.this,
							IntergralExchangGoods.class);
					Bundle bundle = new Bundle();
					bundle.putString("img", imgUrl);
					bundle.putSerializable("product", (Serializable) detail);
					ade.putExtras(bundle);
					Log.i("OrderDetail", "--------imgUrl------"+imgUrl);
					Log.i("OrderDetail", "--------detail------"+detail.toString());
					openActivity(IntergralExchangGoods.class, bundle);
			    }
				
				
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Handles the reply to the status-05 delete request. A "success" result opens MyOrderActivity
	 * with the user id from AppContext and closes this screen; any other result shows "删除失败".
	 */
	Handler handler3=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(getApplication(), "找不到地址", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 100) {
				Toast.makeText(getApplication(), "传输失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("OrderDetail:", " -------删除结果------- " + result);
					JSONObject json;
					try {
						json = new JSONObject(result);
						if (json.getString("result").equals("success")) {
							Intent intent=new Intent(getApplication(),MyOrderActivity.class);
							intent.putExtra("userId", ((AppContext)getApplication()).getUSERID());
							Toast.makeText(getApplication(), "删除成功", Toast.LENGTH_SHORT)
							.show();
							startActivity(intent);
							finish();
						}else{
							Toast.makeText(getApplication(), "删除失败", Toast.LENGTH_SHORT)
							.show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}
	};
	
	//调用支付
	
		public void pay() {
			// Unlike the other requests, this one uses Volley and an absolute URL built from
			// Constants.SERVER1.
			RequestQueue requestQueue = getRequestQueue();
			String url = Constants.SERVER1 + "/cxlm_webservice/api/pay?orderId=" + orderId;
			Log.i("Pay", "url:" + url);

			StringRequest stringRequest = new StringRequest(Method.GET, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String s) {
							try {
								Log.i("Pay", "requst:" + s);
								JSONObject jsonObject = new JSONObject(s);
								// On success the "parameter" value is the transaction number
								// handed to the UnionPay activity. That activity's outcome comes
								// back in onActivityResult.
								if (jsonObject.getString("result").equals(
										"success")) {
									final String tn = jsonObject
											.getString("parameter");
									UPPayAssistEx.startPayByJAR(OrderDetail.this,
											PayActivity.class, null, null, tn,
											"00");
								} else {
									Toast.makeText(OrderDetail.this,
											"支付失败", Toast.LENGTH_SHORT)
											.show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(OrderDetail.this,
										"支付失败", Toast.LENGTH_SHORT)
										.show();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Toast.makeText(OrderDetail.this, "网络异常，请重试",
									Toast.LENGTH_SHORT).show();
						}
					});

			requestQueue.add(stringRequest);

		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Payment results without data are ignored. The "pay_result" extra is compared
			// case-insensitively, and values other than success, fail or cancel do nothing.
			if (data != null) {
				String str = data.getExtras().getString("pay_result");
				Log.i("PayData", "--------data" + str.toString());

				if (str.equalsIgnoreCase("success")) {
					// 弹框
					paySucess();
				} else if (str.equalsIgnoreCase("fail")) {
					payFiled();
				} else if (str.equalsIgnoreCase("cancel")) {
					Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT)
							.show();
				}
			}

		}
		/**
		 * Shows the success dialog. Only its OK button schedules the reload, and status stays "01"
		 * until that reload's reply updates it.
		 */
		public void paySucess() {
			tv_detailsOrder_buyagain.setText("再次购买");//当订单支付成功再显示再次购买
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.show();

			Window window = dlg.getWindow();
			window.setContentView(R.layout.pay_sucess_dialog);
			// 确认按钮：关闭对话框，稍后重新加载订单
			TextView dialog_cancel = (TextView) window.findViewById(R.id.ok);
			dialog_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					Toast.makeText(OrderDetail.this,
							"请耐心等待一会儿... ", Toast.LENGTH_LONG)
							.show();
					// A 5000 ms delay before message 2 reloads the order through paysucess.
					paysucess.sendEmptyMessageDelayed(2, 5000);
				}
			});

		}

		/**
		 * Shows the failure dialog, which its back button closes; no reload or retry follows.
		 */
		public void payFiled() {
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.pay_file_dialog);
			// 返回按钮关闭对话框
			TextView dialog_cancel = (TextView) window.findViewById(R.id.back);
			dialog_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		}
	
}
