/*
 * Shows the signed-in member's saved delivery addresses and lets them choose, edit, delete or add
 * one, or mark one as the default. onCreate reads USERID from the "USER" preferences, and then
 * initData sends a GET request. Its reply reaches hand, which parses the JSON into listMap and
 * builds a new adapter. Row actions from the adapter come back through onClick(item, widget,
 * position, which) and ChangeData, and their replies go to edhand. These callbacks all share
 * listMap and delete_edit_position. getUser_2 must run before initData, and progressdialog must
 * exist before initData shows it.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbelio.adapter.AddressAdapter;
import com.telbelio.adapter.ChoiceAddressAdapter;
import com.telbelio.adapter.ListItemClickHelper;
import com.telbelio.bean.UserAddress;
import com.telbelio.main.R;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.HttpPostThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.utils.SerializableMap;
import com.telbelio.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 选择收货地址Activity
 *
 */
public class ChoiceAddressActivity extends BaseActivity implements  View.OnClickListener, ListItemClickHelper, AddressAdapter.onCheckedChanged, ChoiceAddressAdapter.onCheckedChanged{

	private ImageView iv_commonlyUsed_address_back; // 返回键
	private TextView tv_commonly_used_address_next; // 下一步按钮

	private MyListView lv_address; // 常用地址ListView自定义控件
	private ChoiceAddressAdapter addressAdapter;
	/**
	 * Holds the row of the most recent row action; edhand reads it to know which row a delete
	 * reply refers to.
	 */
	private int delete_edit_position; // 编辑和删除位置

	private static final int USER_CODE = 1045;

	private String USERNAME, USERID, Message, RESULT;
	/**
	 * One String map per address, in the order the server returned them; each new adapter is given
	 * this same list, and rows are addressed by their index in it.
	 */
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();

