/*
 * Shows the ways a user can earn points, plus a list of products priced in points loaded from the
 * server. onCreate reads the invite code and user id from two preference files, binds the views,
 * requests the first page and sets the list's item click. The array reply becomes one string map
 * per product in integralList, after which initListView builds the adapter that draws those maps.
 * The rows above the list open other screens from onClick; two of them depend on the invite code
 * or user id, which onResume re-reads each time the screen comes back to the front.
 */
package com.telbelio.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.application.AppContext;
import com.telbelio.config.Constants;
import com.telbelio.integral.IntegralMoreActivity;
import com.telbelio.integral.IntergralExchange;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.user.LoginActivity;
import com.telbelio.user.MyOrderActivity;
import com.telbelio.user.RegisterActivity;
import com.telbelio.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赚积分
 */
public class MakeIntegral extends BaseActivity implements View.OnClickListener {


	

	private ImageView iv_back;
	private RelativeLayout rl_my_intergralExchange;/* 积分兑换 */
	private TextView my_intergalDetial; /* 我的积分 */
	private RelativeLayout rl_new_giveIntergral; /* 新用户赠送积分 */
	private RelativeLayout rl_expense; /* 消费返积分 */
	private RelativeLayout rl_expense_evaluate; /* 消费评价返积分 */
	private RelativeLayout rl_share; /* 分享返积分 */
	private RelativeLayout rl_lucky_draw; /* 幸运大抽奖 */
	private RelativeLayout rl_experience; /* 体验赚积分 */
	private RelativeLayout lv_Redemptionmission; /* 兑换任务 */
	private ImageView img_user_is;
	private TextView tv_new_giveIntergral_value;
	private AppContext appContext;
	private MyListView m_listview;
	private CommonAdapter<Map<String, String>> adapter;
	private Intent intent;
	String userCode,USERID;
	/**
	 * Shared by the response parser, the adapter and the item click: rows are appended here, drawn
	 * from here, and a clicked position indexes straight into it.
	 */
	private List<Map<String, String>> integralList = new ArrayList<Map<String, String>>();

