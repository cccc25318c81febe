/*
 * Shows a payment-order screen with an amount and three payment options, of which only the back
 * arrow is wired: findViewById binds the views, initView attaches the listener, and onClick closes
 * the screen when the arrow is tapped.
 */
package com.telbelio.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbelio.ui.base.BaseActivity;

public class PaymentOrderDateActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView iv_back;
	private TextView tv_payment_order_money;
	private TextView tv_WeiXin_pay;
	private ImageView iv_WeiXin_pay_more;
	private TextView tv_ZhiFuBao_pay;
	private ImageView iv_ZhiFuBao_pay_more;
	private TextView tv_Bank_pay;
	private ImageView iv_Bank_pay_more;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_order_date);
		// findViewById must run before initView, which calls setOnClickListener on iv_back and
		// would hit a null field otherwise.
		findViewById();
		initView();
	}
	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_payment_order_money = (TextView) findViewById(R.id.tv_payment_order_money);
		tv_WeiXin_pay = (TextView) findViewById(R.id.tv_WeiXin_pay);
		iv_WeiXin_pay_more = (ImageView) findViewById(R.id.iv_WeiXin_pay_more);
		tv_ZhiFuBao_pay = (TextView) findViewById(R.id.tv_ZhiFuBao_pay);
		iv_ZhiFuBao_pay_more = (ImageView) findViewById(R.id.iv_ZhiFuBao_pay_more);
		tv_Bank_pay = (TextView) findViewById(R.id.tv_Bank_pay);
		iv_Bank_pay_more = (ImageView) findViewById(R.id.iv_Bank_pay_more);
	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only iv_back has this listener, so any other id falls through with no action.
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		}
	}

}
