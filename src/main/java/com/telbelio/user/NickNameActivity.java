/*
 * Shows the nickname layout, binds its back image, name field and commit view, and registers
 * itself as click listener for the back image and commit view; of these, only the back image has a
 * case in onClick, where it finishes the screen.
 */
package com.telbelio.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbelio.main.R;
import com.telbelio.ui.base.BaseActivity;

public class NickNameActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_nickname_back;
	private EditText ed_nickname;
	private TextView tv_commit_nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);

		// Views are bound before initView attaches listeners to them.
		findViewById();
		initView();
	}
	@Override
	protected void findViewById() {
		iv_nickname_back = (ImageView)findViewById(R.id.iv_nickname_back);
		ed_nickname=(EditText)findViewById(R.id.ed_nickname);
		tv_commit_nickname=(TextView)findViewById(R.id.tv_commit_nickname);

	}
	@Override
	protected void initView() {
		iv_nickname_back.setOnClickListener(this);
		tv_commit_nickname.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_nickname_back:
			finish();
			break;
		default:
			break;
		}
	}

}
