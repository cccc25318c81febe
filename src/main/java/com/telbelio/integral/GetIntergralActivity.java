/*
 * Screen listing ways to earn points, each shown as a label TextView paired with a value TextView.
 * onCreate sets activity_get_integral as the content view and then calls the no-argument
 * findViewById override, which binds all fourteen fields by id; the layout has to be set first,
 * because Activity view lookups return null before setContentView. initView has an empty body and
 * onClick's switch has no cases, so clicks that reach it do nothing.
 */
package com.telbelio.integral;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telbelio.main.R;
import com.telbelio.ui.base.BaseActivity;

/**
 * 获得积分界面
 */
public class GetIntergralActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * From tv_new_giveIntergral on, the fields come in label and value pairs; the first two have
	 * no value partner.
	 */
	private TextView my_intergalDetial; // 我的积分明细
	private TextView tv_my_intergralExchange; // 我的积分兑换券
	private TextView tv_new_giveIntergral; // 新用户送积分
	private TextView tv_new_giveIntergral_value; // 新用户送积分值
	private TextView tv_sign_in; // 签到
	private TextView tv_sign_in_value; // 签到积分值
	private TextView tv_expense; // 消费送积分
	private TextView tv_expense_value; // 消费送积分值
	private TextView tv_expense_evaluate; // 消费后评价送积分
	private TextView tv_expense_evaluate_value; // 消费后评价送积分值
	private TextView tv_share; // 分享送积分
	private TextView tv_share_value; // 分享送积分值
	private TextView tv_lucky_draw; // 会员转盘抽奖
	private TextView tv_lucky_draw_value; // 会员转盘抽奖值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_integral);
		findViewById();
		
	}

	@Override
	protected void findViewById() {
		my_intergalDetial = (TextView) findViewById(R.id.my_intergalDetial);
		tv_my_intergralExchange = (TextView) findViewById(R.id.tv_my_intergralExchange);
		tv_new_giveIntergral = (TextView) findViewById(R.id.tv_new_giveIntergral);
		tv_new_giveIntergral_value = (TextView) findViewById(R.id.tv_new_giveIntergral_value);
		tv_sign_in = (TextView) findViewById(R.id.tv_sign_in);
		tv_sign_in_value = (TextView) findViewById(R.id.tv_sign_in_value);
		tv_expense = (TextView) findViewById(R.id.tv_expense);
		tv_expense_value = (TextView) findViewById(R.id.tv_expense_value);
		tv_expense_evaluate = (TextView) findViewById(R.id.tv_expense_evaluate);
		tv_expense_evaluate_value = (TextView) findViewById(R.id.tv_expense_evaluate_value);
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_share_value = (TextView) findViewById(R.id.tv_share_value);
		tv_lucky_draw = (TextView) findViewById(R.id.tv_lucky_draw);
		tv_lucky_draw_value = (TextView) findViewById(R.id.tv_lucky_draw_value);
	}

	@Override
	protected void initView() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
}
