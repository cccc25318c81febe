/*
 * Lets a user prove they control a phone number before choosing a new password. Tapping the code
 * button creates a six-digit code locally and sends it in an SMS request on a pool thread. It also
 * starts a 120-second countdown that disables the button, and the request's outcome comes back
 * through the Handler hand as a toast. Tapping next compares the typed code with the stored one
 * and, on a match, opens SetNewPwdAcitivty with the user id and phone number.
 */
package com.telbelio.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbelio.config.Constants;
import com.telbelio.config.MData;
import com.telbelio.main.R;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.utils.CommontTools;
import com.telbelio.xmlParse.XmlParser;

import java.io.ByteArrayInputStream;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

	private ImageView My_changepwd_back;
	private EditText ed_changepwd_get_verficationcode;
	// 获取验证码按钮
	private TextView tv_changepwd_get_verficationcode_btn;
	private EditText ed_changepwd_phone;
	private TextView tv_changepwd_next;

	private String phoneNum;

	// 生成的6位验证码
	private int VERFICODE;
	/**
	 * Holds the code as typed, read again from the field on each tap of next.
	 */
	private String VerfiCode;
	ProgressDialog progressdialog;
	private String USERID = null;
	private String RegResult = null;
	private String ERROR = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changpwd);
		findViewById();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cancelled here so the timer does not keep writing to the button after the screen is
		// gone.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Runs for 120000 ms with 1000 ms ticks, and onTick shows whole seconds left, so 119400 ms
	 * remaining shows 119.
	 */
	private CountDownTimer timer = new CountDownTimer(1000 * 120, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			tv_changepwd_get_verficationcode_btn.setText((millisUntilFinished / 1000)
					+ "秒后可重发");
		}

		@Override
		public void onFinish() {
			// Clearing the code expires it: ToChang rejects every entry while VERFICODE is 0, so a
			// code older than 120 seconds no longer works.
			VERFICODE=0;
			tv_changepwd_get_verficationcode_btn.setText("获取验证码");
			tv_changepwd_get_verficationcode_btn.setClickable(true);
		}
	};
	
	
	/**
	 * Receives results posted by worker threads on the thread this Handler was created on, and
	 * chooses a branch by msg.what.
	 */
	Handler hand=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("RegisterActivity:", result);
					// 当返回的结果为正确码的时候
					String[] temp = result.split(",");
					int i = temp.length;
					if (temp[i - 1].equals("提交成功")) {
						DisplayToast("验证码已发送,请留意短信!");
					} else {
						// 当返回的是其他错误码时
						DisplayToast("验证码发送失败!");
					}

				}
			} else if (msg.what == 2015) {
				String Regres = (String) msg.obj;
				byte[] res = Regres.getBytes();
				ByteArrayInputStream stream = new ByteArrayInputStream(res);
				XmlParser xp = new XmlParser();
				try {
					List<Map<String, String>> listmap = xp
							.DetailgetXmlList(stream);
					// Reads the first parsed entry; success opens the new-password screen, false
					// shows the server's errorMsg and closes this screen, and any other value only
					// shows a toast.
					RegResult = listmap.get(0).get("result");
					if (RegResult.equals("success")) {
						progressdialog.dismiss();
						Bundle bundle=new Bundle();
						bundle.putString("userid", USERID);
						bundle.putString("phoneNum", phoneNum);
						openActivity(SetNewPwdAcitivty.class, bundle);
						finish();
					} else if (RegResult.equals("false")) {
						ERROR = listmap.get(0).get("errorMsg");
						DisplayToast(ERROR);
						finish();
					} else {
						DisplayToast("注册失败！请检查网络");
					}
				} catch (DocumentException e) {
					e.printStackTrace();
				}

			}
		};
		
	};
	

	@Override
	protected void findViewById() {
		My_changepwd_back = (ImageView) findViewById(R.id.My_changepwd_back);
		ed_changepwd_phone = (EditText) findViewById(R.id.ed_changepwd_phone);
		tv_changepwd_get_verficationcode_btn = (TextView) findViewById(R.id.tv_changepwd_get_verficationcode_btn);
		ed_changepwd_get_verficationcode = (EditText) findViewById(R.id.ed_changepwd_get_verficationcode);
		tv_changepwd_next = (TextView) findViewById(R.id.tv_changepwd_next);

	}

	@Override
	protected void initView() {
		My_changepwd_back.setOnClickListener(this);
		tv_changepwd_next.setOnClickListener(this);
		tv_changepwd_get_verficationcode_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.My_changepwd_back:
			finish();
			break;
		case R.id.tv_changepwd_get_verficationcode_btn:
			getVerfiCode();
			break;
		case R.id.tv_changepwd_next:
			ToChang();
			break;
		default:
			break;
		}

	}

	// 验证验证码
	private void ToChang() {

		VerfiCode = ed_changepwd_get_verficationcode.getText().toString()
				.trim();
		phoneNum = ed_changepwd_phone.getText().toString().trim();

		// The checks run in order and stop at the first failure, so an empty phone number is
		// reported before any format or code problem.
		if (phoneNum.equals("")) {
			DisplayToast("你输入的手机号码不可以为空！");
		} else if (!CommontTools.isMobileNO(phoneNum)) {
			DisplayToast("手机号码格式不对!");
		}
		else if (VerfiCode.equals("")) {
			DisplayToast("验证码不可以为空！");

		} else if (VERFICODE == 0 || !String.valueOf(VERFICODE).equals(VerfiCode)) {
			DisplayToast("你的验证码有误！");
		} else {
			 // The user id is taken from the shared MData.USERID rather than from any server
			 // reply.
			 USERID=MData.USERID;
			//设置密码
			Bundle bundle=new Bundle();
			bundle.putString("userid", USERID);
			bundle.putString("phoneNum", phoneNum);
			openActivity(SetNewPwdAcitivty.class, bundle);
			finish();
		}

	}



	private void getVerfiCode() {
		String url;
		phoneNum = ed_changepwd_phone.getText().toString().trim();
		// Only a number that passes CommontTools.isMobileNO gets a code; otherwise no code is made
		// and the timer is not started.
		if (!CommontTools.isMobileNO(phoneNum)) {
			DisplayToast("你输入的手机号码不合法！");
		} else {
			// produceVerfiCode also stores the code in VERFICODE, which ToChang later compares
			// against.
			String mesg = "验证码:【" + produceVerfiCode() + "】。"
					+ "请您尽快完成注册。如非本人操作，请忽略本短信！【最爱游-诚信联盟】";

			url = Constants.SendMesg + "name=YOUR_SMS_ACCOUNT&pwd=YOUR_SMS_PASSWORD&content="
					+ mesg + "&mobile=" + phoneNum + "&type=pt";

			// The HTTP GET runs off the UI thread, and its outcome reaches hand as a message.
			ThreadPoolUtils.execute(new HttpGetThread(hand, "SendMesg", url));
			timer.start();
			// The button stays disabled until the countdown's onFinish enables it again, which
			// limits requests to one per 120 seconds.
			tv_changepwd_get_verficationcode_btn.setClickable(false);
		}
	}

	// 生成6位验证码
	private int produceVerfiCode() {
		// nextInt(900000) gives 0 to 899999, and adding 100000 gives 100000 to 999999, so the code
		// always has six digits; for example, 42 becomes 100042.
		VERFICODE = new SecureRandom().nextInt(900000) + 100000;
		return VERFICODE;
	}

}
