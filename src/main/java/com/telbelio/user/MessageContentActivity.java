/*
 * Shows a system message screen: onCreate inflates the layout and looks up the back image and the
 * title, time and detail views. initView registers no listeners and no text is set here, so the
 * views show only what the layout defines.
 */
package com.telbelio.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbelio.main.R;
import com.telbelio.ui.base.BaseActivity;

/**
 * 系统消息内容
 */
public class MessageContentActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_message_content_back;
	private TextView tv_content_title,tv_content_time,tv_content_details;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_content);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		iv_message_content_back=(ImageView) findViewById(R.id.iv_message_content_back);
		tv_content_title=(TextView) findViewById(R.id.tv_content_title);
		tv_content_time=(TextView) findViewById(R.id.tv_content_time);
		tv_content_details=(TextView) findViewById(R.id.tv_content_details);
	}

	@Override
	protected void initView() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_message_content_back:
			
			break;
		default:
			break;
		}
	}
	
}
