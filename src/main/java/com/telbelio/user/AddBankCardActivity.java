/*
 * First step of adding a bank card. It collects the cardholder name and card number and, once both
 * are non-empty, opens InputBankInformationActivity with them as the "personName" and "cardNum"
 * extras. onCreate inflates the layout before findViewById and initView, because the views must
 * exist before they are looked up and given this activity as their click listener.
 */
package com.telbelio.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbelio.main.R;
import com.telbelio.ui.base.BaseActivity;

/**
 * 添加银行卡
 */
public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {
	private ImageView My_add_bankcard_back;
	private EditText ed_cardowner_information,ed_card_number;
	private TextView tv_addbandCard_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bankcard);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		My_add_bankcard_back=(ImageView) findViewById(R.id.My_add_bankcard_back);
		ed_cardowner_information=(EditText) findViewById(R.id.ed_cardowner_information);
		ed_card_number=(EditText) findViewById(R.id.ed_card_number);
		tv_addbandCard_next=(TextView) findViewById(R.id.tv_addbandCard_next);
	}

	@Override
	protected void initView() {
		My_add_bankcard_back.setOnClickListener(this);
		tv_addbandCard_next.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.My_add_bankcard_back:
			finish();
			break;
		case R.id.tv_addbandCard_next:
			// The checks run in order, so only the first empty field is reported, and break stops
			// before the intent is built. The text is not trimmed, so a field holding only spaces
			// passes.
			if(ed_cardowner_information.getText().toString().equals("")){
				Toast.makeText(AddBankCardActivity.this, "持卡人不能为空", Toast.LENGTH_SHORT).show();
				break;
			}else if(ed_card_number.getText().toString().equals("")){
				Toast.makeText(AddBankCardActivity.this, "卡号不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			intent=new Intent(AddBankCardActivity.this,InputBankInformationActivity.class);
			intent.putExtra("personName",ed_cardowner_information.getText().toString());
			intent.putExtra("cardNum",ed_card_number.getText().toString());
			startActivity(intent);
			break;
		}
	}
}
