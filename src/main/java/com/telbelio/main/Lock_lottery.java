/*
 * Runs a prize-wheel draw screen. On creation it requests the prize list through HttpGetThread,
 * and the handler turns the JSON reply into Gift objects in giftInfos and into display rows in
 * integralList for the list view. Tapping the pointer asks the server whether a free draw remains,
 * but only when a user id exists and the list has arrived; if no free draw remains, a dialog
 * offers a paid draw that deducts 5 points locally. Either path calls getGameWinningLevel, which
 * writes the chosen prize number into zhongjiang, and then startLottery, which reads it to pick a
 * stopping angle and spin the pointer. When the spin ends, a prize number from 1 to 5 opens the
 * address screen for that gift.
 */
package com.telbelio.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.application.AppContext;
import com.telbelio.bean.LuckyBean;
import com.telbelio.chouJiang.Gift;
import com.telbelio.config.Constants;
import com.telbelio.config.MData;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.user.LoginActivity;
import com.telbelio.user.MyJiangpingDetailActivity;
import com.telbelio.widget.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 幸运大转盘抽奖页面
 */
public class Lock_lottery extends BaseActivity implements View.OnClickListener{
	// 转盘起始角度
	private int startDegree = 0;
	// 抽奖结果
	private int jieguo = -1;
	/**
	 * 旋转圈数
	 */
	private int[] laps = {5, 10, 8,15,12};

	/*
	 * 
	 该数组表示指针指向某一次抽奖结果时需要旋转的度数，因为每一等份为60度，所以该角度除以360取余就是要求的度数 比如，当抽奖结果为five时，指针
	 * 应该旋转12*360+300度，那么(12*360+300)%360就等于300 则表示此时指针旋转到300度指到结果“five”，以此类推
	 */
	/**
	 * 指针指向每段的角度
	 */
	private int[] angles = { 0, 60, 120, 180, 240, 300 };
	/**
	 * 中奖时指针停下的角度
	 */
	private int[] zhongjiangs= new int[] { 10, 70, 132, 202, 276 };
	
	/**
	 * 未中奖时指针停下的角度
	 */
	private int[] weizhongjiangs=new int[] { 36, 108, 180, 252, 324 };
	
	/**
	 * 结果
	 */
	private String[] lotteryStr= new String[] {"一等奖", "二等奖","谢谢参与", "三等奖", "四等奖", "五等奖"};
	/** 数据适配器 */
	private CommonAdapter<Map<String, String>> adapter;
	/** 抽奖列表 */
	private List<Map<String, String>>integralList=new ArrayList<Map<String, String>>();
	/** 抽奖池子 */
	private List<Gift> giftInfos = null;

	private AppContext appContext;
	private ImageView iv_back;
	private ImageView iv_point;// 转盘指针(中间的开始按钮)
	private TextView tv_lottery_record;
	private TextView lucky_all;
	private TextView tv_prize_person;// 中奖人员
	private TextView
			iv_lootery_record,// 中奖记录
			tv_my_prize,// 我的奖品
			choujiang_result;// 中奖结果
	
	String memberId;
	private Intent intent;
	private MyListView m_listview;//中奖记录
	
