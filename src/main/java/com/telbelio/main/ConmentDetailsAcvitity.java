/*
 * Shows one comment's details screen: it binds the author, time, star, content and like views and
 * wires only the back image, which closes the screen. No data is put into the views here.
 */
package com.telbelio.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbelio.ui.base.BaseActivity;

public class ConmentDetailsAcvitity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_conment_details_back;
	private ImageView iv_headportrait_more;
	private TextView tv_headportrait_name;
	private TextView tv_conment_time_details;
	private TextView tv_conment_time;
	private ImageView iv_conment_start;
	private TextView tv_conment_content;
	private TextView tv_conment_good;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_details);
		findViewById();
		// The listener is set here rather than in initView, which stays empty, and it must follow
		// findViewById so the field is not null.
		iv_conment_details_back.setOnClickListener(this);
	}
	@Override
	protected void findViewById() {
		// This field is found by R.id.iv_back, which is why onClick compares against that id.
		iv_conment_details_back = (ImageView)findViewById(R.id.iv_back);
		iv_headportrait_more = (ImageView)findViewById(R.id.iv_headportrait_more);
		tv_headportrait_name = (TextView)findViewById(R.id.tv_headportrait_name);
				tv_conment_time_details = (TextView)findViewById(R.id.tv_conment_time_details);
				tv_conment_time = (TextView)findViewById(R.id.tv_conment_time);
				iv_conment_start = (ImageView)findViewById(R.id.iv_conment_start);
				tv_conment_content = (TextView)findViewById(R.id.tv_conment_content);
				tv_conment_good = (TextView)findViewById(R.id.tv_conment_good);
	}

	@Override
	protected void initView() {
		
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
