/*
 * Edits one saved delivery address: the record arrives as a map in the launching intent, its
 * fields are prefilled, the region can be changed through SelectCitiesDialogActivity, and the
 * checked input is posted to "address/modify". onCreate reads the member id from the "USER"
 * preferences, unpacks the map, binds the views and then fills them, so initView needs both edMap
 * and the views set first. The post runs on ThreadPoolUtils and reports back through hand, but the
 * screen finishes right after queuing it without waiting for the reply. A default address is also
 * copied into the "USERADDRESS" preferences.
 */
package com.telbelio.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbelio.main.R;
import com.telbelio.thread.HttpPostThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.utils.CommontTools;
import com.telbelio.utils.SerializableMap;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/***
 * 
 * 修改收货地址的Activity
 * 
 */

public class EditAddress extends BaseActivity implements View.OnClickListener {

	private TextView tv_district, detail_address_tv, title;

	private EditText ed_consignee, ed_phoneNumber, ed_detail_address;

	private CheckBox cb_default;

	private String consignee;

	private String phone;

	private String district;

	private String stress;

	private ImageView iv_back;

	private String UserId;

	private String Message;

	private String RESULT;

	/**
	 * Address record from the launching intent; the keys read are contactPerson, contactTel,
	 * isDefult, contactAddress and memAddressId.
	 */
	Map<String, String> edMap;

	ProgressDialog progressdialog;

	String memAddressId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_addaddress);
		getUser_2();
		initData();
		findViewById();
		initView();
	}

	private void initData() {
		// Requires the intent to carry a "userInfo" bundle whose "listMap" entry is a
		// SerializableMap, otherwise this line throws before any view is bound.
		SerializableMap serializableMap = (SerializableMap) getIntent().getBundleExtra("userInfo").get("listMap");
		edMap = serializableMap.getMap();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ed_consignee = (EditText) findViewById(R.id.ed_consignee);
		ed_phoneNumber = (EditText) findViewById(R.id.ed_phoneNumber);
		tv_district = (TextView) findViewById(R.id.tv_district);
		ed_detail_address = (EditText) findViewById(R.id.ed_detail_address);
		cb_default = (CheckBox) findViewById(R.id.cb_default);
		detail_address_tv = (TextView) findViewById(R.id.detail_address_tv);

	}

	private void getUser_2() {
		SharedPreferences preferences = getSharedPreferences("USER", 0);
		UserId = preferences.getString("USERID", "");
	}

	@Override
	protected void initView() {
		title.setText("修改地址");
		iv_back.setOnClickListener(this);
		tv_district.setOnClickListener(this);
		detail_address_tv.setOnClickListener(this);
		detail_address_tv.setText("保存地址");

		ed_consignee.setText(edMap.get("contactPerson"));
		ed_phoneNumber.setText(edMap.get("contactTel"));
		// Only the exact string "1" checks the box; a missing key or any other value leaves it
		// unchecked.
		cb_default.setChecked("1".equals(edMap.get("isDefult")));
		// 地址格式为 "省 市 区 详细地址"，详细地址本身可能含有空格
		String[] temp = edMap.get("contactAddress").split(" ", 4);
		// With a limit of 4, "A B C D E" splits into A, B, C and "D E", so only the first three
		// words form the region; fewer than three spaces leaves temp too short and the indexing
		// here throws.
		tv_district.setText(temp[0] + " " + temp[1] + " " + temp[2]);
		ed_detail_address.setText(temp[3]);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 is the request code used when opening the city picker, and 1002 marks a chosen
		// region returned under "address"; any other result keeps the current region.
		if (requestCode == 1001 && resultCode == 1002) {
			tv_district.setText(data.getStringExtra("address"));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.tv_district:
			Intent intent = new Intent(EditAddress.this, SelectCitiesDialogActivity.class);
			intent.putExtra("address", tv_district.getText().toString());
			startActivityForResult(intent, 1001);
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
		district = tv_district.getText().toString();
		stress = ed_detail_address.getText().toString().trim();
		// Checks run in order and stop at the first failure with a toast; the detail address must
		// be at least 6 characters after trimming, so "12345" is rejected.
		if (consignee.equals("")) {
			DisplayToast("收货人不允许为空!");
			return;
		} else if (phone.equals("")) {
			DisplayToast("手机号码不允许为空!");
			return;
		} else if (!CommontTools.isMobileNO(phone)) {
			DisplayToast("你输入的手机号码不合法！");
			return;
		} else if (district.equals("")) {
			DisplayToast("您还没有选择所在的区域!");
			return;
		} else if (stress.equals("")) {
			DisplayToast("详细的收货地址不允许为空!");
			return;
		} else if (stress.length() < 6) {
			DisplayToast("详细的收货地址太短了吧!");
			return;
		} else {
			String url = "address/modify";
			String isDefult;
			if (cb_default.isChecked()) {
				isDefult = "1";
				// Only a default address is stored locally, and it is written before the request
				// is sent, so it is kept whatever the server replies.
				saveUser(UserId, phone, district + " " + stress, isDefult);

			} else {
				isDefult = "0";
			}
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("memberId", UserId));
			// Identifies the record to change, taken from the map passed in at launch rather than
			// from any field edited here.
			nameValuePairs.add(new BasicNameValuePair("memAddressId", edMap.get("memAddressId")));
			nameValuePairs.add(new BasicNameValuePair("contactPerson", consignee));
			nameValuePairs.add(new BasicNameValuePair("contactTel", phone));
			// Rebuilds the same space-separated "region detail" form that initView splits apart.
			String address = district + " " + stress;
			nameValuePairs.add(new BasicNameValuePair("contactAddress", address));
			nameValuePairs.add(new BasicNameValuePair("isDefult", isDefult));
			ThreadPoolUtils.execute(new HttpPostThread(hand, url, "PostNameValue", nameValuePairs));

			// Opens the address list, hands the caller result 1045 with "edit" set to "1000", and
			// closes, so toasts from hand may appear after this screen is gone.
			Intent it = new Intent(EditAddress.this, ConmentUserAddressActivity.class);

			startActivity(it);
			Intent mIntent = new Intent(EditAddress.this, ConmentUserAddressActivity.class);
			mIntent.putExtra("edit", "1000");
			// 设置结果，并进行传送
			setResult(1045, mIntent);
			finish();
		}
	}

	/**
	 * Replaces the four keys in one editor and commits synchronously; USERNAME receives whatever
	 * is passed as the first argument.
	 */
	private void saveUser(String userName, String userPhone, String userAddress, String isdefult) {
		SharedPreferences sp = getSharedPreferences("USERADDRESS", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("USERNAME");
		editor.remove("USERPHONE");
		editor.remove("USERADDRESS");
		editor.remove("ISDEFULT");
		editor.putString("USERNAME", userName);
		editor.putString("ISDEFULT", isdefult);
		editor.putString("USERPHONE", userPhone);
		editor.putString("USERADDRESS", userAddress);
		editor.commit();
	}

	/**
	 * Receives status codes from HttpPostThread: 404 and 100 show error toasts, 200 is ignored,
	 * and 2015 with a non-null reply shows a success toast without parsing the reply.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 404:
				DisplayToast("找不到地址");
				break;
			case 100:
				DisplayToast("传输失败");
				break;
			case 200:
				break;

			case 2015:
				String Regres = (String) msg.obj;
				if (Regres != null) {
					Toast.makeText(EditAddress.this, "编辑成功", Toast.LENGTH_SHORT).show();
				}

				break;

			default:
				break;
			}
		}
	};

}
