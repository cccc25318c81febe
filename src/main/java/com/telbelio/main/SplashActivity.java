/*
 * Splash screen that stores screen metrics in Constants, copies saved login fields from the "USER"
 * preferences into AppContext, then sends the user to the guide on first launch or to MainActivity
 * otherwise. The initView runnable goes through handler. On later launches it reposts itself once,
 * and on its second pass it starts a Timer that opens MainActivity. onDestroy drops pending
 * runnables and cancels the timer. hand handles an advert request and keeps the first entry's
 * imgLink in adImgPath.
 */
package com.telbelio.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telbelio.application.AppContext;
import com.telbelio.config.Constants;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.xmlParse.XmlParser;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.dom4j.DocumentException;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = SplashActivity.class.getSimpleName();
	private ImageView firstImage = null;
	private ImageView secondImage = null;
	private Animation inAnimation;
	private AppContext appContext;
	// 启动页延时任务的执行次数
	private int runCount = 0;
	private String USERNAME;
	private String USERID;
	private String PASSWORD;
	private String USERNICHENG;
	private String USERHEAD;
	private String memberIntegral;
	private String adImgPath;
	final Handler handler = new Handler();
	private Boolean flag = false;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * Milliseconds between starting the timer and opening MainActivity.
	 */
	private long delay = 3*1000;
	/******************* ImageLoader **********************/
	// 初始化图片信息
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		appContext=(AppContext) getApplication();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen density and size are written to static fields of Constants.
		Constants.SCREEN_DENSITY = dm.density;
		Constants.SCREEN_HEIGHT = dm.heightPixels;
		Constants.SCREEN_WIDTH = dm.widthPixels;
		initView();
		getUser_2();
	}

	@Override
	protected void onDestroy() {
		// Removing every pending runnable stops the initView runnable from firing after destroy,
		// and stopTimer cancels any scheduled MainActivity launch.
		handler.removeCallbacksAndMessages(null);
		stopTimer();
		super.onDestroy();
	}

	/**
	 * 获取存储的user信息
	 */
	private void getUser_2() {
		// Missing keys read as empty strings, except the nickname, which falls back to "匿名".
		SharedPreferences preferences = SplashActivity.this.getSharedPreferences("USER", 0);
		USERNAME = preferences.getString("USERNAME", "");
		USERID = preferences.getString("USERID", "");
		memberIntegral = preferences.getString("Integral", "");
		USERNICHENG = preferences.getString("USERNCHENG", "匿名");
		PASSWORD = preferences.getString("PASSWORD", "");
		USERHEAD = preferences.getString("UERSHEAD", "");

		if (PASSWORD != null ) {
			appContext.setPassWord(PASSWORD);
		}
		if (USERNAME != null ) {
			appContext.setUSERNAME(USERNAME);
		}
		if (USERID!=null) {
			appContext.setUSERID(USERID);
		}
		if (memberIntegral != null) {
			appContext.setMemberIntegral(memberIntegral);
		}
		if(USERNICHENG!=null){
			appContext.setUserNCheng(USERNICHENG);
		}
	}

	private void initData() {
		String url = "advert"+"?position=01";
		ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));

	}

	@Override
	protected void findViewById() {
		inAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_fade_in);
	}

	@Override
	protected void initView() {
		runCount = 0;
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// isFristRun writes false on its first call, so it is called only once per pass.
				// On a fresh install the first pass, 1000 ms after initView, opens the guide.
				if (isFristRun()) {
					openActivity(GuideViewActivity.class);
					finish();
				} else {
				  	// On later launches, pass one (runCount 0) reposts after 100 ms and pass two
				  	// (runCount 1) starts the timer. MainActivity therefore opens about 1000 + 100
				  	// + 3000 = 4100 ms after launch.
				  	if(runCount==1){
						  startTimer();
						  handler.removeCallbacks(this);
				  	}
					if(runCount==0){
						handler.postDelayed(this, 100);
					}
					runCount++;
				}
			}
		};
		handler.postDelayed(r, 1000);
	}

	private void startTimer() {
		// Existing timer and task objects are reused rather than replaced.
		if(mTimer == null){
			mTimer = new Timer();
		}
		if(mTimerTask == null){
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					openActivity(MainActivity.class);
					finish();
					stopTimer();
				}
			};
		}
		if(mTimer!=null&&mTimerTask!= null){
			mTimer.schedule(mTimerTask, delay);
		}
	}
	/**
	 * Synchronized because it is called both from onDestroy on the main thread and from the timer
	 * task's thread.
	 */
	private synchronized void stopTimer(){
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	/**
	 * 判断是否是第一次运行，首次调用后记录为非首次
	 * */
	private boolean isFristRun() {
		Boolean isFristRun = false;
		/* 借助SharedPreferences判断是不是首次运行,
		/* MODE_PRIVATE-->代表了使用私有模式（私有模式只能由应用程序自己编辑 )
		* */
		SharedPreferences sp = getSharedPreferences("guide",
				MODE_PRIVATE);
		// A missing key reads as true, so a fresh install counts as first run. commit writes false
		// before the method returns.
		Boolean isFirst = sp.getBoolean("isFirstRun", true);
		SharedPreferences.Editor editor = sp.edit();
		if (isFirst == true) {
			editor.putBoolean("isFirstRun", false);
			editor.commit();
			isFristRun = true;
		}
		return isFristRun;
	}

	// 获取广告图片地址
	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				// 未找到URL
				DisplayToast("找不到地址");

			} else if (msg.what == 100) {
				// 传输失败
				DisplayToast("传输失败");

			} else if (msg.what == 200) {
				// 传输成功
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("FragmentIndex:", result);
					// 广告图片
					byte[] res = result.getBytes();
					ByteArrayInputStream bais = new ByteArrayInputStream(res);
					XmlParser xp = new XmlParser();
					List<Map<String, String>> listmap;
					try {
						listmap = xp.getXmlList(bais);
						adImgPath = listmap.get(0).get("imgLink");

					} catch (DocumentException e) {
						e.printStackTrace();
					}

				}
			}
		}

		;

	};
	@Override
	public void onClick(View view) {
	}
}
