/*
 * Sets a new password for the phone number passed in the starting intent. The commit button
 * validates the entry and posts memberName and memberPsw with Volley to members/modify under
 * Constants.SERVER. A "success" result in the JSON reply stores the password in the "USER"
 * preferences and in AppContext, then closes the screen. Any other result, a JSON error or a
 * network error shows only a failure toast. The Handler hand holds a separate path that reads an
 * XML reply and branches on msg.what.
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
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telbelio.application.AppContext;
import com.telbelio.config.Constants;
import com.telbelio.main.R;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.xmlParse.XmlParser;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置新密码,不是修改
 */
public class SetNewPwdAcitivty extends BaseActivity implements View.OnClickListener {

	private ImageView My_setNewpwd_back;// 返回按钮

	private EditText ed_set_newpwd;// 设置新密码

	private TextView tv_changepwd_commit;// 确认修改

	private String USERID = null;

	private String phoneNum = null;

	ProgressDialog progressdialog;

	private String RegResult = null;

	private String ERROR = null;

	private String NewPass;

	AppContext appContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_newpwd);
		appContext = (AppContext) getApplication();
		initData();
		findViewById();
		initView();
	}

	// 初始化数据
	private void initData() {
		// getExtras returns null when the intent has no extras, so this screen needs a bundle;
		// "phoneNum" becomes the memberName sent to the server.
		Bundle bundle = getIntent().getExtras();
		USERID = bundle.getString("userid");
		phoneNum = bundle.getString("phoneNum");
	}

	@Override
	protected void findViewById() {
		My_setNewpwd_back = (ImageView) findViewById(R.id.My_setNewpwd_back);
		ed_set_newpwd = (EditText) findViewById(R.id.ed_set_newpwd);
		tv_changepwd_commit = (TextView) findViewById(R.id.tv_changepwd_commit);

	}

	@Override
	protected void initView() {
		My_setNewpwd_back.setOnClickListener(this);
		tv_changepwd_commit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.My_setNewpwd_back:
			this.finish();
			break;
		case R.id.tv_changepwd_commit:
			CommitRetSet();

			break;

		}
	}

	// 提交新密码
	private void CommitRetSet() {
		NewPass = ed_set_newpwd.getText().toString().trim();
		if (NewPass.equals("")) {
			DisplayToast("密码不可以为空！！");
		} else {
			// Entries shorter than six characters after trimming are rejected, so "12345" fails
			// and "123456" passes.
			if (NewPass.length() < 6) {
				DisplayToast("密码长度必须大于留个字符！");

			} else {

				String url = Constants.SERVER + "/cxlm_webservice/api/members/modify";

				Log.i("SetNewPwdAcitivty", "url:" + url);
				setNewpsw(url);
			}
		}

	}

	public void setNewpsw(String JSONDataUrl) {

		RequestQueue requestQueue = getRequestQueue();
		// Volley calls the listener or the error listener once the request completes. getParams is
		// called when the body is built, so it reads NewPass as it is at that moment.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				JSONDataUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.i("SetNewPwdAcitivty", "onResponse:" + s);
						JSONObject jsonObject;
						try {
							// A reply that is not JSON or lacks "result" lands in the catch and
							// gets the same toast as a non-success result.
							jsonObject = new JSONObject(s);
							String result = jsonObject.getString("result");
							if (result.equals("success")) {
								SharedPreferences sp = getSharedPreferences("USER",
										MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								// AppContext and the stored PASSWORD change only after the server
								// reports success, so a failed request leaves the locally kept
								// password unchanged.
								appContext.setPassWord(NewPass);
								editor.remove("PASSWORD");
								editor.putString("PASSWORD", NewPass);
								editor.commit();
								Toast.makeText(SetNewPwdAcitivty.this, "密码修改成功",
										Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(SetNewPwdAcitivty.this, "密码修改失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(SetNewPwdAcitivty.this, "密码修改失败",
									Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(SetNewPwdAcitivty.this, "密码修改失败",
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley sends this map form-encoded in the POST body.
				Map<String, String> params = new HashMap<String, String>();
				params.put("memberName", phoneNum);
				params.put("memberPsw", NewPass);
				return params;
			}
		};
		requestQueue.add(stringRequest);
	}

	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 2015) {

			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {

					Log.i("RegisterActivity:", result);
					// The reply text is parsed as XML through XmlParser, and only the first
					// entry's "result" and "errorMsg" are read.
					byte[] res = result.getBytes();
					ByteArrayInputStream stream = new ByteArrayInputStream(res);
					XmlParser xp = new XmlParser();
					try {
						List<Map<String, String>> listmap = xp
								.DetailgetXmlList(stream);
						RegResult = listmap.get(0).get("result");
						if (RegResult.equals("success")) {
							progressdialog.dismiss();
							DisplayToast("密码修改成功");

							finish();
						} else if (RegResult.equals("false")) {

							// For a "false" result, the server's errorMsg is toasted and the
							// screen closes.
							ERROR = listmap.get(0).get("errorMsg");
							DisplayToast(ERROR);
							SetNewPwdAcitivty.this.finish();

						} else {
							DisplayToast("注册失败！请检查网络");
						}

					} catch (DocumentException E) {
						E.printStackTrace();
					}

				}
			}
		}
	};

}
