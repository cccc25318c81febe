package com.telbelio.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telbelio.application.AppContext;
import com.telbelio.main.R;
import com.telbelio.ui.base.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 个人信息：头像、手机号、昵称（点击修改昵称）
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private CircleImageView personal_head;		// 头像
	private TextView tv_personal_phone;			// 手机号
	private RelativeLayout rl_personal_nicheng;	// 昵称
	private TextView tv_personal_nicheng;
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		appContext = (AppContext) getApplication();
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		personal_head = (CircleImageView) findViewById(R.id.personal_head);
		tv_personal_phone = (TextView) findViewById(R.id.tv_personal_phone);
		rl_personal_nicheng = (RelativeLayout) findViewById(R.id.rl_personal_nicheng);
		tv_personal_nicheng = (TextView) findViewById(R.id.tv_personal_nicheng);
	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
		rl_personal_nicheng.setOnClickListener(this);

		SharedPreferences preferences = getSharedPreferences("USER", Context.MODE_PRIVATE);
		String USERNAME = preferences.getString("USERNAME", "");
		if (USERNAME.equals("") && appContext.getUSERNAME() != null) {
			USERNAME = appContext.getUSERNAME();
		}
		tv_personal_phone.setText(USERNAME);
		tv_personal_nicheng.setText(preferences.getString("USERNCHENG", ""));

		// 头像：加载登录时保存的头像地址，加载完成后保存到AppContext；没有地址时显示AppContext中已有的
		String userhead = preferences.getString("UERSHEAD", "");
		if (!userhead.equals("")) {
			ImageLoader.getInstance().displayImage(userhead, personal_head,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								appContext.setSetHead(loadedImage);
							}
						}
					});
		} else if (appContext.getSetHead() != null) {
			personal_head.setImageBitmap(appContext.getSetHead());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_personal_nicheng:
			// 修改昵称后由NichengUpdateActivity重新打开个人信息
			startActivity(new Intent(PersonalActivity.this, NichengUpdateActivity.class));
			finish();
			break;
		}
	}
}