	/**
	 * Paging and filter values passed unchanged into the single product request made in initDate;
	 * nothing in this class changes them.
	 */
	private int mStart=0;
	private int Size=10;
	private String defaultSort = null;
	private int areaId = 0;
	private int businessType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_integral);
		appContext = (AppContext) getApplication();
		// A missing invite code or user id is stored as an empty string, and onClick tests for
		// that empty value.
		userCode = getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE).getString("INVITECODE", "");
		USERID = getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("USERID", "");
		findViewById();
		initView();
		initDate();
		myOnItemClick();
		
	}

	/* 初始化ListView */
	private void initListView() {
		// A new adapter is made over integralList each time a reply arrives; because the list
		// itself is passed, rows added earlier stay visible. convert fills one row from one map,
		// and the picture URL is the server base plus the upload folder plus proImg.
		adapter = new CommonAdapter<Map<String, String>>(this, integralList,
				R.layout.item_makeintegral_more) {

			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {
				helper.setText(R.id.tv_news_title, item.get("proName"));
				helper.setText(R.id.tv_content_desc, item.get("proDescribe"));
				helper.setText(R.id.tv_proStock,
						"剩余数" + item.get("transNum"));// 售出 和剩余数
				helper.setText(R.id.tv_integral, "积分" + item.get("integral"));
				helper.setTextWithLine(R.id.tv_beforePrice,
						"￥" + item.get("proPrice"));
				helper.setText(R.id.item_nearby_all_count, item.get("proStock"));
				helper.setImageByUrl(R.id.iv_content_pic,
						Constants.SERVER + "/hdyx_admin/uplodfile/"
								+ item.get("proImg"));
			}

		};
		adapter.notifyDataSetChanged();
		m_listview.setAdapter(adapter);
		
	}

	/**
	 * 跳转积分商品详情
	 */

	private void myOnItemClick() {
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent detali = new Intent(MakeIntegral.this, IntergralExchange.class);
				Bundle bundle = new Bundle();
				// position indexes integralList directly, so list rows must keep the same order as
				// the list. The three values travel inside one Bundle under the BusinessID extra,
				// so the detail screen has to read that bundle rather than separate extras.
				bundle.putString("businessId", integralList.get(position).get("businessId"));
				bundle.putString("proId", integralList.get(position).get("proId"));
				bundle.putString("img", integralList.get(position).get("proImg"));
				detali.putExtra("BusinessID", bundle);
				startActivity(detali);
			}
		});
	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_my_intergralExchange = (RelativeLayout) findViewById(R.id.rl_my_intergralExchange);
		my_intergalDetial = (TextView) findViewById(R.id.my_intergalDetial);
		rl_new_giveIntergral = (RelativeLayout) findViewById(R.id.rl_new_giveIntergral);
		rl_expense = (RelativeLayout) findViewById(R.id.rl_expense);
		rl_expense_evaluate = (RelativeLayout) findViewById(R.id.rl_expense_evaluate);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		rl_lucky_draw = (RelativeLayout) findViewById(R.id.rl_lucky_draw);
		rl_experience = (RelativeLayout) findViewById(R.id.rl_experience);
		lv_Redemptionmission = (RelativeLayout) findViewById(R.id.lv_Redemptionmission);
		m_listview = (MyListView) findViewById(R.id.list_moreIntergral_details);
		img_user_is = (ImageView) findViewById(R.id.img_user_is);
		tv_new_giveIntergral_value = (TextView) findViewById(R.id.tv_new_giveIntergral_value);
	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
		rl_my_intergralExchange.setOnClickListener(this);
		// A non-empty point total is shown with the user badge and hides the new-user gift value;
		// an empty total shows 0 and leaves both views as the layout set them.
		if (!(appContext.getMemberIntegral().equals(""))) {
			my_intergalDetial.setText(appContext.getMemberIntegral());
			img_user_is.setVisibility(View.VISIBLE);
			tv_new_giveIntergral_value.setVisibility(View.GONE);
			
		}else{
			my_intergalDetial.setText("0");
			
		}
		rl_new_giveIntergral.setOnClickListener(this);
		rl_expense.setOnClickListener(this);
		rl_expense_evaluate.setOnClickListener(this);
		rl_share.setOnClickListener(this);
		rl_lucky_draw.setOnClickListener(this);
		rl_experience.setOnClickListener(this);
		lv_Redemptionmission.setOnClickListener(this);
	}

	
	private void initDate() {
		// Loads one page only: start 0, size 10, with the default filters.
		netIntegral(mStart,Size,businessType,areaId,defaultSort);
		
	}
	
	/*初始化加载网络数据*/
	public void netIntegral(int start,int size,int businessType,int areaId,String defaultSort){
		// With the default fields the query reads
		// ?proType='JF'&pageStartIndex=0&pageSize=10&businessType=0&areaId=0&defaultSort=null,
		// since Java writes a null String as the text null.
		String url = Constants.SERVER + "/cxlm_webservice/api/product"
				+ "?proType=" + "'JF'" + "&pageStartIndex=" + start + "&pageSize=" + size
				+ "&businessType=" + businessType + "&areaId=" + areaId
				+ "&defaultSort=" + defaultSort;
		// Type 0 selects the array request whose reply fills the product list.
		getJSONByVolley(url, 0);
	}
	private void getJSONByVolley(String JSONDataUrl, int type) {
		// One request queue is shared by this activity and stopped in onDestroy. type 1 only logs
		// the object reply; any other type parses an array into integralList.
		RequestQueue requestQueue = getRequestQueue();
		if (type==1) {
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					Request.Method.GET, JSONDataUrl, new Response.Listener<JSONObject>() {
						public void onResponse(JSONObject response) {
							System.out.println("response=" + response);
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							System.out.println("sorry,Error");
						}
					});

			requestQueue.add(jsonObjectRequest);
		}else{
			JsonArrayRequest jsonArrayRequest = 
					new JsonArrayRequest(Request.Method.GET, 
		            JSONDataUrl, 
		            new Response.Listener<JSONArray>() {  
		                    @Override  
		                    public void onResponse(JSONArray jsonArray){    
		                        Log.i("jsonArray", jsonArray.toString());  
		                        // Each element is parsed into a fresh map. getString throws
		                        // JSONException when a key is missing, so that element is skipped
		                        // whole, because the add at the end of the try is never reached,
		                        // while the remaining elements are still read.
		                        for (int i = 0; i < jsonArray.length(); i++) {      
		                           
									try {
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										Map<String, String> map=new HashMap<String, String>();
										
										map.put("proId", jsonObject.getString("proId"));
										map.put("businessId", jsonObject.getString("businessId"));
										map.put("proName", jsonObject.getString("proName"));
										map.put("proType", jsonObject.getString("proType"));// 商品类型
										map.put("proPrice", jsonObject.getString("proPrice"));// 普通价格
										map.put("vipPrice", jsonObject.getString("vipPrice"));// VIP价格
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
									integralList.add(map);
								} catch (JSONException e) {
									e.printStackTrace();
								}
		                        }       
		                       
		                      
		                        // Runs even for an empty array, so the list is rebuilt after every
		                        // successful reply; Volley delivers responses on the main thread,
		                        // which allows this view work.
		                        initListView();  
		                    }    
		                },  
		                new Response.ErrorListener() {  
		                    // Failures show a message, and the list keeps its previous contents.
		                    @Override  
		                    public void onErrorResponse(VolleyError volleyError) {  
		                        Toast.makeText(MakeIntegral.this, "加载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
		                    }  
		                }  
		            ); 
			requestQueue.add(jsonArrayRequest);
		}
	}
	

	@Override
	public void onClick(View v) {
		// Rows with no login requirement open their screen at once; the evaluate row needs a user
		// id and the share row needs an invite code.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_my_intergralExchange:
			openActivity(IntergralConversion.class);

			break;
			/* 新用户注册赠送积分 */
		case R.id.rl_new_giveIntergral:
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("fromMakeIntegral", "yes");
			startActivity(intent);
			break;
		case R.id.rl_expense:
			openActivity(Favroble.class);

			break;
			/* 消费后评价获得积分 */
		case R.id.rl_expense_evaluate:
			// USERID is the value read in onCreate or the last onResume, so a login made on
			// another screen counts once this screen is shown again.
			if (USERID.equals("")) {
				Toast.makeText(this, "亲!您还没有登录呢", Toast.LENGTH_SHORT).show();
			} else {
				Intent it = new Intent(this, MyOrderActivity.class);
				it.putExtra("userId", USERID);
				startActivity(it);
			}
			break;
			/* 每日分享获得积分 */
		case R.id.rl_share:
			// Without an invite code the user is sent to login; with one, a share text carrying
			// the code is built and handed to showShare.
			if (userCode.equals("")) {
				Toast.makeText(this, "邀请码为空,请登录", Toast.LENGTH_SHORT).show();
				openActivity(LoginActivity.class);
			} else {
				String word ="我的邀请码为：" + userCode + " ,下载app注册时，填写邀请码，即可获得50积分  " + "http://app.demo.example";
				showShare(word);
			}
			
			break;
			/* 积分大转盘 */
		case R.id.rl_lucky_draw:
			openActivity(Lock_lottery.class);
			
			break;
			/* 体验走起 */
		case R.id.rl_experience:
			openActivity(ExperienceListActivity.class);
			
			break;
			/* 兑换 */
		case R.id.lv_Redemptionmission:
			openActivity(IntegralMoreActivity.class);
				
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every return to the front so the share and evaluate checks in onClick see a
		// login or logout made elsewhere.
		userCode = getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE).getString("INVITECODE", "");
		USERID = getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("USERID", "");
	}

	private void showShare(String w) {
		// Each call builds a new OnekeyShare, sets title, text and link, then opens the ShareSDK
		// share dialog over this activity, with single sign-on through installed clients turned
		// off.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle("最爱游");
		// text是分享文本，所有平台都需要这个字段
		oks.setText(w);
		// url在微信、Facebook等平台中使用
		oks.setUrl("http://app.demo.example");
		// 启动分享GUI
		oks.show(this);
	}
}
