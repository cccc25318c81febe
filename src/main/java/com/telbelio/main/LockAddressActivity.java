/*
 * Collects a consignee name, mobile number, picked district and street detail, checks them, and
 * posts them with the product id as an order request on a pool thread. The district comes from
 * SelectCitiesDialogActivity, started with request code 1001 and read back only when it returns
 * result code 1002. The user id is read from the "USER" preferences and the product id from the
 * launching intent's "proid" extra, both in onCreate before any click can submit. The worker
 * reports back through handler, which parses the JSON reply and closes the screen unless its
 * "result" field is "false".
 */
package com.telbelio.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbelio.application.AppContext;
import com.telbelio.thread.HttpPostThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.user.SelectCitiesDialogActivity;
import com.telbelio.utils.CommontTools;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建地址
 */
public class LockAddressActivity extends BaseActivity implements View.OnClickListener{
	private TextView detail_address_tv,tv_district;
	private EditText ed_consignee,ed_phoneNumber,ed_detail_address;
	private ImageView iv_back;
	private CheckBox cb_default;
	AppContext appContext;
	private String consignee,phone,district,stress;
	private String Message;
	private String RESULT;
	private String UserId;
	private String proid;
	String isDefult;
	ProgressDialog progressdialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_addaddress);
		appContext = (AppContext) getApplication();
		proid = getIntent().getStringExtra("proid");
		getUser_2();
		findViewById();
		initView();
	}
	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ed_consignee = (EditText) findViewById(R.id.ed_consignee);
		ed_phoneNumber = (EditText) findViewById(R.id.ed_phoneNumber);
		tv_district = (TextView) findViewById(R.id.tv_district);
		ed_detail_address = (EditText) findViewById(R.id.ed_detail_address);
		cb_default = (CheckBox) findViewById(R.id.cb_default);
		detail_address_tv = (TextView) findViewById(R.id.detail_address_tv);
	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
		tv_district.setOnClickListener(this);
		detail_address_tv.setOnClickListener(this);
	}
	private void getUser_2(){
		SharedPreferences sp = getSharedPreferences("USER",0);
		// Falls back to an empty string when no user id is stored, so the later request then
		// carries an empty memberId.
		UserId = sp.getString("USERID", "");
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match, so a picker closed any other way leaves the district text
		// unchanged and data is not read.
		if(requestCode == 1001 && resultCode == 1002){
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
			Intent intent = new Intent(LockAddressActivity.this, SelectCitiesDialogActivity.class);
			// The current district text is handed to the picker under the same "address" key the
			// picker's reply is read from.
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
	
	//请求添加地址
	
			private void Addaddress() {
				// Each field is read fresh on every tap; the district is not trimmed, unlike the
				// typed fields.
				consignee = ed_consignee.getText().toString().trim();
				phone = ed_phoneNumber.getText().toString().trim();
				district = tv_district.getText().toString();  
				stress = ed_detail_address.getText().toString().trim();
				
				// Checks run in order and the first failure shows its toast and stops, so no
				// request is sent; for example a phone of "123" is non-empty but fails isMobileNO
				// and only that toast appears.
				if (consignee.equals("")) {
					DisplayToast("收货人不允许为空!");
				} else if (phone.equals("")) {
					DisplayToast("手机号码不允许为空!");
				} else if (!CommontTools.isMobileNO(phone)) {
					DisplayToast("你输入的手机号码不合法！");
				} else if (district.equals("")) {
					DisplayToast("您还没有选择所在的区域!");
				} else if (stress.equals("")) {
					DisplayToast("详细的收货地址不允许为空!");
				} else if (stress.length() < 2) {
					DisplayToast("详细的收货地址太短了吧!");
				} else {
					String url="order";
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					NameValuePair nameValuePair_1 = new BasicNameValuePair("memberId",
							UserId);
					NameValuePair nameValuePair_2 = new BasicNameValuePair("consignee",
							consignee);
					NameValuePair nameValuePair_3 = new BasicNameValuePair("phone",
							phone);
					NameValuePair nameValuePair_4 = new BasicNameValuePair(
							"address", district + " " + stress);
					NameValuePair nameValuePair_5 = new BasicNameValuePair("proId",proid);
					NameValuePair nameValuePair_6 = new BasicNameValuePair("orderType", "05");
					NameValuePair nameValuePair_7 = new BasicNameValuePair("tradeNum", "1");
					NameValuePair nameValuePair_8 = new BasicNameValuePair("paymoney", "0");

					nameValuePairs.add(nameValuePair_1);
					nameValuePairs.add(nameValuePair_2);
					nameValuePairs.add(nameValuePair_3);
					nameValuePairs.add(nameValuePair_4);
					nameValuePairs.add(nameValuePair_5);
					nameValuePairs.add(nameValuePair_6);
					nameValuePairs.add(nameValuePair_7);
					nameValuePairs.add(nameValuePair_8);
					// The POST runs on the thread pool, so this returns at once and the outcome
					// arrives later as a message to handler.
					ThreadPoolUtils.execute(new HttpPostThread(handler, url, "PostNameValue", nameValuePairs));
				}
			}

	/**
	 * The handler is created with the activity, so its callback runs on the main thread and may
	 * show toasts and finish the activity; returning true marks each message as handled.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			}else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 200) {
				Log.i("-----result-----", (String) msg.obj);
			}  else if (msg.what == 2015) {
				
				String result = (String) msg.obj;
				// Only a non-null reply is parsed; a null one is ignored without a message.
				if (result != null) {
					
					String Regres = (String) msg.obj;
					try {
						JSONObject RegresJsonObject = new JSONObject(Regres);
						// getString throws when "result" is missing, which lands in the catch and
						// shows nothing; any value other than "false" is treated as success.
						String Result = RegresJsonObject.getString("result");
						if (Result.equals("false")) {
							Toast.makeText(LockAddressActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
							
						} else {
							Log.i("----------", "添加成功");
							Toast.makeText(LockAddressActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
							Log.i("-----Regres-----", Regres);
							LockAddressActivity.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
			return true;
		}
	});
	/**
	 * Stores the four values under fixed keys in the private "USERADDRESS" preferences, replacing
	 * any earlier ones.
	 */
	private void saveUser(String userName, String userPhone,
			String userAddress,String isDefult) {
		SharedPreferences sp = getSharedPreferences("USERADDRESS",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("USERNAME");
		editor.remove("USERPHONE");
		editor.remove("USERADDRESS");
		editor.remove("ISDEFULT");
		editor.putString("USERNAME", userName);
		editor.putString("ISDEFULT", isDefult);
		editor.putString("USERPHONE", userPhone);
		editor.putString("USERADDRESS", userAddress);
		// commit writes synchronously on the calling thread and returns whether the write
		// succeeded.
		editor.commit();
	}
}
