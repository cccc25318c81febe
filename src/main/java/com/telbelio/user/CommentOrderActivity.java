/*
 * Lets the user rate and comment in one of two modes chosen by intent extras. With an "orderId"
 * extra it fetches "order/<id>" through HttpGetThread into handler, which fills the product views
 * and stores memberId and proId for the later post. With a "businId" extra it fetches
 * "business/<id>" into handler3 and hides the order-only rows. The submit button posts the form to
 * "comment" through HttpPostThread into handler2, which on success returns a result or opens the
 * order list, then finishes. All three Handlers are built on the main thread, so their callbacks
 * run there after onCreate returns.
 */
package com.telbelio.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telbelio.application.AppContext;
import com.telbelio.main.GoosDetail;
import com.telbelio.main.R;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.HttpPostThread;
import com.telbelio.thread.ThreadPoolUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentOrderActivity extends Activity 
{
	// 评语分数
	private RatingBar rb_content_servicelevre;
	// 商家名
	private TextView tv_coment_order_contentName;
	// 图片
	private ImageView iv_coment_order_content_pic;
	// 标题
	private TextView tv_coment_order_title;
	// 具体描写
	private TextView tv_coment_order_title_details;
	// 时间
	private TextView tv_coment_order_time;
	// 交易数量
	private TextView tv_coment_order_myconment_countNum;
	// 输入评论内容
	private EditText tv_input_bankcardInformation;
	// 提交评论的按钮
	private TextView tv_commit_conment;
	// userId
	private String memberId;
	// 从订单跳转到评论 所携带的数据
	private String orderId;
	/**
	 * Both are filled only from the order response in handler; they stay null until that response
	 * is parsed.
	 */
	private String proId;
	private String businessId;
	
	 /**
	  * Set to true only when the launching intent carries a true "isFormCommentActivity" extra; it
	  * decides which exit path handler2 takes after a successful post.
	  */
	 Boolean isFormCommentActivity=false;
	/**
	 * These two rows show order details and are hidden in business mode.
	 */
	RelativeLayout comment_order_num;
	LinearLayout comment_order_lineare_name;
	// 进度条
	private ProgressBar progressBar;
	
	 private ImageView iv_conment_order_back;//返回上一个活动
	/**
	 * Sent as businessId in order mode. It is read from the "MyBusinessId" extra that the order
	 * detail screen puts, not from the order response.
	 */
	String MyBusinessId="";
	 
	//加载订单信息
	Handler handler=new Handler()
	{
		// Handles the order GET reply. Any what other than 404, 100 or 200 is ignored apart from
		// hiding the progress bar.
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			progressBar.setVisibility(View.GONE);
			if (msg.what==404)
			{
				Toast.makeText(getApplication(), "找不到地址", Toast.LENGTH_SHORT).show();
			}
			else if (msg.what==100)
			{
				Toast.makeText(getApplication(), "传输失败", Toast.LENGTH_SHORT).show();
			}
			else if (msg.what==200) 
			{
				String result=(String) msg.obj;
				if (result!=null) 
				{
					Log.i("CommentOrder", "-------------:"+result);
					try 
					{
						JSONObject jsonObject=new JSONObject(result);
						
						//加载图片
						DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisc(true)
						.displayer(new RoundedBitmapDisplayer(5)).build();
						
						 // Every getString here throws JSONException on a missing key, so one
						 // absent field stops the rest. If "proImg" is missing, no view is filled
						 // and memberId stays null.
						 ImageLoader.getInstance().displayImage(jsonObject.getString("proImg"),
									iv_coment_order_content_pic,
									options);
						 Log.i("CommentOrder", "-----proImg------"+jsonObject.getString("proImg"));
						 
						 // memberId and proId kept here are what the order-mode submit sends.
						 memberId=jsonObject.getString("memberId");
						 proId = jsonObject.getString("proId");
					 businessId = jsonObject.getString("businessId");
						 
						 tv_coment_order_contentName.setText(jsonObject.getString("businessName"));
						 tv_coment_order_title.setText(jsonObject.getString("proName"));
						 tv_coment_order_title_details.setText(jsonObject.getString("proDescribe"));
						 tv_coment_order_time.setText(jsonObject.getString("createDate"));
					} 
					catch (JSONException e) 
					{
						Log.e("CommentOrder", "------------json解析错误");
						e.printStackTrace();
					}
				}
			}
		};
	};
	//提交订单信息
	Handler handler2=new Handler()
	{
		// Handles the POST reply to "comment"; the success code checked here is 2015, not the 200
		// used by the GET handlers.
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			progressBar.setVisibility(View.GONE);
			Log.i("CommentOrder", "--------requestCode-------"+msg.what);
			if (msg.what==404)
			{
				Toast.makeText(getApplication(), "找不到地址", Toast.LENGTH_SHORT).show();
			}
			else if (msg.what==100)
			{
				Toast.makeText(getApplication(), "传输失败", Toast.LENGTH_SHORT).show();
			}
			else if (msg.what==2015) 
			{
				String result=(String) msg.obj;
				if (result!=null) 
				{
					Log.i("CommentOrder", "--------------"+result);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						// The result string is compared exactly, so only "success" and "false" get
						// a toast; any other value, or a missing key, only logs or does nothing.
						if (jsonObject.getString("result").equals("success")) {
							Toast.makeText(CommentOrderActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
							// Opened from the comment list, so the result goes back to the caller
							// with the user id and no new screen starts.
							if (isFormCommentActivity) {
								 Intent intent=new Intent(CommentOrderActivity.this,MyComment.class);
								 intent.putExtra("userId", memberId);
								 setResult(RESULT_OK, intent);
								 
							}else 
							{
								// Order mode starts MyOrderActivity afresh; business mode only
								// sets RESULT_OK for the caller.
								if (getIntent().getStringExtra("businId")==null) 
								{
									Intent intent=new Intent(CommentOrderActivity.this,MyOrderActivity.class);
									intent.putExtra("userId", memberId);
								startActivity(intent);	
								}else 
								{
									 Intent detali=new Intent(CommentOrderActivity.this,GoosDetail.class);
								setResult(RESULT_OK, detali);
								}
								
							}
							// Runs on every success path, including after startActivity, so this
							// screen never stays on the back stack once the comment is accepted.
							finish();
							 
						} else if (jsonObject.getString("result").equals("false")){
							Toast.makeText(CommentOrderActivity.this, "评价失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Log.i("CommentOrder", "---------------评价出错了");
						e.printStackTrace();
					}
				}
			}
		};
	};
	
	 //加载商家信息
	Handler handler3=new Handler()
	{
		// Handles the business GET reply. Unlike the other two, it does not touch progressBar.
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			if (msg.what==404)
			{
				Toast.makeText(CommentOrderActivity.this, "找不到地址", Toast.LENGTH_SHORT).show();
			}
			else if (msg.what==100)
			{
				Toast.makeText(CommentOrderActivity.this, "传输失败", Toast.LENGTH_SHORT).show();
			}
			else if (msg.what==200) 
			{
				String result=(String) msg.obj;
				if (result!=null) 
				{
					Log.i("devtag:", "-----result-----"+result);
					try 
					{
						JSONObject jsonObject=new JSONObject(result);
						
						//加载图片
						DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisc(true)
						.displayer(new RoundedBitmapDisplayer(5)).build();
						
						 // Business mode reuses the product image, title and detail views for the
						 // business logo, name and description; the name and time views stay
						 // hidden or unset.
						 ImageLoader.getInstance().displayImage(jsonObject.getString("businessLogo"),
									iv_coment_order_content_pic,
									options);
						 	 tv_coment_order_title.setText(jsonObject.getString("businessName"));
							 tv_coment_order_title_details.setText(jsonObject.getString("businessDesc"));
						 
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
						
				
				}
	
			}
		
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conment_order);
		
		// getStringExtra returns null when the extra is absent, which overwrites the "" default.
		MyBusinessId=getIntent().getStringExtra("MyBusinessId");
		
		if (getIntent().getBooleanExtra("isFormCommentActivity", false)) {
			isFormCommentActivity=true;
		}
		//获取订单号
		if (getIntent().getStringExtra("orderId")!=null) 
		{
			 orderId=getIntent().getStringExtra("orderId");
			 
			 // The GET starts before findView, which is fine: handler only runs on the main looper
			 // after onCreate has found the views.
			 String url="order/"+orderId;
			 Log.i("CommentOrderActivity", "------orderId------"+orderId);
				// 建立线程池
				ThreadPoolUtils.execute(new HttpGetThread(handler, "", url));
		}
		
		// 寻找组件
		findView();
		
		// Must follow findView because it hides comment_order_num and comment_order_lineare_name.
		// Both extras can be present at once, in which case both GETs are sent.
		if (getIntent().getStringExtra("businId")!=null) 
		{
			String url="business/"+getIntent().getStringExtra("businId");
			Log.i("CommentOrderActivity", "------businId------"+getIntent().getStringExtra("businId"));
	
			// 建立线程池
			ThreadPoolUtils.execute(new HttpGetThread(handler3, "", url));
			comment_order_num.setVisibility(View.GONE);
			comment_order_lineare_name.setVisibility(View.GONE);
			
		}
		// Assigned in onCreate before any handler callback can run, since those run only after
		// onCreate returns.
		progressBar = new ProgressBar(this);
		progressBar.setVisibility(View.VISIBLE);
		// 给提交的按钮添加点击事件
		tv_commit_conment.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				//获取评价输入的内容
				String comment=tv_input_bankcardInformation.getText().toString();
				
				// Only an exactly empty string is rejected; text of spaces passes and is posted.
				if (comment.equals("")) {
					Toast.makeText(getApplication(), "评论内容不能为空", Toast.LENGTH_SHORT).show();
				}else {
					//评论server
					ArrayList<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("comCont", comment));
					// The float rating is cast down, so 3.5 stars is sent as "3" and 0.5 as "0".
					nameValuePairs.add(new BasicNameValuePair("comLevel", ""+(int) rb_content_servicelevre.getRating()));
					
					// Business mode has no order response, so the user id comes from AppContext
					// and proId and orderId are sent as empty strings.
					if (getIntent().getStringExtra("businId")!=null) 
					{
						nameValuePairs.add(new BasicNameValuePair("memberId",((AppContext)getApplication()).getUSERID()));
						 
						
						 nameValuePairs.add(new BasicNameValuePair("businessId",getIntent().getStringExtra("businId")));
						nameValuePairs.add(new BasicNameValuePair("proId", ""));
						 nameValuePairs.add(new BasicNameValuePair("orderId",""));
						 
					} else 
					{
						// If the user submits before the order reply arrives, memberId and proId
						// are still null here.
						nameValuePairs.add(new BasicNameValuePair("memberId",memberId));
						nameValuePairs.add(new BasicNameValuePair("businessId", MyBusinessId));
						nameValuePairs.add(new BasicNameValuePair("proId", proId));
						nameValuePairs.add(new BasicNameValuePair("orderId",orderId));
					}
					
					String url="comment";
					Log.i("CommentOrderAcvitity", "---------"+nameValuePairs.toString());
					// 建立线程池
					ThreadPoolUtils.execute(new HttpPostThread(handler2,url,"PostNameValue",nameValuePairs));
				}
				
			}
		});
	}


	/**
	 * Binds the layout views and the back button, which just finishes without a result.
	 */
	void findView() 
	{
		// 获取评价的组件
		rb_content_servicelevre=(RatingBar) findViewById(R.id.rb_content_servicelevre);
		// 获取订单名字组件
		tv_coment_order_contentName=(TextView) findViewById(R.id.tv_coment_order_contentName);
		// 寻找图片
		iv_coment_order_content_pic=(ImageView) findViewById(R.id.iv_coment_order_content_pic);
		// 交易标题
		tv_coment_order_title=(TextView) findViewById(R.id.tv_coment_order_title);
		// 具体描述
		tv_coment_order_title_details=(TextView) findViewById(R.id.tv_coment_order_title_details);
		// 交易时间
		tv_coment_order_time=(TextView) findViewById(R.id.tv_coment_order_time);
		// 我的交易数量
		tv_coment_order_myconment_countNum=(TextView) findViewById(R.id.tv_coment_order_myconment_countNum);
		// 评论输入框
		tv_input_bankcardInformation=(EditText) findViewById(R.id.tv_input_bankcardInformation);
		// 提交按钮
		tv_commit_conment=(TextView) findViewById(R.id.tv_commit_conment);
		
		//返回按钮
		iv_conment_order_back=(ImageView) findViewById(R.id.iv_conment_order_back);
		iv_conment_order_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		
		comment_order_num=(RelativeLayout) findViewById(R.id.comment_order_num);
		comment_order_lineare_name=(LinearLayout) findViewById(R.id.comment_order_lineare_name);
		
	}

  
}