	ProgressDialog progressdialog;
	private TextView tv_consignee_name, tv_consignee_phone, tv_consignee_address, tv_default_delete, tv_default_editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commonly_used_address);
		// Must come before initData, because the request URL is built from USERID; with no stored
		// ID it is "" and the URL becomes "address/".
		getUser_2();
		// Created before initData because initData calls show on it.
		progressdialog = showProgressDialog();
		initData();

		findViewById();
		initView();
		initListView();

	}

	@Override
	protected void findViewById() {
		iv_commonlyUsed_address_back = (ImageView) findViewById(R.id.iv_commonlyUsed_address_back);
		tv_commonly_used_address_next = (TextView) findViewById(R.id.tv_commonly_used_address_next);
		lv_address = (MyListView) findViewById(R.id.lv_address);

	}

	private void getUser_2() {
		// 从本地读取用户名和用户ID
		SharedPreferences preferences = getSharedPreferences("USER", MODE_PRIVATE);
		USERNAME = preferences.getString("USERNAME", "");
		USERID = preferences.getString("USERID", "");
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// This is also called after a delete reply to reload the list. Each call shows the dialog
		// again, and every reply to it dismisses it.
		String url = "address/" + USERID;
		// The request runs through the pool, so this method returns before the list arrives.
		ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));
		progressdialog.show();

	}

	/**
	 * Reply to the address list request. 404 and 100 dismiss the dialog and show a toast; 200
	 * carries the JSON array as a String in msg.obj.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);

			if (msg.what == 404) {
				progressdialog.dismiss();
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				progressdialog.dismiss();
				DisplayToast("传输失败");
			} else if (msg.what == 200) {

				String result = (String) msg.obj;
				// A 200 reply whose body is null leaves the progress dialog showing.
				if (result != null) {

					Gson gson = new Gson();
					List<UserAddress> userAddresses = gson.fromJson(result, new TypeToken<List<UserAddress>>() {
					}.getType());
					List<Map<String, String>> jsonListMap = new ArrayList<Map<String, String>>();
					for (int i = 0; i < userAddresses.size(); i++) {
						UserAddress jiFenBean = userAddresses.get(i);

						// Each address is flattened into a String map so the adapter and the row
						// callbacks can read fields by key; "isDefult" is spelled as the bean
						// spells it.
						Map<String, String> map = new HashMap<String, String>();

						map.put("memAddressId", jiFenBean.getMemAddressId());
						map.put("memberId", jiFenBean.getMemberId());
						map.put("contactPerson", jiFenBean.getContactPerson());
						map.put("contactTel", jiFenBean.getContactTel());
						map.put("contactAddress", jiFenBean.getContactAddress());
						map.put("isDefult", jiFenBean.getIsDefult());

						map.put("result", jiFenBean.getResult());
						map.put("errorMsg", jiFenBean.getErrorMsg());

						jsonListMap.add(map);
					}
					// The list is refilled in place, so the list the callbacks index into holds
					// exactly this reply's rows; for example, 3 addresses give positions 0 to 2.
					listMap.clear();
					for (Map<String, String> resmap : jsonListMap) {
						listMap.add(resmap);

						Log.i("------nearbyList-------", resmap.toString());
					}

					// The activity is both the click helper and the checked-change listener, so
					// row buttons reach onClick(item, …) and the default toggle reaches
					// ChangeData.
					addressAdapter = new ChoiceAddressAdapter(ChoiceAddressActivity.this, listMap, ChoiceAddressActivity.this);
					addressAdapter.setOnCheckedChanged(ChoiceAddressActivity.this);
					lv_address.setAdapter(addressAdapter);
					progressdialog.dismiss();
					
				}

			} else if (msg.what == 2015) {
			}

		}

	};

	/**
	 * Receives the replies to both the delete request and the default-flag update. Any 200 reply
	 * with a body is handled as a completed delete. 404 and 100 only show a toast and leave the
	 * progress dialog alone.
	 */
	Handler edhand = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);

			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {

					String Regres = (String) msg.obj;

					Log.e("Regres", Regres);
					try {
						Toast.makeText(ChoiceAddressActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						// Drops the row locally first so it disappears at once; initData then
						// reloads the full list, which shows the dialog again. Any exception
						// thrown in this block is caught and ignored.
						listMap.remove(delete_edit_position);
						addressAdapter.notifyDataSetChanged();
						initData();

					} catch (Exception e) {
					}

				}
			} else if (msg.what == 2015) {
				String result = (String) msg.obj;
				if (result != null) {
					String obj = (String) msg.obj;
					Toast.makeText(ChoiceAddressActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();

				}

			}

		}

	};

	@Override
	protected void initView() {
		iv_commonlyUsed_address_back.setOnClickListener(this);
		tv_commonly_used_address_next.setOnClickListener(this);
	}

	private void initListView() {
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Any tap on a row closes the screen; the row position is not used.
				finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_commonlyUsed_address_back: // 返回按钮
			finish();
			break;
		case R.id.tv_commonly_used_address_next: // 新增地址按钮
			// Counts only the rows loaded so far; with 5 addresses the toast appears and no add
			// screen opens.
			if (listMap.size() >= 5) {
				DisplayToast("亲!目前您只能输入5个收货地址");
				return;
			}
			Intent intent = new Intent(this, Addaddress.class);
			startActivity(intent);
			// Once finished, this screen loads its list afresh the next time it opens.
			finish();
			break;
		}
	}

	@Override
	public void onClick(View item, View widget, int position, int which) {

		// Set before the switch so that a later delete reply can find the row.
		delete_edit_position = position;
		switch (which) {
		case R.id.tv_editor_address: // 编辑
			Bundle bundle = new Bundle();
			SerializableMap myMap = new SerializableMap();
			// The row is passed as a SerializableMap under "listMap", inside a bundle stored under
			// "userInfo"; the edit screen must read these same keys.
			myMap.setMap(listMap.get(position));
			bundle.putSerializable("listMap", myMap);
			Intent intent = new Intent(this, EditAddress.class);
			intent.putExtra("userInfo", bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_delete_address: // 删除

			// The address ID comes from the row's map; listMap itself changes only when edhand
			// gets a 200 reply.
			String url = "address/delete/" + listMap.get(position).get("memAddressId");

			Log.e("CommentUserAddress", url);
			ThreadPoolUtils.execute(new HttpGetThread(edhand, "", url));

			addressAdapter.notifyDataSetChanged();

			break;
		}

	}

	/**
	 * Called when a row's default toggle changes. It posts every field of that row to
	 * "address/modify", with isDefult set to "1" or "0". Only the "1" branch also stores the
	 * address locally.
	 */
	@Override
	public void ChangeData(int position, boolean isChoice) {
		String url = "address/modify";
		if (isChoice) {// 默认
			String isDefult1 = "1";
			Log.e("ConmentUserActictity1", listMap.get(position).get("contactAddress"));

			ArrayList<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>();
			nameValuePairs1.add(new BasicNameValuePair("memberId", USERID));
			nameValuePairs1.add(new BasicNameValuePair("memAddressId", listMap.get(position).get("memAddressId")));
			nameValuePairs1.add(new BasicNameValuePair("contactPerson", listMap.get(position).get("contactPerson")));
			nameValuePairs1.add(new BasicNameValuePair("contactTel", listMap.get(position).get("contactTel")));
			nameValuePairs1.add(new BasicNameValuePair("contactAddress", listMap.get(position).get("contactAddress")));
			nameValuePairs1.add(new BasicNameValuePair("isDefult", isDefult1));
			// USERID is passed in the userName slot, so "USERNAME" in the "USERADDRESS"
			// preferences holds the member ID.
			saveUser(USERID, listMap.get(position).get("contactTel"), listMap.get(position).get("contactAddress"), isDefult1);

			Log.e("ConmentUserActictity1", nameValuePairs1.toString());

			ThreadPoolUtils.execute(new HttpPostThread(edhand, url, "PostNameValue", nameValuePairs1));
		} else {// 否
			String isDefult = "0";

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("memberId", USERID));
			nameValuePairs.add(new BasicNameValuePair("memAddressId", listMap.get(position).get("memAddressId")));
			nameValuePairs.add(new BasicNameValuePair("contactPerson", listMap.get(position).get("contactPerson")));
			nameValuePairs.add(new BasicNameValuePair("contactTel", listMap.get(position).get("contactTel")));
			nameValuePairs.add(new BasicNameValuePair("contactAddress", listMap.get(position).get("contactAddress")));
			nameValuePairs.add(new BasicNameValuePair("isDefult", isDefult));

			Log.e("ConmentUserActictity", nameValuePairs.toString());

			// No local save on this branch, so the stored default stays as it was.
			ThreadPoolUtils.execute(new HttpPostThread(edhand, url, "PostNameValue", nameValuePairs));
		}

	}

	/**
	 * Replaces the four default-address keys in the "USERADDRESS" preferences; commit writes them
	 * at once rather than in the background.
	 */
	private void saveUser(String userName, String userPhone, String userAddress, String isDefult) {
		// 保存默认收货地址信息
		SharedPreferences sp = getSharedPreferences("USERADDRESS", MODE_PRIVATE);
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
