/*
 * Second step of adding a bank card. It receives the cardholder name and card number from the
 * previous screen as intent extras and shows fields for card type and phone number. The back icon
 * closes the screen. The next button checks both fields and shows a toast for the first one that
 * is empty.
 */
package com.telbelio.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbelio.main.R;
import com.telbelio.ui.base.BaseActivity;

// 输入银行卡信息
public class InputBankInformationActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_bank_information_back;
	private TextView tv_input_bankinformation_next;
	private CheckBox Cb_agree;
	private EditText ed_card_type, ed_phone_number;

	// 上一页传入的持卡人姓名与卡号
	String personName, cardNum;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_bank_information);
		// findViewById must come first because initView attaches listeners to the views it
		// assigns.
		findViewById();
		initView();

		Intent intent = getIntent();
		// getStringExtra returns null when the previous screen did not put the extra.
		personName = intent.getStringExtra("personName");
		cardNum = intent.getStringExtra("cardNum");
	}

	@Override
	protected void findViewById() {
		ed_card_type = (EditText) this.findViewById(R.id.ed_card_type);
		ed_phone_number = (EditText) this.findViewById(R.id.ed_phone_number);
		Cb_agree = (CheckBox) this.findViewById(R.id.cb_agree);
		tv_input_bankinformation_next = (TextView) this
				.findViewById(R.id.tv_input_bankinformation_next);
		iv_bank_information_back = (ImageView) this.findViewById(R.id.iv_back);
	}

	@Override
	protected void initView() {
		iv_bank_information_back.setOnClickListener(this);
		tv_input_bankinformation_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();

			break;
		case R.id.tv_input_bankinformation_next:
			// Only an exact empty string counts as empty, so input made only of spaces passes.
			// Because of the else-if, at most one toast appears per tap.
			if (ed_card_type.getText().toString().equals("")) {
				Toast.makeText(this, "卡类型不能为空", Toast.LENGTH_SHORT).show();
			} else if (ed_phone_number.getText().toString().equals("")) {
				Toast.makeText(this, "手机不能为空", Toast.LENGTH_SHORT).show();
			}
			Cb_agree.getId();
			break;
		default:
			break;
		}

	}
}
