/*
 * Form for adding a delivery address. It checks consignee, phone, area and street, then posts them
 * as name-value pairs to "address" on a pool thread through HttpPostThread. The area comes from
 * SelectCitiesDialogActivity, started with request 1001 and read back when it answers 1002. The
 * reply comes back on handler. UserId is read from the "USER" preferences in onCreate, before any
 * submit can happen.
 */
package com.telbelio.user;

import android.app.ProgressDialog;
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

import com.telbelio.main.R;
import com.telbelio.thread.HttpPostThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.utils.CommontTools;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

 /**
  * 添加地址
  */

 public class Addaddress extends BaseActivity  implements View.OnClickListener{
	 	private EditText ed_consignee,ed_phoneNumber,ed_detail_address;
	    private TextView tv_district;//所在区域
	    private CheckBox cb_default;
	    private ImageView iv_back;
	    private TextView detail_address_tv;//确定
	    
	    private String consignee;
	    private String phone;
	    private String district;
	    private String stress;//详细地址
	    /**
	     * Sent as "1" or "0". It is set again on every valid submit from the checkbox.
	     */
	    String isDefult;//默认地址
	    private String UserId;
	    
	    ProgressDialog progressdialog;
	    
	    
		private String RESULT, Message;
		
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_user_addaddress);
		 getUser_2();
		 findViewById();
		 initView();
	 }

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ed_consignee = (EditText) findViewById(R.id.ed_consignee);
		ed_phoneNumber = (EditText) findViewById(R.id.ed_phoneNumber);
		tv_district = (TextView)findViewById(R.id.tv_district);
		ed_detail_address = (EditText) findViewById(R.id.ed_detail_address);
		cb_default = (CheckBox)findViewById(R.id.cb_default);
		detail_address_tv = (TextView) findViewById(R.id.detail_address_tv);
	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
		tv_district.setOnClickListener(this);
		detail_address_tv.setOnClickListener(this);
	}
	
	
	/**
	 * Gives an empty string when no USERID is stored. That empty id is then posted as memberId.
	 */
	private void  getUser_2(){
		SharedPreferences  spf=getSharedPreferences("USER", MODE_PRIVATE);
		UserId=spf.getString("USERID", "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both codes must match. Any other result leaves the area text as it was.
		if (requestCode == 1001 && resultCode == 1002) {
			tv_district.setText(data.getStringExtra("address"));
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_district:
			intent = new Intent(Addaddress.this,
					SelectCitiesDialogActivity.class);
			// The current area text goes to the dialog under the same "address" key it answers
			// with.
			intent.putExtra("address", tv_district.getText().toString());
			startActivityForResult(intent, 1001);
			break;
			// 确定
		case R.id.detail_address_tv:
			Addaddress();
			break;
		}
	}
	
	private void Addaddress() {

		// 获取页面的信息
		consignee = ed_consignee.getText().toString().trim();
		phone = ed_phoneNumber.getText().toString().trim();
		// The area text is taken as is, not trimmed like the other fields.
		district = tv_district.getText().toString();
		stress = ed_detail_address.getText().toString().trim();

		// 使用CommontTools类中的静态方法来验证手机号码格式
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
			// The checks stop at the first failure, so each tap shows at most one toast. For
			// example, a one-character street passes the empty check but is rejected here.
			DisplayToast("详细的收货地址太短了吧!");
		} else {
			// 提交网络请求
			String url = "address";
			// Only a checked box writes the local copy. It is written before the request is sent,
			// so it stays even if the post later fails. saveUser's first parameter receives
			// UserId, so USERNAME holds the member id, not the consignee.
			if(cb_default.isChecked()){
				isDefult="1";
				saveUser(UserId ,phone,district+" "+stress,isDefult);
			}else{
				isDefult="0";
			}
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("memberId", UserId));
			nameValuePairs.add(new BasicNameValuePair("contactPerson", consignee));
			nameValuePairs.add(new BasicNameValuePair("contactTel", phone));
			// Area and street are joined with one space, e.g. "A" and "B 5" become "A B 5".
			// saveUser stores the same string.
			nameValuePairs.add(new BasicNameValuePair("contactAddress", district+" "+stress));
			nameValuePairs.add(new BasicNameValuePair("isDefult", isDefult+""));
			ThreadPoolUtils.execute(new HttpPostThread(handler, url,"PostNameValue",nameValuePairs));
		}
	}
	/**
	 * Built at field init on the main thread, so the callback runs on the UI thread and can show
	 * toasts. What 2015 with a non-null body closes the screen, and 100 shows a failure toast. A
	 * null body or what 200 does nothing, so the form stays open. Returning true marks every
	 * message as handled.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 200) {
			} else if (msg.what == 2015) {
				String result = (String) msg.obj;
				if (result != null) {
					String result2 = (String) msg.obj;
					Log.i("----------", "添加成功");
					finish();
				}
			}
			return true;
		}
	});
	// 保存默认收货地址信息
			private void saveUser(String userName, String userPhone,
					String userAddress,String isDefult) {

				// commit writes synchronously, so the four keys have replaced any earlier default
				// by the time this returns.
				SharedPreferences sp = getSharedPreferences("USERADDRESS",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();

				editor.remove("USERNAME");
				editor.remove("USERPHONE");
				editor.remove("USERADDRESS");
				editor.remove("ISDEFULT");
				editor.putString("USERNAME", userName);
				editor.putString("ISDEFULT", isDefult);
				editor.putString("USERPHONE", userPhone);
				editor.putString("USERADDRESS", userAddress);

				editor.commit();
			}
}
