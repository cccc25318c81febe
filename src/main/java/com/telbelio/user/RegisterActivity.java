/*
 * Registers a new member by phone number in two steps. Requesting a code generates a six-digit
 * number on the device and sends it in an SMS-gateway GET request. It also starts a two-minute
 * countdown that blocks resending. Submitting validates the form, compares the typed code with the
 * stored one, then posts the name, the password and an optional recommend code. Both background
 * requests report back through the Handler hand, which branches on msg.what. VERFICODE is the
 * shared state: produceVerfiCode sets it, the countdown's end clears it, and userRegist reads it.
 */
package com.telbelio.user;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbelio.bean.LoginRegBean;
import com.telbelio.config.Constants;
import com.telbelio.config.MData;
import com.telbelio.main.R;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.HttpPostThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.utils.CommontTools;

import java.security.SecureRandom;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private TextView my_register_login;// 登录按钮

	private TextView tv_get_verficationcode_btn;// 获取验证码按钮

	private EditText ed_registNum;// 注册手机号码

	private EditText ed_pass;// 注册密码

	private EditText ed_register_get_verficationcode;// 验证码

	private TextView tv_forgetPass;// 忘记密码

	private TextView tv_commit_register;// 注册按钮

	private EditText ed_recomment_code;// 推荐码

	private LinearLayout reg_linearLayout_back;// 注册返回按钮

	/**
	 * Holds the code last generated and sent. 0 means no valid code, which is the value before any
	 * request and after the countdown ends, and userRegist refuses to register while it is 0.
	 */
	private int VERFICODE;// 验证码

	private String USERID = null;

	private String regResult = null;

	private String ERROR = null;

	/**
	 * Runs for 120 s in 1 s steps. onTick shows the whole seconds left; for example, 119500 ms
	 * left displays "119秒后可重发".
	 */
	private CountDownTimer timer = new CountDownTimer(120000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

			tv_get_verficationcode_btn.setText(millisUntilFinished / 1000
					+ "秒后可重发");

		}

		@Override
		public void onFinish() {
			// Clearing the code here means an entry typed after the two minutes fails the check in
			// userRegist, even if it matches the SMS.
			VERFICODE = 0;
			tv_get_verficationcode_btn.setText("获取验证码");
			// Re-enables the button that getVerfiCode disabled; this is the only place it becomes
			// clickable again.
			tv_get_verficationcode_btn.setClickable(true);

		}
	};

	/**
	 * Set only in getVerfiCode, so registration uses the number the code was sent to, not whatever
	 * is in the phone field at submit time. It stays null until a code is requested.
	 */
	private String registerNum;// 注册的手机号码

	private String password;// 密码

	ProgressDialog progressdialog;

	private String verficationcode;// 验证码

	private String reconmentCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		findViewById();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stops ticks from updating the button after the activity is gone. Dismissing here also
		// closes a dialog still showing when the activity finishes, as in the "false" result
		// branch.
		timer.cancel();
		dismissProgress();
		super.onDestroy();
	}

	private void dismissProgress() {
		if (progressdialog != null && progressdialog.isShowing()) {
			progressdialog.dismiss();
		}
	}

	@Override
	protected void findViewById() {
		my_register_login = (TextView) findViewById(R.id.my_register_login);
		tv_get_verficationcode_btn = (TextView) findViewById(R.id.tv_register_get_verficationcode_btn);

		ed_registNum = (EditText) findViewById(R.id.ed_register_set_phone);
		ed_pass = (EditText) findViewById(R.id.ed_register_pass);
		ed_register_get_verficationcode = (EditText) findViewById(R.id.ed_register_get_verficationcode);
		tv_forgetPass = (TextView) findViewById(R.id.tv_forgetPass);
		tv_commit_register = (TextView) findViewById(R.id.tv_commit_register);
		ed_recomment_code = (EditText) findViewById(R.id.ed_recomment_code);
		reg_linearLayout_back = (LinearLayout) findViewById(R.id.reg_linearLayout_back);

		// 从赚积分页面进入时隐藏登录按钮
		if (getIntent().getStringExtra("fromMakeIntegral") != null) {
			my_register_login.setVisibility(View.GONE);

		}

	}

	@Override
	protected void initView() {
		my_register_login.setOnClickListener(this);
		tv_commit_register.setOnClickListener(this);
		tv_get_verficationcode_btn.setOnClickListener(this);
		tv_forgetPass.setOnClickListener(this);
		tv_forgetPass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 设置下划线
		tv_forgetPass.setOnClickListener(this);
		reg_linearLayout_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_linearLayout_back:
			RegisterActivity.this.finish();
			break;
		case R.id.my_register_login:
			openActivity(LoginActivity.class);
			this.finish();
			break;
		case R.id.tv_register_get_verficationcode_btn:
			getVerfiCode();

			break;
		case R.id.tv_commit_register:
			userRegist();
			break;
		}
	}

	// 获取验证码
	private void getVerfiCode() {
		registerNum = ed_registNum.getText().toString().trim();
		if (!CommontTools.isMobileNO(registerNum)) {
			DisplayToast("你输入的手机号码不合法！");
		} else {

			// The code from produceVerfiCode goes into the SMS text and also stays in VERFICODE
			// for the later comparison.
			String mesg = "验证码:【" + produceVerfiCode() + "】。请您尽快完成注册。如非本人操作，请忽略本短信！【示例平台】";
			String url = Constants.SendMesg + "name=YOUR_SMS_ACCOUNT&pwd=YOUR_SMS_PASSWORD&content="
					+ mesg + "&mobile=" + registerNum + "&type=pt";
			ThreadPoolUtils.execute(new HttpGetThread(hand, "SendMesg", url));
			// The countdown and the disabled button start as soon as the request is queued,
			// whatever the gateway replies, so a failed send still blocks a retry for 120 s.
			timer.start();
			tv_get_verficationcode_btn.setClickable(false);

		}

	}

	// 生成验证码,默认6位
	private int produceVerfiCode() {
		// nextInt(900000) gives 0..899999, and adding 100000 yields 100000..999999. The code is
		// therefore six digits and never 0, which keeps 0 free as the no-code marker.
		VERFICODE = new SecureRandom().nextInt(900000) + 100000;

		return VERFICODE;
	}

	private void SaveUser(String userid) {
		SharedPreferences sp = getSharedPreferences("USER", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("USERNAME");
		editor.remove("USERID");
		editor.putString("USERNAME", registerNum);
		editor.putString("USERID", userid);
		// Besides the preferences, the id and phone are copied into the static MData fields for
		// the running process.
		MData.USERID = userid;
		MData.USERNAME = registerNum;
		editor.commit();

	}

	// 注册处理函数
	private void userRegist() {
		// 注册
		verficationcode = ed_register_get_verficationcode.getText().toString()
				.trim();
		password = ed_pass.getText().toString().trim();
		reconmentCode = ed_recomment_code.getText().toString().trim();

		// 判断
		if (registerNum == null || registerNum.equals("")) {
			DisplayToast("手机号码不能为空!");
		} else if (!CommontTools.isMobileNO(registerNum)) {
			DisplayToast("手机号码格式不对!");
			Log.e("num", registerNum);
		} else if (verficationcode.equals("")) {
			DisplayToast("验证码不能为空!");
		} else if (password.equals("")) {
			DisplayToast("密码不能为空!");

		} else if (password.length() < 6) {
			DisplayToast("密码必须大于等于6个字符!");

		} else {
			// Compares the typed text with the decimal form of VERFICODE; "123456" matches 123456,
			// but "0123456" does not.
			if (VERFICODE == 0 || !verficationcode.equals(String.valueOf(VERFICODE))) {
				DisplayToast("你的验证码有误！");
			} else {

				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				nameValuePairs
						.add(new BasicNameValuePair("memberName", registerNum));
				nameValuePairs
						.add(new BasicNameValuePair("memberPsw", password));
				// The recommend code is sent as memberMark only when filled in, so the server
				// receives two or three pairs.
				if (!reconmentCode.equals("")) {
					nameValuePairs.add(new BasicNameValuePair("memberMark",
							reconmentCode));
				}
				Log.e("Regist post", "------邀请码-----"
						+ reconmentCode);
				// 会员注册, 参数列表：名字,密码,（可加邀请码类型）
				String registurl = "members";
				ThreadPoolUtils.execute(new HttpPostThread(hand, registurl,
						"PostNameValue", nameValuePairs));
				// Shown after queuing. The Handler's 404, 100, JSON-error, success and
				// unrecognised-result paths close it, and onDestroy covers the rest.
				progressdialog = showProgressDialog();
				progressdialog.show();

			}

		}

	}

	/**
	 * Created with the activity, so its messages are handled on that thread. msg.what 404 and 100
	 * close the dialog with an error toast, 200 carries the SMS send reply text, and 2015 carries
	 * the registration JSON.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				dismissProgress();
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				dismissProgress();
				DisplayToast("传输失败");
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {

					Log.i("RegisterActivity:", "-----验证码-----" + result);

					// Only the last comma-separated field is tested, so "0,12345,提交成功" counts as
					// sent. An empty reply splits into one empty element and reports failure.
					String[] temp = result.split(",");
					int length = temp.length;
					if (temp[length - 1].equals("提交成功")) {
						DisplayToast("验证码已发送,请留意短信!");
					} else {
						DisplayToast("验证码发送失败!");
					}

				}

			} else if (msg.what == 2015) {
				String regres = (String) msg.obj;
				Log.i("RegisterActivity", "----注册返回json------" + regres);
				LoginRegBean loginRegBean = new LoginRegBean();
				try {

					// Each getString throws JSONException when its key is missing. The reply must
					// therefore carry all fourteen keys, or the catch below closes the dialog
					// before anything is saved.
					JSONObject jsonObject = new JSONObject(regres);

					loginRegBean.setMemberId(jsonObject.getString("memberId"));
					loginRegBean.setMemberPsw(jsonObject.getString("memberPsw"));
					loginRegBean.setMemberType(jsonObject
							.getString("memberType"));
					loginRegBean.setMemberName(jsonObject
							.getString("memberName"));
					loginRegBean.setMemberActiveind(jsonObject
							.getString("memberActiveind"));
					loginRegBean.setMemberRelName(jsonObject
							.getString("memberRelName"));
					loginRegBean
							.setMemberSex(jsonObject.getString("memberSex"));
					loginRegBean.setMemberMark(jsonObject
							.getString("memberMark"));
					loginRegBean.setMemberEmail(jsonObject
							.getString("memberEmail"));
					loginRegBean
							.setMemberCall(jsonObject.getString("memberCall"));
					loginRegBean.setRegisterDate(jsonObject
							.getString("registerDate"));
					loginRegBean.setMemberIntegral(jsonObject
							.getString("memberIntegral"));
					loginRegBean.setResult(jsonObject.getString("result"));
					loginRegBean.setErrorMsg(jsonObject.getString("errorMsg"));

					// Points and the invite code go into "UserInfo" before the result is checked,
					// so they are written for failed registrations too.
					SharedPreferences sharedPreferences = getSharedPreferences(
							"UserInfo", MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("jifen",
							jsonObject.getString("memberIntegral"));

					editor.remove("INVITECODE");
					editor.putString("INVITECODE",
							jsonObject.getString("memberMark"));
					editor.commit();

					regResult = jsonObject.getString("result");
					if (regResult.equals("success")) {

						progressdialog.dismiss();
						USERID = loginRegBean.getMemberId();
						// SaveUser reads registerNum, which still holds the number the code was
						// sent to.
						SaveUser(USERID);

						DisplayToast("注册成功！");
						openActivity(LoginActivity.class);
						finish();

					} else if (regResult.equals("false")) {
						try {
							ERROR = loginRegBean.getErrorMsg();
							DisplayToast(ERROR);
							// On a server-reported failure the error text is shown and the screen
							// closes; onDestroy then dismisses the dialog.
							RegisterActivity.this.finish();
						} catch (Exception e) {

						}

					} else {
						dismissProgress();
						DisplayToast("注册失败！请检查网络");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					dismissProgress();
					Log.i("-----user-----", "user data json格式错误");
				}

			}

		};

	};

}
