/*
 * Signs a member in. userlogin trims the two fields and rejects empty ones. It then sends the name
 * and password as a URL-encoded GET query through HttpGetThread on the shared thread pool. The
 * reply comes back as a Message to hand on the main thread. hand parses the JSON into a
 * LoginRegBean and stores points and invite code in the "UserInfo" preferences. On "success" it
 * calls saveUser and closes the screen. saveUser copies the member's id and profile fields into
 * the "USER" preferences, AppContext and MData, where other code can read the signed-in member.
 */
package com.telbelio.user;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbelio.application.AppContext;
import com.telbelio.bean.LoginRegBean;
import com.telbelio.config.MData;
import com.telbelio.main.R;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private String serverAddress = "";// 服务器地址
	private String USERID;
	private TextView tv_commit_login;// 登录
	private String logResult;// 登录返回结果
	private TextView tv_findPass;// 找回密码
	private TextView tv_my_register;// 跳转注册页面
	private EditText ed_login_username;// 输入用户名
	private EditText ed_login_password;// 输入密码
	String username, password;
	private LinearLayout login_linearLayout_back;// 返回页面
	private String ERROR;// 返回错误信息
	private String memberIntegral;//jifen
	private String memberMark; //我的邀请码
	
	AppContext appContext;
	
	/**
	 * Created on the main thread, so messages are handled there. what 404 and 100 only close the
	 * dialog and show a toast. 200 carries the reply body as a String in obj.
	 */
	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				progressdialog.dismiss();
				DisplayToast("找不到地址");
				Log.i("-----404------", "404");
			} else if (msg.what == 100) {
				progressdialog.dismiss();
				DisplayToast("传输失败");
				Log.i("-----100------", "传输失败");
			} else if (msg.what == 200) {
				String logRes = (String) msg.obj;
				Log.i("-------200-------", logRes);
				
				LoginRegBean loginRegBean = new LoginRegBean();
				try {
					JSONObject jsonObject = new JSONObject(logRes);
					// The "false" result is recorded first because each getString below throws
					// JSONException on an absent key. If a throw happens, the catch keeps result
					// "false" and errorMsg, so a short error reply still reaches the false branch.
					// A throw also skips the preferences write below.
					if ("false".equals(jsonObject.optString("result"))) {
						loginRegBean.setResult("false");
						loginRegBean.setErrorMsg(jsonObject.optString("errorMsg"));
					}

					loginRegBean.setMemberId(jsonObject.getString("memberId"));
					// The id is put into AppContext before any later key is read, so it is set
					// even when a later field is missing.
					appContext.setMemberId(jsonObject.getString("memberId"));
					loginRegBean.setMemberPsw(jsonObject.getString("memberPsw"));
					loginRegBean.setMemberType(jsonObject.getString("memberType"));
					loginRegBean.setMemberName(jsonObject.getString("memberName"));
					loginRegBean.setMemberActiveind(jsonObject.getString("memberActiveind"));
					loginRegBean.setMemberRelName(jsonObject.getString("memberRelName"));
					loginRegBean.setMemberSex(jsonObject.getString("memberSex"));
					loginRegBean.setMemberMark(jsonObject.getString("memberMark"));
					loginRegBean.setMemberEmail(jsonObject.getString("memberEmail"));
					loginRegBean.setMemberCall(jsonObject.getString("memberCall"));
					loginRegBean.setRegisterDate(jsonObject.getString("registerDate"));
					loginRegBean.setMemberIntegral(jsonObject.getString("memberIntegral"));
					loginRegBean.setMemberPhoto(jsonObject.getString("memberPhoto"));
					loginRegBean.setResult(jsonObject.getString("result"));
					loginRegBean.setErrorMsg(jsonObject.getString("errorMsg"));
					
					SharedPreferences sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("jifen", jsonObject.getString("memberIntegral"));
					editor.remove("INVITECODE");
					editor.putString("INVITECODE", jsonObject.getString("memberMark"));
					editor.commit();
					
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("-----user-----", "user data json格式错误");
				}
				// There are three outcomes. "success" saves the member and finishes. "false" shows
				// the server's errorMsg. Anything else, including the null result left when the
				// body is not JSON at all, is reported as a network failure.
				logResult = loginRegBean.getResult();
				if ("success".equals(logResult)) {
					Log.i("----loginRegBean--", loginRegBean.toString());
					loginRegBean.toString();
					progressdialog.dismiss();
					USERID = loginRegBean.getMemberId();
					memberIntegral = loginRegBean.getMemberIntegral();
					memberMark = loginRegBean.getMemberMark();
					Log.e("User memberIntegral", memberIntegral);
					saveUser(USERID, memberIntegral, memberMark, loginRegBean.getMemberPhoto(), loginRegBean.getMemberRelName());
					DisplayToast("登录成功！");
					
					finish();
				} else if ("false".equals(logResult)) {
					Log.i("------login------", "false");
					progressdialog.dismiss();
					ERROR = loginRegBean.getErrorMsg();
					DisplayToast(ERROR);
				} else {
					progressdialog.dismiss();
					DisplayToast("登录失败！请检查网络");
				}
			}
		}
	};
	ProgressDialog progressdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		appContext = (AppContext) getApplication();
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tv_my_register = (TextView) findViewById(R.id.tv_my_register);
		ed_login_username = (EditText) findViewById(R.id.ed_login_username);
		ed_login_password = (EditText) findViewById(R.id.ed_login_password);
		tv_findPass = (TextView) findViewById(R.id.tv_findPass);
		tv_commit_login = (TextView) findViewById(R.id.tv_commit_login);
		login_linearLayout_back = (LinearLayout) findViewById(R.id.login_linearLayout_back);
	}

	@Override
	protected void initView() {
		tv_my_register.setOnClickListener(this);
		tv_commit_login.setOnClickListener(this);
		// setFlags replaces the paint flags with the underline flag alone, so the find-password
		// text is drawn underlined.
		tv_findPass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_findPass.setOnClickListener(this);
		login_linearLayout_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_linearLayout_back:
			finish();
			break;
		case R.id.tv_my_register:
			openActivity(RegisterActivity.class);
			finish();
			break;
		case R.id.tv_findPass:
			openActivity(ChangePwdActivity.class);
			finish();
			break;
		case R.id.tv_commit_login:
			userlogin();
			break;
		default:
			break;
		}
	}

	// 用户登录
	private void userlogin() {
		username = ed_login_username.getText().toString().trim();// 用户名
		password = ed_login_password.getText().toString().trim();// 密码

		String serverAddress = this.serverAddress;
		// The fields are trimmed before this check, so a field holding only spaces counts as empty
		// and no request is sent.
		if (username.equals("")) {
			DisplayToast("用户名不能为空!");
		} else if (password.equals("")) {
			DisplayToast("密码不能为空!");
		} else { // 登录请求

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("memberName", username));
			nameValuePairs.add(new BasicNameValuePair("memberPsw", password));
			// For example, name "li ming" and password "a&b" give
			// "members/login?memberName=li+ming&memberPsw=a%26b". The encoding keeps a & in the
			// password from splitting the query.
			String logurl = "members/login?" + URLEncodedUtils.format(nameValuePairs, "UTF-8");
			ThreadPoolUtils.execute(new HttpGetThread(hand, "", logurl));
			// The dialog is made after the request is queued. It still exists before any reply is
			// handled, because hand's messages wait until this click callback returns on the main
			// thread.
			progressdialog = showProgressDialog();
			progressdialog.show();
		}
	}

	// 保存用户信息到sharedPreferences中
	private void saveUser(String userid, String memberIntegral, String memberMark, String userHead, String userPalName) {

		// Nothing is written until commit at the end. The stored name is the trimmed username
		// typed in userlogin, not memberName from the reply.
		SharedPreferences sp = getSharedPreferences("USER", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("USERNAME");
		editor.remove("USERID");
		editor.remove("Integral");
		editor.remove("memberMark");

		editor.remove("UERSHEAD");
		editor.remove("USERNCHENG");
		editor.putString("USERNAME", username);
		editor.putString("USERID", userid);

		editor.putString("UERSHEAD", userHead);//保存当前登录用户的头像字符串
		editor.putString("Integral", memberIntegral);
		editor.putString("memberMark", memberMark);
		editor.putString("USERNCHENG", userPalName);
		appContext.setUSERNAME(username);
		appContext.setUSERID(userid);
		appContext.setMemberIntegral(memberIntegral);
		// These MData fields are static, so they stay set for the process after this activity
		// finishes.
		MData.USERID = userid;
		MData.USERNAME = username;
		
		editor.commit();
	}
}
