/*
 * Shows a destination shop's name, logo and straight-line distance from the current position, and
 * hands both positions to RoutePlanner.launchNavigator when the start button is pressed. The
 * destination arrives as a LongLatitude in the "LongLit" extra, and its coordinates are strings
 * that are trimmed and parsed each time they are used. The current position comes from AppContext,
 * or from the "cityName" preferences when no fix exists yet. Parse failures end up as an empty
 * distance or a toast.
 */
package com.telbelio.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.RoutePlanner;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telbelio.application.AppContext;
import com.telbelio.bean.LongLatitude;
import com.telbelio.main.R;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.utils.Distance;

/**
 * 导航界面：显示目的地商家的名称、logo和与当前位置的直线距离，点击"开始导航"交给导航引擎
 */
public class BNDemoMainActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_business_name;
	private ImageView iv_business_logo;
	private TextView tv_distance;
	private Button btn_start_navi;

	/**
	 * Null when the extra is missing; initView then stops before filling the views, and a start
	 * press falls into the catch in onClick.
	 */
	private LongLatitude mLonglit;		//目的地位置信息
	private double mLatitude;			//当前位置
	private double mLongitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bn_demo);
		mLonglit = (LongLatitude) getIntent().getSerializableExtra("LongLit");
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_business_name = (TextView) findViewById(R.id.tv_business_name);
		iv_business_logo = (ImageView) findViewById(R.id.iv_business_logo);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		btn_start_navi = (Button) findViewById(R.id.btn_start_navi);
	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
		btn_start_navi.setOnClickListener(this);

		// 当前位置，定位返回0.0时用保存的位置，默认成都市经纬度
		AppContext appContext = (AppContext) getApplication();
		mLatitude = appContext.getmLatitude();
		mLongitude = appContext.getmLongitude();
		// A position of exactly 0,0 is AppContext's value before the first fix.
		if (mLatitude == 0 && mLongitude == 0) {
			SharedPreferences sp = getSharedPreferences("cityName", 0);
			// The saved position is stored as a float, so it has float precision only.
			mLatitude = sp.getFloat("mLatitude", 30.67f);
			mLongitude = sp.getFloat("mLongitude", 104.06f);
		}

		if (mLonglit == null) {
			DisplayToast("没有目的地信息");
			return;
		}
		tv_business_name.setText(mLonglit.getBusinessName());
		ImageLoader.getInstance().displayImage(mLonglit.getBusinessLogo(), iv_business_logo);
		try {
			// Each point is passed longitude first, the reverse of launchNavigator's order below.
			double distance = Distance.getDistance(mLongitude, mLatitude,
					Double.valueOf(mLonglit.getmLongitude().trim()),
					Double.valueOf(mLonglit.getmLatitude().trim()));
			// The result is treated as metres: 856.4 shows "距离您856m", and 2345.6 shows
			// "距离您2.35km".
			if (distance < 1000) {
				tv_distance.setText("距离您" + Math.round(distance) + "m");
			} else {
				tv_distance.setText("距离您" + String.format("%.2f", distance / 1000) + "km");
			}
		} catch (Exception e) {
			// 没有目的地经纬度
			tv_distance.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_start_navi:
			try {
				// Takes latitude before longitude. A null mLonglit or an unparsable string throws
				// here and shows the toast instead.
				RoutePlanner.launchNavigator(mLatitude, mLongitude,
						Double.valueOf(mLonglit.getmLatitude().trim()),
						Double.valueOf(mLonglit.getmLongitude().trim()),
						mLonglit.getBusinessName());
				DisplayToast("开始导航");
			} catch (Exception e) {
				DisplayToast("没有目的地位置信息");
			}
			break;
		}
	}
}
