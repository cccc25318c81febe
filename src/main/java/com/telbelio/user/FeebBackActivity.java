/*
 * Sends the logged-in member's feedback text to the "feedback" endpoint and acts on the JSON
 * reply. getUser_2 loads the stored member id before the views are bound; submitting builds the
 * parameters, queues the post on ThreadPoolUtils and shows a progress dialog that hand later
 * dismisses. A reply whose "result" is "success" closes the screen, "false" sends the user to
 * LoginActivity, and anything else shows a failure toast.
 */
package com.telbelio.user;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbelio.main.R;
import com.telbelio.thread.HttpPostThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * 意见反馈的Activity
 * 
 */

public class FeebBackActivity extends BaseActivity implements View.OnClickListener {

	private String suggestion, memberIntegral;

	private ImageView iv_back;

	private EditText ed_connect_way, ed_feedback;

	private TextView tv_feedback_next;

	/**
	 * Read from the "USER" preferences; an empty string when no member id is stored.
	 */
	private String USERID, USERNAME;

	private String RegResult = null;

	ProgressDialog progressdialog;

	/**
	 * Shown when the server answers "false", just before redirecting to the login screen.
	 */
	private String ERROR = "反馈失败，请重新登录！";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		getUser_2();
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ed_connect_way = (EditText) findViewById(R.id.ed_connect_way);
		ed_feedback = (EditText) findViewById(R.id.ed_feedback);
		tv_feedback_next = (TextView) findViewById(R.id.tv_feedback_next);

	}

	private void getUser_2() {
		SharedPreferences preferences = getSharedPreferences("USER", 0);
		USERNAME = preferences.getString("USERNAME", "");
		USERID = preferences.getString("USERID", "");
		memberIntegral = preferences.getString("Integral", "");
	}

	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
		tv_feedback_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_feedback_next:
			FeebBack();
			break;
		default:
			break;
		}

	}

	private void FeebBack() {
		suggestion = ed_feedback.getText().toString().trim();
		// Only the feedback text is required; whitespace-only input trims to empty and returns
		// before any dialog is shown.
		if (suggestion.equals("")) {
			DisplayToast("你还没输入你得意见呢！");
			return;
		} else {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("memberId", USERID));
			nameValuePairs.add(new BasicNameValuePair("backCont", suggestion));
			// 访问服务器
			String registurl = "feedback";
			// Asynchronous: the reply arrives later on hand, after this method has already shown
			// the dialog.
			ThreadPoolUtils.execute(new HttpPostThread(hand, registurl, "PostNameValue", nameValuePairs));
		}

		// The dialog stays open until hand gets 404, 100 or 2015; a 200 message alone does not
		// dismiss it.
		progressdialog = showProgressDialog();
		progressdialog.show();
	}

	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 404 and 100 close the dialog and show a toast, and 200 only logs. 2015 carries the
			// reply text in msg.obj.
			switch (msg.what) {
			case 404:
				progressdialog.dismiss();
				DisplayToast("找不到地址");
				break;
			case 100:
				progressdialog.dismiss();
				DisplayToast("传输失败");
				break;
			case 200:
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("RegisterActivity:", result);
				}
				break;
			// 取出网络资源
			case 2015:
				progressdialog.dismiss();
				String Regres = (String) msg.obj;
				Log.e("FeebBackActivity", Regres);
				// 提取json数据
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(Regres);
					// A reply that is not JSON or has no "result" throws here. The catch below
					// prints it and shows a toast.
					RegResult = jsonObject.getString("result");
					if (RegResult.equals("success")) {
						// The progress dialog is dismissed on entry to this case.
						progressdialog.dismiss();
						DisplayToast("感谢你的反馈，我们将尽最大努力去改进！");
						finish();
					} else if (RegResult.equals("false")) {
						DisplayToast(ERROR);
						// Sends the user to log in again and closes this screen.
						openActivity(LoginActivity.class);
						finish();
					}
					else{
						DisplayToast("注册失败！请检查网络");
					}
					// Ends the switch after a parsed reply, so the failure toast below is shown
					// only when parsing throws.
					break;
				} catch (JSONException e1) {
					e1.printStackTrace();
					DisplayToast("注册失败！请检查网络");
				}
				break;
			default:
				break;
			}
		}
	};

}
