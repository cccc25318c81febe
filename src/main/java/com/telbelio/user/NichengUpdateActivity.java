/*
 * Lets the signed-in member change the name shown on their profile. onCreate loads stored user
 * values, binds the views and registers this activity as their click listener. Tapping the submit
 * view runs updateNichengnet, which POSTs the member name and the typed text to the members modify
 * endpoint. On a JSON reply whose result is "success", the new name goes into AppContext and the
 * USER preferences, a toast appears and the screen returns to PersonalActivity. An unparseable
 * reply or a network error shows a failure toast; any other result value leaves the screen
 * unchanged.
 */
package com.telbelio.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.telbelio.application.AppContext;
import com.telbelio.config.Constants;
import com.telbelio.main.R;
import com.telbelio.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NichengUpdateActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView iv_back;
	private EditText ed_connect_way;
	private EditText ed_feedback;
	private TextView tv_feedback_next;
	/**
	 * Filled from the USER preferences by getUser_2; a missing key gives an empty string.
	 */
	private String USERNAME;
	private String USERID = null;
	private String RegResult = null;
	private String ERROR = null;
	private String memberIntegral;
	private String suggestion;
	ProgressDialog progressdialog;
	AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nicheng_update);
		
		appContext=(AppContext)getApplication();
		
		// findViewById must run before initView, because initView sets listeners on the fields it
		// assigns; reversing them throws NullPointerException.
		getUser_2();
		findViewById();
		initView();

	}
	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ed_connect_way = (EditText) findViewById(R.id.ed_connect_way);
		ed_feedback = (EditText)findViewById(R.id.ed_feedback);
		tv_feedback_next = (TextView)findViewById(R.id.tv_feedback_next);
	}
	private void getUser_2() {
		SharedPreferences pre = getSharedPreferences("USER",MODE_PRIVATE);
		USERNAME =pre.getString("USERNAME", "");
		USERID = pre.getString("USERID", "");
		memberIntegral = pre.getString("Integral", "");
	}
	@Override
	protected void initView() {
		iv_back.setOnClickListener(this);
		tv_feedback_next.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back opens a new PersonalActivity and finishes this one rather than just finishing.
		case R.id.iv_back:
			Intent intent = new Intent(NichengUpdateActivity.this,
					PersonalActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_feedback_next:
			updateNichengnet();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Public entry that submits the nickname the same way the submit view does.
	 */
	public void unpdateNicheng(){
		updateNichengnet();
	}
	
	/**
	 * Sends a GET to the given URL on a newly created Volley queue and, on a success result,
	 * applies the same local update as updateNichengnet; a network error is printed, with no
	 * toast.
	 */
	public void updataName(String JSONDataUrl){
		RequestQueue mQueue = Volley.newRequestQueue(this);
				JsonObjectRequest jobjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, new Response.Listener<JSONObject>() {
			
					@Override
					public void onResponse(JSONObject response) {
						System.out.println("response="+response);
						try {
							String result = response.getString("result");
							if(result.equals("success")){
								 SharedPreferences pre=getSharedPreferences("USER", MODE_PRIVATE);
								 SharedPreferences.Editor editor = pre.edit();
								 // AppContext gets the trimmed text while preferences keep it
								 // untrimmed, so "  abc " is held as "abc" in memory and as "  abc
								 // " on disk.
								 appContext.setUserNCheng(ed_feedback.getText().toString().trim());
				                 editor.remove("USERNCHENG");
				                 editor.putString("USERNCHENG", ed_feedback.getText().toString());
				            	 // commit writes the change to disk before the toast and
				            	 // navigation run.
				            	 editor.commit();  
				        		 Toast.makeText(NichengUpdateActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				            	Intent intent = new Intent(NichengUpdateActivity.this,PersonalActivity.class);
				        		startActivity(intent);
				        		finish();
							}
						} catch (JSONException e) {
							Toast.makeText(NichengUpdateActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("sorry,Error");
					}
				});
				mQueue.add(jobjectRequest);
	}
	
	/**
	 * 修改昵称
	 */
	public void updateNichengnet() {
		String updateUrl = Constants.SERVER + "/cxlm_webservice/api/members/modify";
		RequestQueue mQueue = getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, updateUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							JSONObject j=new JSONObject(s);
							String result = j.getString("result");
							// Any value other than exactly "success" leaves the user here with no
							// message; a missing result key throws JSONException and shows the
							// failure toast.
							if(result.equals("success")){
								 SharedPreferences pre=getSharedPreferences("USER", MODE_PRIVATE);
								 SharedPreferences.Editor editor = pre.edit();
								 appContext.setUserNCheng(ed_feedback.getText().toString().trim());
				                 editor.remove("USERNCHENG");
				                 editor.putString("USERNCHENG", ed_feedback.getText().toString());
				            	 editor.commit();  
				        		 Toast.makeText(NichengUpdateActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				            	Intent intent = new Intent(NichengUpdateActivity.this,PersonalActivity.class);
				        		startActivity(intent);
				        		finish();
							}
						} catch (JSONException e) {
							Toast.makeText(NichengUpdateActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(NichengUpdateActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// 封装请求参数
				params.put("memberName", appContext.getUSERNAME());
				params.put("memberRelName", ed_feedback.getText().toString());
				return params;
			}
		};
		mQueue.add(stringRequest);
	}
}
