/*
 * Screen with a back button and one conversion row: the back button finishes the activity, and the
 * rl_cmcc_conversion row opens IntergralGot.
 */
package com.telbelio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telbelio.ui.base.BaseActivity;

public class IntergralConversion extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back;
	private Intent intent;
	private RelativeLayout rl_cmcc_conversion;
	/**
	 * Views are looked up before initView attaches this activity as their click listener, so these
	 * two calls must run in this order.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_intergral_conversion);
		findViewById();
		initView();
	}
	@Override
	protected void findViewById() {
		iv_back=(ImageView)findViewById(R.id.iv_back);
		rl_cmcc_conversion=(RelativeLayout)findViewById(R.id.rl_cmcc_conversion);
		
	}
	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
		rl_cmcc_conversion.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Clicks from any view other than these two are ignored.
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_cmcc_conversion:
			intent = new Intent(IntergralConversion.this, IntergralGot.class);
			startActivity(intent);
			break;
		}
	
	}

}
