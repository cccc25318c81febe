/*
 * Shows a form for a new consignee with name, phone, region and street address. Tapping the add
 * button reads the four fields and shows a toast for each empty one; the back icon closes the
 * screen.
 */
package com.telbelio.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbelio.main.R;
import com.telbelio.ui.base.BaseActivity;

/**
 * 增加新的收货人信息
 */
public class UserAddAddressActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_back;// 返回

	private EditText ed_consignee;// 收货人

	private EditText ed_phoneNumber;// 收货人电话

	private EditText ed_detail_address;// 详细地址

	private TextView ed_district;// 所在地区,即省市

	private TextView detail_address_tv;// 添加地址

	// 获取文本
	private String consignee;

	private String phone;

	private String district;

	private String stress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_addaddress);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ed_consignee = (EditText) findViewById(R.id.ed_consignee);
		ed_phoneNumber = (EditText) findViewById(R.id.ed_phoneNumber);
		ed_district = (TextView) findViewById(R.id.tv_district);
		ed_detail_address = (EditText) findViewById(R.id.ed_detail_address);
		detail_address_tv = (TextView) findViewById(R.id.detail_address_tv);

	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
		ed_district.setOnClickListener(this);
		detail_address_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_back:
			finish();
			break;
		case R.id.detail_address_tv:
			Addaddress();
			break;

		default:
			break;
		}

	}

	private void Addaddress() {
		consignee = ed_consignee.getText().toString().trim();
		phone = ed_phoneNumber.getText().toString().trim();
		// The region is read without trim, unlike the other three fields, so a region made only of
		// spaces passes its empty check.
		district = ed_district.getText().toString();
		stress = ed_detail_address.getText().toString().trim();

		// Each check stands alone rather than stopping at the first failure, so every empty field
		// queues its own toast; with all four empty, four toasts appear one after another.
		if (consignee.equals("")) {
			DisplayToast("收货人不允许为空!");
		}
		if (phone.equals("")) {
			DisplayToast("手机号码不允许为空!");
		}
		if (district.equals("")) {
			DisplayToast("您还没有选择所在的区域!");
		}
		if (stress.equals("")) {
			DisplayToast("详细的收货地址不允许为空!");
		}

	}
}
