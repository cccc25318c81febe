/*
 * Hosts the app's five bottom tabs, each of which swaps a fragment into the fl_wrap container.
 * onCreate reads an optional city code from the launching intent, copies the saved user name and
 * id into MData, wires the tab layouts to onClick and opens the index fragment with its tab
 * highlighted. Each tap builds a fresh fragment, passes it to changeFragment and repaints every
 * tab so only the tapped one looks selected. The back key goes through a two-press exit check
 * built on a static flag and a two-second timer.
 */
package com.telbelio.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbelio.config.MData;
import com.telbelio.integral.FragmentIntegral;
import com.telbelio.nearby.FragmentNearby;
import com.telbelio.theme.FragmentTheme;
import com.telbelio.user.FragmentUser;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private FragmentManager mFragmentManager; // FragmentManager管理类
	private LinearLayout ly_index, ly_nearby, ly_user, ly_theme, ly_integral;// tab选项卡
	private FragmentIndex index;
	private FragmentNearby nearby;
	private FragmentUser user;
	private FragmentTheme theme;
	private FragmentIntegral integral;
	/* 底部menu */
	private int ly_menu_id[] = { R.id.ly_menu0, R.id.ly_menu1, R.id.ly_menu2,
			R.id.ly_menu3, R.id.ly_menu4 };
	/**
	 * The five menu arrays share one index order (index, nearby, integral, theme, user), so slot i
	 * of the id, view, selected and unselected arrays must describe the same tab; the loops take
	 * their size from iv_menu.length.
	 */
	private ImageView iv_menu[] = new ImageView[5];
	private int iv_menu_id[] = { R.id.iv_menu0, R.id.iv_menu1, R.id.iv_menu2,
			R.id.iv_menu3, R.id.iv_menu4 };
	private TextView tv_menu[] = new TextView[5];
	private int tv_menu_id[] = { R.id.tv_menu0, R.id.tv_menu1, R.id.tv_menu2,
			R.id.tv_menu3, R.id.tv_menu4 };
	/** 图片点击时 */
	private int Onselect[] = { R.drawable.index_1, R.drawable.nearby_1,
			R.drawable.integral_1, R.drawable.theme_1, R.drawable.user_1 };
	/** 图片没被点击时 */

	private int Unselect[] = { R.drawable.index_0, R.drawable.nearby_0,
			R.drawable.integral_0, R.drawable.theme_0, R.drawable.user_0 };

	/** 退出程序 */
	private static Boolean isExit = false;
	/**
	 * Set only when the launching intent carries a cityCode extra; cityName is read in that same
	 * case and otherwise stays null.
	 */
	String city, cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Intent intent = getIntent();
		if (intent.getStringExtra("cityCode") != null) {
			city = intent.getStringExtra("cityCode");
			cityName = intent.getStringExtra("cityName");
		}
		mFragmentManager = getSupportFragmentManager(); // 创建FragmentManager对象
		getUser_2();
		initLinearLayout();
		initView();
	}

	/** 从SharedPreferences中取得用户相关信息 */
	private void getUser_2() {
		SharedPreferences share = getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		// A missing key yields an empty string.
		MData.USERNAME = share.getString("USERNAME", "");
		MData.USERID = share.getString("USERID", "");
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/** 初始化界面数据 */
	private void initView() {
		for (int i = 0; i < iv_menu.length; i++) {
			iv_menu[i] = (ImageView) findViewById(iv_menu_id[i]);
			tv_menu[i] = (TextView) findViewById(tv_menu_id[i]);
		}

		// The start screen goes through changeFragment with isInit false, so this first replace is
		// also pushed onto the back stack.
		if (city != null) {
			changeFragment(new FragmentIndex(city), false);
		} else {
			changeFragment(new FragmentIndex(), false);
		}

		// Tab 0 is marked selected here because no click has yet run the repaint loop in onClick.
		iv_menu[0].setImageResource(Onselect[0]);
		tv_menu[0].setTextColor(Color.parseColor("#FD7B00"));

	}

	private void initLinearLayout() {
		ly_index = (LinearLayout) findViewById(R.id.ly_menu0);
		ly_nearby = (LinearLayout) findViewById(R.id.ly_menu1);
		ly_integral = (LinearLayout) findViewById(R.id.ly_menu2);
		ly_theme = (LinearLayout) findViewById(R.id.ly_menu3);
		ly_user = (LinearLayout) findViewById(R.id.ly_menu4);
		ly_index.setOnClickListener(this);
		ly_nearby.setOnClickListener(this);
		ly_integral.setOnClickListener(this);
		ly_theme.setOnClickListener(this);
		ly_user.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the index tab passes isInit false and gets a back-stack entry; the other four
		// replace the container without one. A new fragment instance is made on every tap,
		// including a repeat tap on the current tab.
		switch (v.getId()) {
		case R.id.ly_menu0:
			if (city != null) {
				changeFragment(new FragmentIndex(city), false);
			} else {
				changeFragment(new FragmentIndex(), false);
			}

			break;
		case R.id.ly_menu1:
			changeFragment(new FragmentNearby(), true);
			break;
		case R.id.ly_menu2:
			changeFragment(new FragmentIntegral(), true);
			break;
		case R.id.ly_menu3:
			changeFragment(new FragmentTheme(), true);
			break;
		case R.id.ly_menu4:
			changeFragment(new FragmentUser(), true);
			break;
		default:
			break;
		}
		// Every tab is first reset to its unselected icon and grey text, then the one whose layout
		// id equals the clicked view's id is restored; for example, tapping ly_menu2 leaves
		// integral_1 on iv_menu[2] and the other four unselected.
		for (int i = 0; i < iv_menu.length; i++) {
			iv_menu[i].setImageResource(Unselect[i]);
			tv_menu[i].setTextColor(Color.parseColor("#868686"));
			if (v.getId() == ly_menu_id[i]) {
				iv_menu[i].setImageResource(Onselect[i]);
				tv_menu[i].setTextColor(Color.parseColor("#FD7B00"));
			}
		}
	}

	/*
	 * 设置每一个Fragment
	 */
	public void changeFragment(Fragment fragment, boolean isInit) {
		// Replaces whatever sits in fl_wrap; with isInit false the transaction is also recorded on
		// the back stack so it can be popped, and commit schedules it rather than running it at
		// once.
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.replace(R.id.fl_wrap, fragment);
		if (!isInit) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	// 添加
	public void addFragment(Fragment fragment, String tag) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.add(R.id.fl_wrap, fragment, tag);
		ft.commit();
	}

	// 删除
	public void removeFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.remove(fragment);
		ft.commit();
	}

	// 显示
	public void showFragment(Fragment fragment) {
		// Hides each of the five tab fields that is non-null, then shows the given fragment in the
		// same transaction; commitAllowingStateLoss lets this run even after the activity state
		// has been saved.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (index != null) {
			ft.hide(index);
		}
		if (nearby != null) {
			ft.hide(nearby);
		}
		if (integral != null) {
			ft.hide(integral);
		}
		if (theme != null) {
			ft.hide(theme);
		}
		if (user != null) {
			ft.hide(user);
		}
		ft.show(fragment);
		ft.commitAllowingStateLoss();
	}

	/* 双击退出事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false, so no press is reported as consumed; back presses also go
		// through exitBy2Click.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	/** 双击退出 */
	private void exitBy2Click() {
		// isExit is static, so the two-second window is shared by every instance of this activity.
		// The first press raises the flag and arms a Timer that clears it 2000 ms later on the
		// timer thread; a second press while it is still true finishes the activity and ends the
		// process.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);// 2秒钟内连续按两次则退出
		} else {
			finish();
			System.exit(0);
		}

	}

}
