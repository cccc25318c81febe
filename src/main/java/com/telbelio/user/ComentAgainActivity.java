/*
 * Shows a follow-up comment screen with a back button, a level image and two text views. Clicks on
 * the back button, the level image and one text view all reach onClick. Only the back button
 * matches a case there, and it closes the activity.
 */
package com.telbelio.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbelio.main.R;
import com.telbelio.ui.base.BaseActivity;

public class ComentAgainActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_conmentAgain_back;
	private ImageView iv_conment_level;
	private TextView tv_conment_details;
	private TextView tv_ComentAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_conment_again);

		// Must run before initView, which attaches listeners to the views found here.
		findViewById();
		initView();

	}

	@Override
	protected void findViewById() {
		iv_conmentAgain_back = (ImageView) findViewById(R.id.iv_conmentAgain_back);
		iv_conment_level = (ImageView) findViewById(R.id.iv_conment_level);
		tv_conment_details = (TextView) findViewById(R.id.tv_conment_details);
		tv_ComentAgain = (TextView) findViewById(R.id.tv_ComentAgain);
	}

	@Override
	protected void initView() {
		iv_conmentAgain_back.setOnClickListener(this);
		tv_ComentAgain.setOnClickListener(this);
		iv_conment_level.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks on the level image and the comment-again text match no case and do nothing.
		switch (v.getId()) {
		case R.id.iv_conmentAgain_back:
			finish();
			break;
		}

	}

}
