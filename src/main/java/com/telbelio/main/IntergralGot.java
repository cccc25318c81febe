/*
 * Shows the member's points balance read from local storage and closes on the back button; it
 * makes no network request, so the figure is only as current as the value last saved in the "USER"
 * preferences.
 */
package com.telbelio.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbelio.ui.base.BaseActivity;

/**
 * 中国移动积分兑换：显示会员当前的积分
 */
public class IntergralGot extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_my_intergral;	// 我的积分

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intergral_got);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_my_intergral = (TextView) findViewById(R.id.tv_my_intergral);
	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
		SharedPreferences preferences = getSharedPreferences("USER", Context.MODE_PRIVATE);
		// A missing "Integral" entry shows as 0 rather than leaving the text blank.
		tv_my_intergral.setText("我的积分：" + preferences.getString("Integral", "0"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
}
