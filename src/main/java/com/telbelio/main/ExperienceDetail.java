/*
 * Shows the detail screen for one recruiting activity, chosen by the "activProId" and
 * "activeStatus" intent extras, and fills it from several server requests. onCreate binds the
 * views first. initData then starts the detail request, which setUrl handles and which in turn
 * requests the banner images; it also starts the applicant requests (getUser, plus an
 * HttpGetThread whose reply goes to handler2) and the past-activity request. Images are drawn
 * through the ImageLoader singleton that initImageLoader configures. Both setUrl and handler2
 * write the count label from the shared num and relNum fields, so whichever reply arrives last
 * sets the final text. After login and status checks the apply button opens
 * ExperienceCommitActivity, and a successful result reloads the applicant list.
 */
package com.telbelio.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.TiyanshiAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.application.AppContext;
import com.telbelio.bean.ExperienceBaoming;
import com.telbelio.bean.ExperienceBean;
import com.telbelio.bean.TiyanBean;
import com.telbelio.config.Constants;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.user.LoginActivity;
import com.telbelio.utils.NetworkImageHolderView;
import com.telbelio.utils.ViewUtil;
import com.telbelio.utils.WebSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线体验详情
 */
public class ExperienceDetail extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back; // 返回按钮

	private ConvenientBanner convenientBanner;// 顶部的轮播图
	private AppContext appContext;
	private ExperienceBean experienceBean;
	private TextView experience_name;// 名称
	private TextView experience_desc;// 说明
	private TextView comment_title; // 标题
	
	private WebView experent_pro_cont;// 产品描述
	private ImageView experent_commet_pic;
	private TextView user_all_content;
	private LinearLayout ll_experience_more;// 更多按钮
	private TextView next_commet_detail;// 更多
	private TextView tv_text;
	/**
	 * Process-wide singleton shared by every displayImage call here; initImageLoader configures it
	 * at the end of onCreate.
	 */
	private ImageLoader imagerloader = ImageLoader.getInstance();
	private String[] imagesUrl = new String[3];
	/**
	 * Banner image URLs, each built from Constants.SERVER and an "imgLink" value; entries are only
	 * appended, so each banner reply adds to whatever is already held.
	 */
	private List<String> imgurl = new ArrayList<String>();
	/**
	 * Filled by getExperienceMore with one map per activity holding proName, proDescribe, addDate,
	 * proImg and proId; entries are appended and never cleared here.
	 */
	private List<Map<String, String>> integralList = new ArrayList<Map<String, String>>();

	private ImageView user_one_baoming_head;// 报名人头像;
	private ImageView user_two_baoming_head;//
	private ImageView user_three_baoming_head;//
	private TextView user_one_baoming_neam;// 用户名;
	private TextView user_two_baoming_neam;//
	private TextView user_three_baoming_neam;//
	private TextView user_one_baoming_tiem;// 报名时间;
	private TextView user_two_baoming_tiem;//
	private TextView user_three_baoming_tiem;//
	private LinearLayout jinqing_qidai_ll;
	private ListView tiyanshi_listview;
	/**
	 * Applicants parsed by getUser; each call appends to this list, and only the first entry is
	 * shown.
	 */
	private List<ExperienceBaoming> baomings = new ArrayList<ExperienceBaoming>();
	/**
	 * Members read from the detail reply's "actRelBeanList"; this list backs tiyanshiAdapter.
	 */
	private List<TiyanBean> tiyans = new ArrayList<TiyanBean>();
	private TiyanshiAdapter tiyanshiAdapter;
	private ImageView huigu_one_baoming_head;// 限时回馈图片;
	private TextView huigu_one_baoming_neam;// 描述;
	private TextView huigu_three_baoming_tiem;// 结束时间;
	
	private LinearLayout huigu_one, huigu_two, huigu_three;

	/**
	 * Starts as the intent extra and is overwritten in setUrl with the server's "activProId", the
	 * value that later list reloads, the commit screen and tijiao use.
	 */
	private String activProId;// 活动编号
	private WebSet webSet;

	private String productName;// 标题
	private String productDesc;// 简介
	private String businessLogo;// 图标路径
	private ImageView intregral_detail_commet_share;
	
	private Button btn_commit;
	private EditText et_reason;
	
	/**
	 * The intent extra, compared with "01", "02" and "03" in initData to set the button label and
	 * in onClick to decide what a tap does; it must be present, since equals is called on it
	 * directly.
	 */
	private String activeStatus;
	private AlertDialog builder; 
	ProgressDialog progressDialog;
	/**
	 * Toasts for what 404 or 100 and ignores 200. For 2015 it treats obj as the submit reply: it
	 * toasts only on the exact text "success", then, whatever the text, reloads the applicant list
	 * through handler2 and rebinds the adapter.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 200) {

			} else if (msg.what == 2015) {
				String result = (String) msg.obj;
				if (result != null) {
					String Regres = (String) msg.obj;
					Log.i("------Regres2----", Regres);
					if (Regres.equals("success")) {
						Toast.makeText(ExperienceDetail.this, "提交成功！",Toast.LENGTH_SHORT).show();
					}
					String url = "activity/activeResultList?activProId="+ activProId;
					ThreadPoolUtils.execute(new HttpGetThread(handler2, "", url));
					mListView.setAdapter(adapter);
				}
			}
			return true;
		}
	});	

	private ListView mListView;

	private String isEnroll;

	/**
	 * Receives the applicant-list reply from HttpGetThread. Codes 404 and 100 only add a toast;
	 * parsing still runs whenever obj is a non-null String, which Gson turns into
	 * ExperienceBaoming objects and then into maps for the shared adapter.
	 */
	Handler handler2 = new Handler(new Handler.Callback() {
		@SuppressWarnings("unused")
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 200) {

			}
			String result = (String) msg.obj;
			if (result != null) {
				Log.i("ExperienceDetail", "-----报名列表-----" + result);
				Gson gson = new Gson();
				List<ExperienceBaoming> baoMingBeans = gson.fromJson(result,
						new TypeToken<List<ExperienceBaoming>>() {
						}.getType());
				List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
				// Clearing before rebuilding keeps repeated reloads (from initData, onResume,
				// onActivityResult and handler) from stacking duplicate rows in baoMingListMap,
				// which the adapter reads directly.
				baoMingListMap.clear();
				for (int i = 0; i < baoMingBeans.size(); i++) {
					ExperienceBaoming baoMingBean = baoMingBeans.get(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("memberName", baoMingBean.getMemberName());
					map.put("memberPhone", baoMingBean.getMemberPhone());
					map.put("startDate", baoMingBean.getStartDate());
					// A row whose memberId equals the logged-in user's id greys the button and
					// sets its label to "已报名"; onClick checks that label to block a second
					// application. Each entry's memberId must be non-null, because equals is
					// called on it.
					if (baoMingBean.getMemberId().equals(appContext.getUSERID())) {
						havedBaoming = true;
						btn_apply_immediately.setText("已报名");
						btn_apply_immediately.setBackgroundColor(getResources()
								.getColor(R.color.gray));
					}
					// The count text is rewritten on every pass, so the last entry's relNum wins;
					// for example relNum "2" with num "20" gives ":2 招募名额:20". A null or literal
					// "null" relNum shows ":0" instead.
					user_all_content.setText(":" + baoMingBean.getRelNum()
							+ " 招募名额:" + num);
					
					if (baoMingBean.getRelNum() == null || baoMingBean.getRelNum().equals("null")) {
						user_all_content.setText(":0   招募名额:" + num);
					}
					
					Log.i("ExpedrienceDetail", "--------RelNum--------"
							+ baoMingBean.getRelNum());
					mapList.add(map);
					baoMingListMap.add(map);
					// Kept so that setUrl, if its reply arrives later, shows the same count next
					// to the stock it reads.
					relNum = baoMingBean.getRelNum();
				}

				// With an empty list the loop never runs, so the count is set here to ":0" against
				// the current num.
				if (baoMingBeans.size() == 0) {
					user_all_content.setText(":0 招募名额:" + num);

					Log.i("ExpedrienceDetail", "--------baoMingBeans.size()--------" + ":0 招募名额:" + num);

				}
				Log.i("ExpedrienceDetail", "--------baoMingBeans.size()--------" + baoMingBeans.size());
				
				// The adapter already holds baoMingListMap, so notifying it is enough to redraw
				// the rows.
				adapter.notifyDataSetChanged();
			}
			return true;
		}
	});
	private LinearLayout recrit_detail_ll;
	boolean havedBaoming = false;
	private CommonAdapter<Map<String, String>> adapter;
	private List<Map<String, String>> baoMingListMap = new  ArrayList<Map<String, String>>();
	/**
	 * Recruitment quota taken from the detail reply's "proStock"; it stays "0" until setUrl runs,
	 * so handler2 shows a quota of 0 if the list arrives first.
	 */
	String num = "0";
	/**
	 * Last applicant count stored by handler2; it stays "0" until then, so setUrl shows ":0" if
	 * the detail reply arrives first.
	 */
	String relNum = "0";
	private Button btn_apply_immediately;//立即报名按钮
	private WebView tv_useRule;
	/**
	 * Views are bound before initData because initData writes the button label immediately. The
	 * progress dialog shown here is dismissed only by getUser's success or error callback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recruit_exprience);
		appContext = (AppContext) getApplication();
		progressDialog = showProgressDialog();
		progressDialog.show();
		findViewById();// 查找控件

		initData();// 初始化数据
		initView();// 加载数据
		initImageLoader();// 初始化图片加载
	}
	//该段代码用于弹出自定义对话框
		public void initDialog() {
			 // Creates the dialog, sets dialog_with_edittext as its window content, and keeps the
			 // reason field and submit button from that layout in fields.
			 builder = new AlertDialog.Builder(this).create();
			    Window window  = builder.getWindow();
			    window.setContentView(R.layout.dialog_with_edittext);
			    et_reason = (EditText) window.findViewById(R.id.et_reason);
			    btn_commit = (Button) window.findViewById(R.id.btn_commit);
		}
	// 数据 

	public void initData() {
		// Reads the extras, sets the button label and starts every first-load request. Status "03"
		// also greys the button; any other value leaves the layout's label unchanged.
		Intent intent = getIntent();
		activProId = intent.getStringExtra("activProId");
		activeStatus = intent.getStringExtra("activeStatus");
		if (activeStatus.equals("01")) {
			btn_apply_immediately.setText("立即报名");
		}else if (activeStatus.equals("02")) {
			btn_apply_immediately.setText("待开始");
		}else if (activeStatus.equals("03")) {
			btn_apply_immediately.setText("已结束");
			btn_apply_immediately.setBackgroundResource(R.drawable.btn_grey_style);
			
		}
		
		// A logged-in user's id is added to the detail query as memberId, so the reply's
		// "isEnroll" can refer to that user; type 1 routes the reply to setUrl.
		if(appContext.getUSERID()==null){
			getJSONByVolley(Constants.SERVER + "/webservice/api/" + "activity/activePro?activProId="+activProId, 1);//获取详情数据
		}else {
			getJSONByVolley(Constants.SERVER + "/webservice/api/" + "activity/activePro?activProId="+activProId+"&memberId="+appContext.getUSERID(), 1);//获取详情数据
		}
		
		
		// getUser and the HttpGetThread below both request the same applicant list. The Volley
		// reply fills the first applicant slot and closes the progress dialog, while handler2's
		// reply drives the list view and the count.
		getUser(Constants.SERVER + "/webservice/api/" + "activity/activeResultList?activProId=" + activProId);
		// Loads the first page of up to ten activities for the past-activity slots.
		getWaingqi(Constants.SERVER + "/webservice/api/" + "activity/actProList?pageStartIndex=0&pageSize=10");
		// The adapter reads baoMingListMap by reference, so the in-place changes handler2 makes
		// appear after notifyDataSetChanged.
		adapter = new CommonAdapter<Map<String, String>>(this,baoMingListMap,
				R.layout.item_have_regexpericence) {
			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {

				helper.setText(R.id.item_have_reg_name,item.get("memberName"));
				helper.setText(R.id.item_have_reg_date,item.get("startDate"));
				// The memberPhone value is passed as the avatar URL; the literal string "null"
				// leaves the avatar view unchanged.
				if (!item.get("memberPhone").equals("null")) {
					helper.setImageByUrl2(R.id.item_have_reg_headpic, item.get("memberPhone"));
				}
			}
		};
		
		// Relative path handed to HttpGetThread together with handler2, which receives the reply.
		String url = "activity/activeResultList?activProId=" + activProId;
		ThreadPoolUtils.execute(new HttpGetThread(handler2, "", url));
		mListView.setAdapter(adapter);
	}

	/**
	 * Fills a past-activity slot only when exactly one activity comes back. For a one-item array
	 * the second and third slots are hidden and slot one gets proImg, proName and proDescribe; for
	 * any other length all three slots stay as laid out.
	 */
	public void getWaingqi(String url) {
		RequestQueue requestQueue = getRequestQueue();
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
				Request.Method.GET, url, new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray jsonArray) {

						if (jsonArray.length() == 1) {
							huigu_two.setVisibility(View.GONE);
							huigu_three.setVisibility(View.GONE);
							try {
								imagerloader.displayImage(jsonArray
										.getJSONObject(0).getString("proImg"),
										huigu_one_baoming_head);
								huigu_one_baoming_neam.setText(jsonArray
										.getJSONObject(0).getString("proName"));
								huigu_three_baoming_tiem.setText(jsonArray
										.getJSONObject(0).getString("proDescribe"));
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						for (int i = 0; i < jsonArray.length(); i++) {

							try {
								jsonArray.getJSONObject(i);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
				});
		requestQueue.add(jsonArrayRequest);
	}

	/**
	 * Appends each applicant to baomings; a JSONException on one object skips only that object. It
	 * then shows the first applicant's name and date when the name is non-empty.
	 */
	public void getUser(String url) {
		RequestQueue requestQueue = getRequestQueue();
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
				Request.Method.GET, url, new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray jsonArray) {

						for (int i = 0; i < jsonArray.length(); i++) {

							try {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								ExperienceBaoming baoming = new ExperienceBaoming();
								baoming.setMemberName(jsonObject
										.getString("memberName"));
								baoming.setMemberId(jsonObject
										.getString("memberId"));
								baoming.setStartDate(jsonObject
										.getString("startDate"));
								baoming.setRelNum(jsonObject
										.getString("relNum"));
								baoming.setMemberPhone(jsonObject
										.getString("memberPhone"));
								baomings.add(baoming);


							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (baomings.size() > 0) {
							if (!baomings.get(0).getMemberName().equals("")) {
								user_one_baoming_neam.setText(baomings.get(0)
										.getMemberName());
								user_one_baoming_tiem.setText(baomings.get(0)
										.getStartDate());

							}
						}
						// Dismissed on success and on error, so the dialog from onCreate closes
						// once this request finishes either way.
						progressDialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						progressDialog.dismiss();
					}
				});
		requestQueue.add(jsonArrayRequest);
	}

	/**
	 * Type 1 expects a JSON object and passes it to setUrl; any other type expects an array of
	 * banner images.
	 */
	private void getJSONByVolley(String JSONDataUrl,
			final int type) {
		RequestQueue requestQueue = getRequestQueue();
		// 获取详情数据
		if (type == 1) {
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					Request.Method.GET, JSONDataUrl,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							System.out.println("response=---------------------"
									+ response);
							setUrl(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							System.out.println("-------------------sorry,Error");
						}
					});
			requestQueue.add(jsonObjectRequest);
		} else { // 获取轮播图片
			JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
					Request.Method.GET, JSONDataUrl,
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray jsonArray) {

							for (int i = 0; i < jsonArray.length(); i++) {

								try {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);

									// Each link is joined to Constants.SERVER, so imgLink values
									// are read as paths relative to it.
									imgurl.add(Constants.SERVER+jsonObject.getString("imgLink"));
									Log.i("-------------------", "---------------------"+jsonObject.getString("imgLink"));
									// init runs after every image is added, so the banner is
									// rebuilt once per image; with three images it is set up three
									// times, the last time with all three URLs.
									init();
									
								} catch (JSONException e) {

									e.printStackTrace();

								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
						}
					});
			requestQueue.add(jsonArrayRequest);
		}
	}

	/**
	 * Appends one map per activity to integralList; a failed request shows a toast and leaves the
	 * list unchanged.
	 */
	public void getExperienceMore(String url) {
		RequestQueue requestQueue = getRequestQueue();
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
				Request.Method.GET, url, new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray jsonArray) {

						for (int i = 0; i < jsonArray.length(); i++) {

							try {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("proName",
										jsonObject.getString("proName"));

								map.put("proDescribe",
										jsonObject.getString("proDescribe"));

								map.put("addDate",
										jsonObject.getString("addDate"));

								map.put("proImg",
										jsonObject.getString("proImg"));

								map.put("proId", jsonObject.getString("proId"));

								integralList.add(map);

							} catch (JSONException e) {

								e.printStackTrace();

							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(ExperienceDetail.this, "加载失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		requestQueue.add(jsonArrayRequest);
	}

	/**
	 * Fills the screen from the detail object. Every read sits in one try block, so the first
	 * missing key or wrong type stops all later steps; without "useRule", for instance, neither
	 * WebView is loaded and the name, banner request, count and member list are not set.
	 */
	public void setUrl(JSONObject response) {

		try {
			/**
			 * 此处写入具体详情数据
			 */
			isEnroll = response.getString("isEnroll");
			// When isEnroll is "01" the button shows the applied label and turns gray; otherwise
			// the same click listener initView already set is set again.
			if (isEnroll.equals("01")) {
				btn_apply_immediately.setText("已报名");
				btn_apply_immediately.setBackgroundColor(getResources().getColor(
						R.color.gray));
			}else{
				btn_apply_immediately.setOnClickListener(this);
			}
		
			Log.i("ExperienceDetail", "----------轮播---------" + response);
				webSet = new WebSet(getBaseContext());
				// Both HTML fields pass through WebSet.initContent and load with a null base URL,
				// with JavaScript enabled and text one size smaller.
				tv_useRule.loadDataWithBaseURL(null, webSet.initContent(response.getString("useRule"),
			           false, false), "text/html", "utf-8",null);
				tv_useRule.getSettings().setJavaScriptEnabled(true);
				tv_useRule.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
				tv_useRule.setWebChromeClient(new WebChromeClient());
		       experent_pro_cont.loadDataWithBaseURL(null,
		       webSet.initContent(response.getString("proCont"), false,
		       false), "text/html", "utf-8", null);
		       experent_pro_cont.getSettings().setJavaScriptEnabled(true);
		       experent_pro_cont.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		       experent_pro_cont.setWebChromeClient(new WebChromeClient());
			experience_name.setText(response.getString("proName"));
			// productName, productDesc and businessLogo are stored for showShare.
			productName = response.getString("proName");
			experience_desc.setText(response.getString("proDescribe"));
			productDesc = response.getString("proDescribe");
			experience_name.setText(response.getString("proName"));
			// Replaces the intent's id with the server's; later list reloads and submissions use
			// this value.
			activProId = response.getString("activProId");
			imagerloader.displayImage(response.getString("proImg"),
					experent_commet_pic);
		
			businessLogo = response.getString("proImg");
			// Banner images are requested by proId, not by activProId; type 0 routes the reply to
			// the array branch.
			getJSONByVolley(Constants.SERVER + "/webservice/api/"
					+ "productImag/" + response.getString("proId"),
					0);// 获取轮播图数据
			Log.i("ExperienceDetail", "----------轮播---------"
					+ Constants.SERVER + "/webservice/api/"
					+ "productImag/" + response.getString("proId"));
			// relNum here is whatever handler2 last stored, for example "0" if its reply has not
			// arrived yet, giving ":0 招募名额:" followed by the proStock value.
			num = response.getString("proStock");
			user_all_content.setText(":"+relNum+" 招募名额:"+num);
			if (relNum == null || relNum.equals("null")) {
				user_all_content.setText(":0  招募名额:"+num);
			}

			Log.i("ExpericenceDetail", "------------需要人数-----------"+num);

			// A non-empty "actRelBeanList" hides the placeholder, shows the members through
			// TiyanshiAdapter and sets the list's height from its children; an empty one shows the
			// placeholder and hides the list. The cast below holds because tiyans is created as an
			// ArrayList.
			JSONArray jsonArray = response.getJSONArray("actRelBeanList");
			if (jsonArray.length() > 0) {
				jinqing_qidai_ll.setVisibility(View.GONE);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					TiyanBean bean = new TiyanBean();
					bean.setMemberName(jsonObject2
							.getString("memberName"));
					bean.setMemberId(jsonObject2
							.getString("memberId"));
					bean.setMemberPhone(jsonObject2
							.getString("memberPhone"));
					tiyans.add(bean);
				}
				tiyanshiAdapter = new TiyanshiAdapter(this,
						(ArrayList<TiyanBean>) tiyans);
				tiyanshi_listview.setAdapter(tiyanshiAdapter);
				ViewUtil.setListViewHeightBasedOnChildren(tiyanshi_listview, false, false);
			}else {
				jinqing_qidai_ll.setVisibility(View.VISIBLE);
				tiyanshi_listview.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds every view the other methods use; it must run before initData and initView, which
	 * write to these fields.
	 */
	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_detail_back);// 返回按钮
		comment_title = (TextView) findViewById(R.id.comment_title);
		btn_apply_immediately = (Button) findViewById(R.id.btn_apply_immediately);
		LayoutInflater.from(this);

		convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner_exprience);// 顶部的轮播图
		tv_useRule = (WebView) findViewById(R.id.tv_useRule);
		experience_name = (TextView) findViewById(R.id.experience_name);// 标题
		experience_desc = (TextView) findViewById(R.id.experience_desc);// 副标题
		experent_commet_pic = (ImageView) findViewById(R.id.experent_commet_pic);
		experent_pro_cont = (WebView) findViewById(R.id.experent_pro_cont);// 简介

		next_commet_detail = (TextView) findViewById(R.id.next_commet_detail);// 更多
		ll_experience_more = (LinearLayout) findViewById(R.id.ll_experience_more);
		user_one_baoming_head = (ImageView) findViewById(R.id.user_one_baoming_head);
		user_two_baoming_head = (ImageView) findViewById(R.id.user_two_baoming_head);
		user_three_baoming_head = (ImageView) findViewById(R.id.user_three_baoming_head);

		user_one_baoming_neam = (TextView) findViewById(R.id.user_one_baoming_neam);
		user_two_baoming_neam = (TextView) findViewById(R.id.user_two_baoming_neam);
		user_three_baoming_neam = (TextView) findViewById(R.id.user_three_baoming_neam);

		user_one_baoming_tiem = (TextView) findViewById(R.id.user_one_baoming_tiem);
		user_two_baoming_tiem = (TextView) findViewById(R.id.user_two_baoming_tiem);
		user_three_baoming_tiem = (TextView) findViewById(R.id.user_three_baoming_tiem);

		huigu_one_baoming_head = (ImageView) findViewById(R.id.huigu_one_baoming_head);
		huigu_one_baoming_neam = (TextView) findViewById(R.id.huigu_one_baoming_neam);
		huigu_three_baoming_tiem = (TextView) findViewById(R.id.huigu_three_baoming_tiem);
		
		huigu_one = (LinearLayout) findViewById(R.id.huigu_one);
		huigu_two = (LinearLayout) findViewById(R.id.huigu_two);
		huigu_three = (LinearLayout) findViewById(R.id.huigu_three);
		jinqing_qidai_ll = (LinearLayout) findViewById(R.id.jinqing_qidai_ll);
		tiyanshi_listview = (ListView) findViewById(R.id.tiyanshi_listview);
		intregral_detail_commet_share = (ImageView) findViewById(R.id.intregral_detail_commet_share);
		user_all_content = (TextView) findViewById(R.id.user_all_content);// 报名总人数
		mListView = (ListView) findViewById(R.id.have_regexpericence_list);// 报名列表
		tv_text = (TextView) findViewById(R.id.tv_text);

		recrit_detail_ll = (LinearLayout) findViewById(R.id.recrit_detail_ll);
		// Makes the container focusable and gives it the initial focus instead of a child view.
		recrit_detail_ll.setFocusable(true);
		recrit_detail_ll.setFocusableInTouchMode(true);
		recrit_detail_ll.requestFocus();
	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
		comment_title.setText("招募详情");
		ll_experience_more.setOnClickListener(this);
		tv_text.setText("活动规则");
		
		// The apply button gets its listener here whatever the status; onClick then decides by
		// activeStatus.
		btn_apply_immediately.setOnClickListener(this);
		intregral_detail_commet_share.setOnClickListener(this);

	}

	private void initImageLoader() {
		// Shows no_image for empty URIs and caches in memory. The loader runs at priority
		// NORM_PRIORITY - 2, that is 5 - 2 = 3, and processes queued tasks last-in-first-out, so
		// the newest request loads first.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_image).cacheInMemory(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(defaultOptions)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	private void init() {
		// Called after each image URL is added; NetworkImageHolderView draws each page from
		// imgurl.
		convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
			@Override
			public NetworkImageHolderView createHolder() {
				return new NetworkImageHolderView();
			}
		}, imgurl)
		// 设置需要切换的视图列表
				.setPageIndicator(
						new int[] {
								R.drawable.dian1,
								R.drawable.dian2 })
				// 设置小圆点指示器轮流显示和切换时的两个资源
				.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
	}

	private void getUser_2() {
		getSharedPreferences("USER", MODE_PRIVATE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_detail_back:
			finish();
			break;

		case R.id.intregral_detail_commet_share:
			showShare();// 分享数据
			break;
		// Only status "01" can lead to the commit screen. That path first requires a non-empty
		// user id and otherwise opens LoginActivity, then stops if the label reads "已报名" or "已结束".
		case R.id.btn_apply_immediately:
			if (activeStatus.equals("01")) {
				if (appContext.getUSERID() == null|| appContext.getUSERID().equals("")) {
					Toast.makeText(this, "亲，请先登录，再报名", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(this, LoginActivity.class));
					return;
				}
				if (btn_apply_immediately.getText().equals("已报名")) {
					Toast.makeText(this, "已报名", Toast.LENGTH_SHORT).show();
					return;
				}
				if (btn_apply_immediately.getText().equals("已结束")) {
					Toast.makeText(this, "已结束", Toast.LENGTH_SHORT).show();
					return;
				}
				// Either id being non-null is enough here, so a user id that passed the check
				// above passes this one too.
				if (appContext.getMemberId() != null| appContext.getUSERID() != null) {
					Intent intent = new Intent(this,
							ExperienceCommitActivity.class);
					intent.putExtra("activProId", activProId);
					// Request code 999 is matched in onActivityResult.
					startActivityForResult(intent, 999);
				} else {
					DisplayToast("亲，还没有登录呢!");
					openActivity(LoginActivity.class);
				}
			}else if (activeStatus.equals("02")) {
				DisplayToast("亲，还没有开始，敬请期待");
			}else if (activeStatus.equals("03")) {
				DisplayToast("亲，已经结束了！");
			}
			break;
		case R.id.ll_experience_more:
			openActivity(ExperienceMoreActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// ShareSDK is initialised each time the activity starts, before any showShare call from
		// the share icon.
		ShareSDK.initSDK(this);
	}

	/**
	 * Shares the name, description and image that setUrl stores; until that reply arrives they are
	 * null.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(productName);
		oks.setText(productDesc + "http://app.example");
		oks.setUrl("http://app.example");
		oks.setImageUrl(businessLogo);
		oks.show(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On a successful commit this reloads the applicant list through handler2 and marks the
		// button as applied at once, without waiting for the list.
		if (requestCode == 999 && resultCode == RESULT_OK) {
			String url = "activity/activeResultList?activProId="+ activProId;
			ThreadPoolUtils.execute(new HttpGetThread(handler2, "", url));
			
			btn_apply_immediately.setText("已报名");
			btn_apply_immediately.setBackgroundColor(getResources().getColor(
					R.color.gray));
			
			mListView.setAdapter(adapter);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Banner pages turn every 3000 ms while the screen is visible and stop in onPause. The
		// list is also reloaded on every resume, including the first, right after initData's
		// request; handler2 clears the rows first, so no duplicates appear.
		convenientBanner.startTurning(3000);
		String url = "activity/activeResultList?activProId="+ activProId;
		ThreadPoolUtils.execute(new HttpGetThread(handler2, "", url));
	}

	@Override
	public void onPause() {
		super.onPause();
		convenientBanner.stopTurning();
	}

	// 查询体验活动案例
	public void netExperienceMore(int start, int size) {

		// For example, start 0 and size 10 give "pageStartIndex=0&pageSize=10", the same page
		// getWaingqi loads.
		String url = Constants.SERVER + "/webservice/api/" + "activity/actProList?pageStartIndex="
				+ start + "&pageSize=" + size;
		getExperienceMore(url);
	}

	// 提交报名理由
	public void tijiao(final String httpurl,final String liyou) {
		// Posts the form fields applyReason, memberId (from getmId) and activProId; the reply and
		// any error are only logged.
		RequestQueue requestQueue = getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				httpurl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(BaseActivity.TAG, "response -> " + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(BaseActivity.TAG, error.getMessage(), error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("applyReason", liyou);
				map.put("memberId", appContext.getmId());
				map.put("activProId", activProId);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
}
