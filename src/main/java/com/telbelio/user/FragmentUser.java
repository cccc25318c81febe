/*
 * Shows the user tab: each time it starts, it reloads the name, ID, avatar URL and points from the
 * "USER" shared preferences and switches between the login/register block and the logged-in block.
 * Menu taps go to one onClick, which checks the cached name and ID and either shows a
 * not-logged-in toast or opens the matching screen. The share icon goes through showShare to
 * pay(), which asks the server for a transaction number with Volley and passes it to the UnionPay
 * plugin. The request queue is created lazily in pay() and stopped in onDestroy. ShareSDK is
 * started in onCreateView and also stopped in onDestroy.
 */
package com.telbelio.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tallalix.zxing.activity.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telbelio.application.AppContext;
import com.telbelio.config.Constants;
import com.telbelio.main.R;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class FragmentUser extends Fragment implements View.OnClickListener {
	private RelativeLayout rl_to_personal;// 个人信息
	private CircleImageView My_head;// 头像
	private TextView tv_login, tv_register;// 登录注册
	private TextView My_Phonenumber;// 我的名字
	private TextView tv_card, tv_myintegral, tv_intergral,
			tv_ticket;// 优惠券
	// 注册登录布局
	private LinearLayout ly_login_regist, ly_after_islogin;
	private RelativeLayout rl_addCard;// 添加银行卡
	// 我的订单、我的卡包
	private TextView tv_myOrder, my_cardbag;
	private TextView tv_myticket, // 优惠券
			tv_myComment, // 我的点评
			tv_myMesg, // 我的消息
			tv_invite, // 邀请好友
			tv_option, // 意见反馈
			tv_myRedPacket, // 我的红包
			tv_myAddress, // 我的地址
			tv_jiangping; // 我的奖品
	/**
	 * Reused by every branch of onClick and overwritten on each tap; it is never read afterwards.
	 */
	private Intent intent;
	private Context context;// 上下文环境
	/**
	 * Filled by getUser on each onStart. An empty string means the preference was missing, and the
	 * login checks test for that.
	 */
	private String USERNAME, USERID, memberIntegral;// 用户名、用户ID与积分
	private String userhead;// 用户头像地址
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView mShareImage, mScan;
	private ImageView user_scan_erweima;
	private AppContext appContext;
	private String userId;
	private final String mMode = "01";// 银联支付模式
	/**
	 * Created on the first pay() call and released in onDestroy.
	 */
	private RequestQueue requestQueue;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.user_layout, container, false);
		context = getActivity();
		// The cast requires the application class to be AppContext; any other application class
		// throws ClassCastException here.
		appContext = (AppContext) getActivity().getApplication();
		// Must run before the head check below, which reads My_head that initView assigns.
		initView(view);
		ShareSDK.initSDK(getActivity());
		mScan = (ImageView) view.findViewById(R.id.user_scan_erweima);
		// This runs after initView, so it replaces the fragment-level listener initView set on the
		// same view. Tapping the scan icon therefore opens the capture screen and does not reach
		// the user_scan_erweima case in onClick.
		mScan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(getActivity(), CaptureActivity.class));
			}
		});
		
		// Shows the bitmap cached in AppContext straight away; onStart may then load the stored
		// avatar URL over it.
		if (appContext.getSetHead() !=null) {
			My_head.setImageBitmap(appContext.getSetHead());
		} 
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloaded on every start, so values saved by the login or personal screens show up when
		// the user comes back to this tab.
		getUser();// 获取用户信息
		// The logged-in layout needs both name and ID to be non-empty. The guards in onClick block
		// only when both are empty.
		if (!USERNAME.equals("") && !USERID.equals("")) {
			ly_login_regist.setVisibility(View.GONE);
			ly_after_islogin.setVisibility(View.VISIBLE);
			My_Phonenumber.setText(USERNAME);
			rl_to_personal.setOnClickListener(this);
			My_head.setVisibility(View.VISIBLE);
			
			SharedPreferences preferences = getActivity().getSharedPreferences("USER", 0);
			// Reads the same "UERSHEAD" key as getUser, so the avatar URL is fetched and shown on
			// every start.
			imageLoader.displayImage(preferences.getString("UERSHEAD", ""), My_head);
			tv_intergral.setText(memberIntegral); // 在最上面显示积分
		} else {
			ly_login_regist.setVisibility(View.VISIBLE);
			ly_after_islogin.setVisibility(View.GONE);
			My_head.setVisibility(View.GONE);
		}
		
	}

	
	// 获取用户信息参数
	private void getUser() {
		// Mode 0 is Context.MODE_PRIVATE. Each getString defaults to "", so a logged-out user
		// gives empty strings, never null.
		SharedPreferences preferences = context.getSharedPreferences("USER", 0);
		// 获取用户名
		USERNAME = preferences.getString("USERNAME", "");
		// 获取用户ID
		USERID = preferences.getString("USERID", "");
		// 获取头像地址
		userhead = preferences.getString("UERSHEAD", "");
		// 获取积分
		memberIntegral = preferences.getString("Integral", "");
	}

	// 界面控件初始化
	private void initView(View view) {
		// 个人信息
		rl_to_personal = (RelativeLayout) view
				.findViewById(R.id.rl_to_personal);
		// 头像
		My_head = (CircleImageView) view.findViewById(R.id.myhead_view);
		// 登录
		tv_login = (TextView) view.findViewById(R.id.tv_login);
		// 注册
		tv_register = (TextView) view.findViewById(R.id.tv_register);
		// 用户名
		My_Phonenumber = (TextView) view.findViewById(R.id.My_Phonenumber);
		// 卡劵
		tv_card = (TextView) view.findViewById(R.id.tv_card);
		// 优惠劵
		tv_ticket = (TextView) view.findViewById(R.id.tv_ticket);
		// 积分
		tv_intergral = (TextView) view.findViewById(R.id.tv_intergral);
		// 注册登录布局
		ly_login_regist = (LinearLayout) view
				.findViewById(R.id.ly_login_regist);
		// 登录后显示
		ly_after_islogin = (LinearLayout) view.findViewById(R.id.ly_islogin);
		// 添加银行卡
		rl_addCard = (RelativeLayout) view.findViewById(R.id.rl_addCard);
		// 我的订单
		tv_myOrder = (TextView) view.findViewById(R.id.tv_myOrder);
		// 我的积分
		tv_myintegral = (TextView) view.findViewById(R.id.tv_myintegral);
		// 我的卡包
		my_cardbag = (TextView) view.findViewById(R.id.tv_myCardbag);
		// 我的优惠券
		tv_myticket = (TextView) view.findViewById(R.id.my_ticket);
		// 我的点评
		tv_myComment = (TextView) view.findViewById(R.id.tv_myComment);
		// 我的信息
		tv_myMesg = (TextView) view.findViewById(R.id.tv_myMesg);
		// 邀请好友
		tv_invite = (TextView) view.findViewById(R.id.tv_invite);
		// 意见反馈
		tv_option = (TextView) view.findViewById(R.id.tv_option);
		// 我的红包
		tv_myRedPacket = (TextView) view.findViewById(R.id.tv_myRedPacket);
		// 我的地址
		tv_myAddress = (TextView) view.findViewById(R.id.tv_myAddress);
		tv_jiangping = (TextView) view.findViewById(R.id.tv_jiangping);
		//取得分享按钮
		mShareImage = (ImageView) view.findViewById(R.id.user_share_iv);
		//扫描二维码
		user_scan_erweima = (ImageView) view.findViewById(R.id.user_scan_erweima);
		
		mShareImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showShare("哈哈哈哈哈哈");
			}
		});
				
		tv_login.setOnClickListener(this);// 登录
		tv_register.setOnClickListener(this);// 注册
		rl_addCard.setOnClickListener(this);// 添加银行卡
		tv_myOrder.setOnClickListener(this); // 我的订单
		tv_myintegral.setOnClickListener(this); // 我的积分
		my_cardbag.setOnClickListener(this); // 卡包
		tv_myticket.setOnClickListener(this); // 我的优惠券
		tv_myComment.setOnClickListener(this); // 我的点评
		tv_myMesg.setOnClickListener(this); // 我的信息
		tv_invite.setOnClickListener(this);// 邀请好友
		tv_option.setOnClickListener(this); // 意见反馈
		tv_myRedPacket.setOnClickListener(this); // 我的红包
		tv_myAddress.setOnClickListener(this); // 我的地址
		tv_jiangping.setOnClickListener(this);
		user_scan_erweima.setOnClickListener(this);
	}


	// 分享按钮，目前直接发起支付
	private void showShare(String string) {
		
		pay();

	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Every view registered in initView shares this dispatcher, which is keyed by view ID.
		switch (v.getId()) {
		case R.id.rl_addCard:
			// This test blocks only when name and ID are both empty. If exactly one is stored, the
			// card screen still opens.
			if (USERNAME.equals("") && USERID.equals("")) {
				Toast.makeText(getActivity(), "亲!您还没有登录呢",
						Toast.LENGTH_SHORT).show();
			} else {
				// 添加银行卡
				intent = new Intent(context, AddBankCardActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.user_scan_erweima:
			pay();
			break;
		case R.id.rl_to_personal:
			if (USERNAME.equals("") && USERID.equals("")) {
				Toast.makeText(getActivity(), "亲!您还没有登录呢",
						Toast.LENGTH_SHORT).show();
			} else {
				// 个人信息
				intent = new Intent(context, PersonalActivity.class);
				// The request code is matched in onActivityResult, which redraws the avatar when
				// the personal screen returns.
				startActivityForResult(intent, 2015);
			}
			break;
		case R.id.tv_login:
			// 登录
			intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_register:
			// 注册
			intent = new Intent(context, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_myOrder:
			// 我的订单
			if (USERNAME.equals("") && USERID.equals("")) {
				Toast.makeText(getActivity(), "亲!您还没有登录呢",
						Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(context, MyOrderActivity.class);
				// The order screen receives the ID under "userId", while the comment screen below
				// receives it under "memberId".
				intent.putExtra("userId", USERID);
				startActivity(intent);
			}
			break;
		case R.id.tv_myintegral:
			// 我的积分
			if (USERNAME.equals("") && USERID.equals("")) {
				Toast.makeText(getActivity(), "亲!您还没有登录呢",
						Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(context, MyIntergral.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_myCardbag:
			// 卡包
			if (USERNAME.equals("") && USERID.equals("")) {
				Toast.makeText(getActivity(), "亲!您还没有登录呢",
						Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(context, MyCrardBagActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.my_ticket:
			// 我的优惠券
			if (USERNAME.equals("") && USERID.equals("")) {
				Toast.makeText(getActivity(), "亲!您还没有登录呢",
						Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(context, MyTicket.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_myComment:
			// 我的点评
			if (USERNAME.equals("") && USERID.equals("")) {
				Toast.makeText(getActivity(), "亲!您还没有登录呢",
						Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(context, MyComment.class);
				intent.putExtra("memberId", USERID);
				startActivity(intent);
			}
			break;
		case R.id.tv_myMesg:
			// 我的消息
			if (USERNAME.equals("") && USERID.equals("")) {
				Toast.makeText(getActivity(), "亲!您还没有登录呢",
						Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(context, MyMessageActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_invite:
			// 邀请好友
			if (USERNAME.equals("") && USERID.equals("")) {
				Toast.makeText(getActivity(), "亲!您还没有登录呢",
						Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(context, UserInvite.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_option:
			// 意见反馈
			if (USERNAME.equals("") && USERID.equals("")) {
				Toast.makeText(getActivity(), "亲!您还没有登录呢",
						Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(context, FeebBackActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_myRedPacket:
			// 我的红包
			if (USERNAME.equals("") && USERID.equals("")) {
				Toast.makeText(getActivity(), "亲!您还没有登录呢",
						Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(context, MyRedBagActivity2.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_jiangping:
			// 我的奖品
			if (USERNAME.equals("") && USERID.equals("")) {
				Toast.makeText(getActivity(), "亲!您还没有登录呢",
						Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(context, MyJiangpingDetailActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.tv_myAddress:
			// 我的地址
			if (USERNAME.equals("") && USERID.equals("")) {
				Toast.makeText(getActivity(), "亲!您还没有登录呢",
						Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(context, ConmentUserAddressActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	// 请求支付流水号并启动银联支付
	
	public void pay() {
		// Built from the application context so that the queue does not keep a reference to the
		// activity.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
		}
		// The order ID is fixed in the query string, so every call requests the same order.
		String url = Constants.SERVER + "/cxlm_webservice/api/pay?orderId=20151228115604" ;
		Log.i("Pay", "url:" + url);
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The callback can arrive after the fragment has detached. getActivity() is then
				// null, and the toast or plugin call would fail.
				if (getActivity() == null) {
					return;
				}
				try {
					Log.i("Pay", "requst:" + response);
					JSONObject jsonObject = new JSONObject(response);
					// getString throws JSONException when "result" or "parameter" is missing. The
					// catch below shows the same failure toast as a non-"success" result.
					if (jsonObject.getString("result").equals("success")) {
						// The "parameter" value is passed as the transaction number to
						// UPPayAssistEx.startPayByJAR, which opens the plugin's PayActivity.
						String tn = jsonObject.getString("parameter");
						//启动支付流程
						UPPayAssistEx.startPayByJAR(getActivity(), PayActivity.class, null, null, tn, "01");
					} else {
						Toast.makeText(getActivity(), "下单失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "下单失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (getActivity() == null) {
					return;
				}
				// Volley calls this for timeouts, connection failures and HTTP error statuses.
				Toast.makeText(getActivity(), "网络异常，请重试", Toast.LENGTH_SHORT).show();
			}
		});
		// Queuing is asynchronous, so pay() returns before any response and the listeners above
		// run later on the main thread.
		requestQueue.add(request);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so the avatar is redrawn from AppContext even if the personal
		// screen was cancelled.
		if (requestCode==2015) {
			My_head.setImageBitmap(appContext.getSetHead());
		}
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the queue prevents pending requests from being dispatched. Resetting it to null
		// lets a later pay() build a fresh queue.
		if (requestQueue != null) {
			requestQueue.stop();
			requestQueue = null;
		}
		//关闭 SDK
		ShareSDK.stopSDK(getActivity());
	}
	
}
