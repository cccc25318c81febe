/*
 * Shows the order cancellation form. onCreate binds the reason texts, the free-text box and the
 * commit text, then initView wires only the back image, so pressing it closes the screen and the
 * other views take no clicks here.
 */
package com.telbelio.main;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbelio.ui.base.BaseActivity;

public class CancelOrderAcvitity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back;
	private TextView tv_cancel_restart;
	private TextView tv_cancel_buy;
	private TextView tv_message_error;
	private TextView tv_cancel_others;
	private EditText ed_cancel_others;
	private TextView tv_cancel_order_commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_order);
		findViewById();
		initView();
		
	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView)findViewById(R.id.iv_back);
		tv_cancel_restart = (TextView)findViewById(R.id.tv_cancel_restart);
		tv_cancel_buy = (TextView)findViewById(R.id.tv_cancel_buy);
		tv_message_error = (TextView)findViewById(R.id.tv_message_error);
		tv_cancel_others = (TextView)findViewById(R.id.tv_cancel_others);
		ed_cancel_others = (EditText)findViewById(R.id.ed_cancel_others);
		tv_cancel_order_commit = (TextView)findViewById(R.id.tv_cancel_order_commit);
	}

	@Override
	protected void initView() {
		// Only the back image gets this activity as its listener, so onClick's switch only ever
		// sees R.id.iv_back.
		iv_back.setOnClickListener(this);
	   
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back: 
			finish();
			break;

		default:
			break;
		}
	}

	
}