	/**
	 * Prize number as a string: "1" to "5" for a win, and "-1" or any other value for no win. It
	 * is written by getGameWinningLevel or startLottery and read by startLottery and the animation
	 * listener, and nothing clears it between spins.
	 */
	private String zhongjiang=null;
	private boolean isJihui=false;
	/** 转一圈的时间（毫秒） */
	private static final long ONE_WHEEL_TIME = 500;
	private RequestQueue requestQueue;
	private SharedPreferences sp;
	/**
	 * Point balance as a string, read from the USER preferences under "Integral"; loadUserjifen
	 * parses it as an integer.
	 */
	private String memberIntegral;
	private boolean iszugou=true;
	private int num=5;
	/**
	 * Set to true by startLottery when a gift's probability is exactly 1. While it is true,
	 * startLottery skips the branch that maps ty to an angle, and this class has no assignment
	 * setting it back to false.
	 */
	private boolean isOne=false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_lucky_lottery);
		appContext = (AppContext) getApplication();
		
		requestQueue=getRequestQueue();
		// The USER preferences hold the point balance; the same file is read again in onResume and
		// written after a paid draw.
		sp = getSharedPreferences("USER",MODE_PRIVATE);
		memberId=MData.USERID;
		memberIntegral=sp.getString("Integral","");
		
		findViewById();
		initView();
		initListView();	
		// Order matters: views are bound before initView attaches listeners and before
		// initListView sets the adapter, and the adapter must exist before the handler's 200 reply
		// calls notifyDataSetChanged.
		initDate();
		myOnItemClick();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the balance and user id whenever the activity returns to the foreground. Values
		// changed while it was paused then feed the next request URLs and the 5-point deduction.
		SharedPreferences sp=getSharedPreferences("USER",MODE_PRIVATE);
		memberIntegral=sp.getString("Integral","");
		memberId=MData.USERID;
	}

	@Override
	protected void findViewById() {
		iv_back=(ImageView) findViewById(R.id.iv_back);
		tv_lottery_record=(TextView) findViewById(R.id.tv_lottery_record);
		tv_my_prize=(TextView) findViewById(R.id.tv_my_prize);
		
		iv_point=(ImageView) findViewById(R.id.iv_point);
		m_listview=(MyListView) findViewById(R.id.list_mylucky_details);
		
		tv_prize_person=(TextView) findViewById(R.id.tv_prize_person);
		
		lucky_all=(TextView) findViewById(R.id.lucky_all);
		
		iv_lootery_record=(TextView) findViewById(R.id.iv_lootery_record);
		
		choujiang_result=(TextView) findViewById(R.id.choujiang_result);
	
	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
		tv_lottery_record.setOnClickListener(this);
		tv_my_prize.setOnClickListener(this);
		iv_point.setOnClickListener(this);
		tv_prize_person.setOnClickListener(this);
		iv_lootery_record.setOnClickListener(this);
	
	}
	/**
	 *中奖记录
	 */
	private void initListView() {
		// Binds each row map built by the handler to the record item layout. integralList is
		// shared with the handler, which appends to it and then notifies this adapter.
		adapter = new CommonAdapter<Map<String, String>>(Lock_lottery.this,integralList, R.layout.item_my_lucky) {
			@Override
			public void convert(final ViewHolder helper, Map<String, String> item) {
				helper.setText(R.id.tv_news_title, item.get("activityTitle"));
				helper.setText(R.id.tv_content_desc, item.get("proName"));
				helper.setText(R.id.item_my_time, item.get("addDate"));
				helper.setText(R.id.tv_integral, item.get("proDescribe"));
				helper.setText(R.id.lucky_all, item.get("proName"));
			}

		};
		adapter.notifyDataSetChanged();
		m_listview.setAdapter(adapter);
	}

	/**接口加载幸运大转盘数据  */
	private void initDate() {
		String url = "activity/wheelProList";
		 // The reply comes back on hand: what 200 carries the body string in obj, while 404 and
		 // 100 signal errors.
		 ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));	 
	}
	
	/**子项的点击事件	 */
	private void myOnItemClick() {
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			}
		});
	}
	
	//幸运大转盘抽奖功能
	public void loadNetData() {
		// Asks the server whether this member has a draw left. On "success" the draw and spin run
		// at once, and any other result opens showTishi, which offers the paid draw. A JSON parse
		// failure or a network error only shows a toast.
		String url = Constants.SERVER + "/cxlm_webservice/api/activity/lotteryNum?memberId="+memberId;
		Log.i("Lock_lottery","url:"+url);
	
		StringRequest stringRequest = new StringRequest(Request.Method.GET,url, 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.i("Lock_lottery", "onResponse:" + s);
						try {
							JSONObject jsonObject = new JSONObject(s);							
							
							// A reply without a "result" key throws JSONException and ends in the
							// network toast.
							if (jsonObject.getString("result").equals("success")) {
								// Sets zhongjiang as a side effect and its return value is
								// ignored, so startLottery must run after it.
								getGameWinningLevel(giftInfos);
								startLottery(zhongjiang);
							} else {
								showTishi();
							}

						} catch (JSONException e) {							
							e.printStackTrace();
							Toast.makeText(Lock_lottery.this, "网络出错", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(Lock_lottery.this,"网络出错", Toast.LENGTH_SHORT).show();					
					}
				});
		
		requestQueue.add(stringRequest);
	}
	
	//幸运大转盘用户积分
		public void loadUserjifen() {
			// Paid draw: the server is asked to charge points for this member. "success" deducts 5
			// from the local balance and then draws and spins, "fail" opens the no-points dialog,
			// and any other result shows the network toast.
			String url = Constants.SERVER + "/cxlm_webservice/api/activity/lotteryInteger?memberId="+memberId;
			Log.i("Lock_lottery","url:"+url);
		
			StringRequest stringRequest = new StringRequest(Request.Method.GET,url, 
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							Log.i("Lock_lottery", "onResponse:" + s);
							try {
								JSONObject jsonObject = new JSONObject(s);							
								
								if (jsonObject.getString("result").equals("success")) {
									
									// Example: a stored balance of "120" becomes "115". An empty
									// or non-numeric balance makes Integer.valueOf throw
									// NumberFormatException, which the JSONException catch does
									// not handle.
									memberIntegral=""+(Integer.valueOf(memberIntegral)-5);
									// Keeps the application-wide balance and the USER preferences
									// in step with the new value; commit writes synchronously.
									appContext.setMemberIntegral(memberIntegral);
									SharedPreferences.Editor editor = sp.edit();
									editor.remove("Integral");
									editor.putString("Integral",memberIntegral);
									editor.commit();
									
									getGameWinningLevel(giftInfos);
									startLottery(zhongjiang);
									
								} else if(jsonObject.getString("result").equals("fail")){
									noifen();
								}else{
									Toast.makeText(Lock_lottery.this, "网络出错", Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {							
								e.printStackTrace();
								Toast.makeText(Lock_lottery.this, "网络出错", Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Toast.makeText(Lock_lottery.this,"网络出错", Toast.LENGTH_SHORT).show();					
						}
					});
			
			requestQueue.add(stringRequest);
		}



	
	/**
	 * Receives the prize-list reply posted by HttpGetThread. It was created with the activity on
	 * the main thread, so it may touch views and the adapter directly.
	 */
	Handler hand=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==404){
				Toast.makeText(Lock_lottery.this, "找不到地址", Toast.LENGTH_SHORT).show();
			}else if(msg.what==100){
				Toast.makeText(Lock_lottery.this, "传输失败", Toast.LENGTH_SHORT).show();
			}else if(msg.what==200){
				
				String result=(String) msg.obj;
				if(result!=null){
					Log.i("FragmentIntegral------:",result);
					
					Gson gson=new Gson();
					List<LuckyBean> jiFenBeans= gson.fromJson(result, new TypeToken<List<LuckyBean>>(){}.getType());
					
					List<Map<String, String>>jsonListMap=new ArrayList<Map<String, String>>();	
					// Replaced on each 200 reply. List order sets prize numbers, since the draw
					// maps position i to prize i + 1.
					giftInfos = new ArrayList<Gift>();
					for (int i = 0; i < jiFenBeans.size(); i++) {
						
						LuckyBean jiFenBean=jiFenBeans.get(i);
						Gift gift = new Gift();
						
						Map<String, String> map=new HashMap<String, String>();
						map.put("activProId", jiFenBean.getActivProId());
						
						// activProId and probability must parse as numbers. Integer.valueOf and
						// Double.valueOf throw NumberFormatException otherwise, and nothing here
						// catches it.
						gift.setIndex(Integer.valueOf(jiFenBean.getActivProId()));
						gift.setGiftName(jiFenBean.getProName());
						gift.setGitfId(jiFenBean.getProId());
						
						gift.setProbability(Double.valueOf(jiFenBean.getProbability()));
						Log.i("------gift-------", gift.toString());
						
						map.put("proOrder", jiFenBean.getProOrder());
						map.put("addDate", jiFenBean.getAddDate());
						map.put("proImg", jiFenBean.getProImg());
						map.put("proDescribe",jiFenBean.getProDescribe());
						map.put("proCont", jiFenBean.getProCont());
						map.put("useRule", jiFenBean.getUseRule());
						map.put("proName", jiFenBean.getProName());
						map.put("proStock", jiFenBean.getProStock());
						map.put("activityTitle", jiFenBean.getActivityTitle());
						map.put("proId", jiFenBean.getProId());
						
						giftInfos.add(gift);
						jsonListMap.add(map);
					}				

					// Rows are appended and never cleared, so a second reply would add its rows
					// after the first.
					for (Map<String, String> resmap : jsonListMap) {
						integralList.add(resmap);
					Log.i("------nearbyList-------", resmap.toString());
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_lottery_record:// 抽奖记录
				openActivity(LotterRecord.class);
				break;
			case R.id.iv_lootery_record:
				// Shows the locky_dialog layout; its cancel image only dismisses the dialog.
				final AlertDialog dlg = new AlertDialog.Builder(this).create();
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.locky_dialog);
				ImageView dialog_cancel = (ImageView) window.findViewById(R.id.dialog_cancel);
				dialog_cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				break;
			// Without a user id the tap goes to login. While the prize list has not loaded,
			// giftInfos is null and the tap does nothing.
			case R.id.iv_point:
				if(MData.USERID.equals("")){
					DisplayToast("亲，您还没有登录！");
					openActivity(LoginActivity.class);				
				}else if(giftInfos!=null){
					loadNetData();
				}
				break;
			case R.id.tv_prize_person:// 中奖人员
				openActivity(PrizePersonActivity.class);
				break;
			case R.id.tv_my_prize:// 我的奖品
				if(MData.USERID.equals("")){
					DisplayToast("亲，您还没有登录！");
					openActivity(LoginActivity.class);				
				}else{
					openActivity(MyJiangpingDetailActivity.class);
				}
				break;	
			default:
				break;
			}
		}
	
	/**
	 * Dialog shown when no free draw is left: one button just closes it, and the other closes it
	 * and starts the paid draw through loadUserjifen.
	 */
	public void showTishi() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.lockyshow_dialog);
		TextView mingtian_come=(TextView) window.findViewById(R.id.mingtian_come);
		TextView huafei_chouj=(TextView) window.findViewById(R.id.huafei_chouj);
		
		mingtian_come.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		
		huafei_chouj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				loadUserjifen();
			}
		});
	}
	//没有积分弹出框
	public void noifen() {
		// Dialog shown when the server refuses the paid draw; its only button closes it.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.no_jifen_dialog);
		TextView mingtian_come=(TextView) window.findViewById(R.id.ddgl_saoma_sucess_ok_tv);
		
		mingtian_come.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Chooses where the pointer stops from ty and the prize list, then rotates it by whole laps
	 * plus that angle. Angles in zhongjiangs belong to prizes 1 to 5, and those in weizhongjiangs
	 * are no-win stops.
	 */
	private void startLottery(final String ty) {
		// Math.random() * 4 gives indexes 0 to 3, so the lap count is 5, 10, 8 or 15; the last
		// entry of laps is never picked.
		int rotates = laps[(int) (Math.random() * 4)];
		int index = 0;
		int bi = 0;
		
		//如果只有一个奖项且p==1
		double aa=0;
		// Sums the probabilities and leaves bi at the last index. With exactly one gift of
		// probability 1, the stop is zhongjiangs[0] = 10 degrees and zhongjiang becomes "1".
		for (int i = 0; i < giftInfos.size(); i++) {
			aa+=giftInfos.get(i).getProbability();bi=i;
		}
		if(aa==1&&giftInfos.size()==1){
			index=bi<zhongjiangs.length?zhongjiangs[bi]:weizhongjiangs[(int) (Math.random() * 5)];isOne=true;
			zhongjiang=""+(bi+1);
		}
		
		// Any gift with probability exactly 1 forces its own prize: at position 2 the stop is
		// zhongjiangs[2] = 132 and zhongjiang is "3". From position 5 on there is no prize angle,
		// so a random no-win angle is used while zhongjiang still names that position.
		for (int i = 0; i < giftInfos.size(); i++) {
			if(giftInfos.get(i).getProbability()==1){
				index=i<zhongjiangs.length?zhongjiangs[i]:weizhongjiangs[(int) (Math.random() * 5)];isOne=true;zhongjiang=""+(i+1);}
		}
		
		// Normal path: prize numbers 1 to 5 map to zhongjiangs[0..4]. Any other number, such as
		// -1, or a null ty, gives one of the five no-win angles at random.
		if(!isOne){
			if(ty!=null){
				int type=Integer.valueOf(ty);
				if(type==1){
					index=zhongjiangs[0];
				}else if(type==2){
					index=zhongjiangs[1];
				}else if(type==3){
					index=zhongjiangs[2];
				}else if(type==4){
					index=zhongjiangs[3];
				}else if(type==5){
					index=zhongjiangs[4];
				}else{
					index=weizhongjiangs[(int) (Math.random() * 5)];
				}
				
			}else{
				index=weizhongjiangs[(int) (Math.random() * 5)];
			}
		}
		
		// Example: 10 laps and a stop of 70 give 3670 degrees.
		int increaseDegree = rotates * 360 + index;
		/*
		 * 根据旋转角度生成旋转动画
		 */
		RotateAnimation rotateAnimation = new RotateAnimation(startDegree, startDegree+increaseDegree, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		startDegree = 0;
		// index is below 360, so index / 360 is 0 in integer division and the duration is laps ×
		// 500 ms; for example, 10 laps take 5000 ms.
		long time = (index / 360 + rotates) * ONE_WHEEL_TIME;
		rotateAnimation.setDuration(time);
		// Keeps the pointer at its final angle after the animation instead of returning to the
		// start.
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setInterpolator(Lock_lottery.this,android.R.anim.accelerate_decelerate_interpolator);// 设置减速旋转动画
		rotateAnimation.setAnimationListener(al);
		iv_point.startAnimation(rotateAnimation);
		
	}
	
	private Animation.AnimationListener al = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			String lotteryResult = lotteryStr[(startDegree % 360) / 60];
			// Reacts only when a prize number is set. Numbers 1 to 5 show the prize toast and open
			// the address screen with giftInfos.get(a - 1), so giftInfos must hold at least a
			// entries. Any other number shows the thank-you toast.
			if(zhongjiang!=null){
				int a=Integer.valueOf(zhongjiang);
				if(a==1){
					Toast.makeText(Lock_lottery.this,"恭喜你，一等奖",Toast.LENGTH_SHORT).show();
					startAddress(giftInfos.get(a-1).getGitfId());
				}else if(a==2){
					Toast.makeText(Lock_lottery.this,"恭喜你，二等奖",Toast.LENGTH_SHORT).show();
					startAddress(giftInfos.get(a-1).getGitfId());
				}else if(a==3){
					Toast.makeText(Lock_lottery.this,"恭喜你，三等奖",Toast.LENGTH_SHORT).show();
					startAddress(giftInfos.get(a-1).getGitfId());
				}else if(a==4){
					Toast.makeText(Lock_lottery.this,"恭喜你，四等奖",Toast.LENGTH_SHORT).show();
					startAddress(giftInfos.get(a-1).getGitfId());
				}else if(a==5){
					Toast.makeText(Lock_lottery.this,"恭喜你，五等奖",Toast.LENGTH_SHORT).show();
					startAddress(giftInfos.get(a-1).getGitfId());
				}else{
					Toast.makeText(Lock_lottery.this, "谢谢参与" , Toast.LENGTH_SHORT).show();	
				}
			}
		}
	};
	
	
	/**
	 * Probability of gift i, or 0 when the list is shorter, so absent prizes add zero width to the
	 * cumulative thresholds below.
	 */
	private static double probabilityAt(List<Gift> gifts, int i) {
		return i < gifts.size() ? gifts.get(i).getProbability() : 0;
	}

	/**
	 * Opens LockAddressActivity with the won gift's id under the extra "proid".
	 */
	public void startAddress(String proid){
		Intent intent=new Intent(Lock_lottery.this,LockAddressActivity.class);
		intent.putExtra("proid",proid);
		startActivity(intent);
	}
	
	/**
	 * 计算中奖概率（抽奖活动专用） 
	 * 传入中奖概率数组，返回一个整数，表示中奖索引id
	 */
	private int getGameWinningLevel(List<Gift> giftInfos) {
		// Picks a prize number, stores it in zhongjiang and returns it. A null or empty list
		// returns -1 and leaves zhongjiang untouched. A single gift whose probability is exactly 1
		// returns 0, also without touching zhongjiang, and startLottery handles that case itself.
		int winning = -1;		
		Log.i("-----list.size()----",""+(giftInfos==null?0:giftInfos.size()));
		
		if (giftInfos!= null && giftInfos.size() > 0) {
			
			// 概率换算成区间长度时的倍数
			int winningNo = 10000;
			// 每个区间分隔的长度
			int[] args = new int[giftInfos.size() * 2];
			// 随机取一个0到999999之间的数字
			int randomWinningNo = (int) Math.round(Math.random() * 1000000000) % 1000000;
			
			// randomWinningNo lies in 0 to 999999; Math.round of at most 1e9 still fits in an int
			// before the modulo.
			int j = 0;
			
			// 只有一个奖项且概率为1时直接取它的下标
			double aa=0;
			winning=0;
			for (int i = 0; i < giftInfos.size(); i++) {
				aa+=giftInfos.get(i).getProbability();winning=i;
			}
			if(aa!=1||giftInfos.size()>1){
			
		// Each gift gets an interval of round(10000 × p) numbers starting right after the previous
		// one. With p = 0.1 and 0.2 the intervals are 0 to 999 and 1000 to 2999, so a random 1500
		// returns prize 2.
		for (int i = 0; i < giftInfos.size(); i++) {

			double tmpWinningPro = giftInfos.get(i).getProbability();

			// j steps by 2, so args holds a start and an end for each gift; each start is the
			// previous end plus 1.
			if (j == 0) {
				args[j] = 0;
			} else {
				args[j] = args[j - 1] + 1;
			}
			// 中奖idx为第i个时,概率区间的右边界 
			args[j + 1] = args[j] + (int)Math.round(winningNo * tmpWinningPro) - 1;
			// 若随机数落在该区间内,表示中奖idx为i
			if (!(randomWinningNo < args[j] || randomWinningNo > args[j + 1])) {
				winning = i+1;
				zhongjiang=""+winning;
				return winning;
			}

			j += 2;
		}
		// Reached when the first number hits no interval, using cumulative thresholds from up to
		// five gifts. For example, 0.1 and 0.2 give one = 1000 and two through five = 3000.
		int one=(int)(probabilityAt(giftInfos,0)*winningNo);
		int two=(int)(probabilityAt(giftInfos,1)*winningNo)+one;
		int three=(int)(probabilityAt(giftInfos,2)*winningNo)+two;
		int four=(int)(probabilityAt(giftInfos,3)*winningNo)+three;
		int five=(int)(probabilityAt(giftInfos,4)*winningNo)+four;
		// prize ranges from 0 to 10000. With the thresholds above, 2500 gives prize 2 and 5000
		// falls through to -1.
		int  prize=(int) Math.round(Math.random()*10000);//随机产生一个随机数
		
		if (prize >= 0&&prize< one){  
			winning=1;		    	
		 }else if(one<=prize&&prize< two){  
			 winning= 2;  
		  }else if(two<=prize&&prize< three){  
			  winning=3;     	  
		 }else if(three<=prize&&prize< four){   
			 winning=4;  
		 }else if(four<=prize&&prize<five){   
			 winning=5;
		 }else{
			 winning=-1;
		 }
		
		Log.i("Lock_lottery", "--------prize-------"+prize);
		Log.i("Lock_lottery", "--------onePrize-------"+one);
		Log.i("Lock_lottery", "--------twoPrize-------"+two);
		Log.i("Lock_lottery", "--------threePrize-------"+three);
		Log.i("Lock_lottery", "--------fourPrize-------"+four);
		Log.i("Lock_lottery", "--------fivePrize-------"+five);
		Log.i("Lock_lottery", "--------winningLevel-------||"+winning);
		 
			// -1 is stored as "-1", which startLottery and the animation listener treat as no win.
			zhongjiang=""+winning;
		 
			return winning;
			}
			Random r=new Random();
			r.nextInt(5);
		}
		return winning;
	}
	
	/**
	 * 计算中奖概率（抽奖活动专用） 传入中奖概率数组，返回一个整数，表示中奖索引id
	 */
	public static class LotteryUtil {
		/**
		 * Normalizes the rates by their sum, so they need not add up to 1, and returns the slot
		 * where a random number falls, or -1 for a null or empty list. Example: rates 0.2, 0.3 and
		 * 0.5 give cumulative 0.2, 0.5 and 1.0; a random 0.35 sorts between 0.2 and 0.5, so index
		 * 1 is returned.
		 */
		public static int lottery(List<Double> orignalRates) {
			if (orignalRates == null || orignalRates.isEmpty()) {
				return -1;
			}

			int size = orignalRates.size();

			// 计算总概率，这样可以保证不一定总概率是1
			double sumRate = 0d;
			for (double rate : orignalRates) {
				sumRate += rate;
			}

			// 计算每个物品在总概率的基础下的概率情况
			List<Double> sortOrignalRates = new ArrayList<Double>(size);
			Double tempSumRate = 0d;
			for (double rate : orignalRates) {
				tempSumRate += rate;
				sortOrignalRates.add(tempSumRate / sumRate);
			}

			// 根据区块值来获取抽取到的物品索引
			double nextDouble = Math.random();
			// Inserting the random value and sorting finds its slot without a search loop; indexOf
			// matches it through equals.
			sortOrignalRates.add(nextDouble);
			Collections.sort(sortOrignalRates);
			return sortOrignalRates.indexOf(nextDouble);

		}
	}
	
	/**
	 * Runs getGameWinningLevel off the main thread and copies the returned number, as a string,
	 * into zhongjiang on the main thread.
	 */
	class MyAscyTask extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params) {
			String result="";
			result += getGameWinningLevel(giftInfos);
			return result;
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			zhongjiang=result;
		}
	}

}
