/*
 * Lets the user cancel an order. Picking one of four reason labels turns it grey and sets
 * reasonType to 1–4. The commit button then posts orderId, reasonType and the free text to
 * "order/cancel" through HttpPostThread. orderId comes from the launching intent. Both Handlers
 * are created on the main thread, so their toasts and activity starts run on the UI thread.
 * hander2 receives the cancel reply.
 */
package com.telbelio.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbelio.application.AppContext;
import com.telbelio.main.R;
import com.telbelio.thread.HttpPostThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消订单界面
 */
public class CancelOrderAcvitity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_cancel_restart,tv_cancel_buy,tv_message_error,
	tv_cancel_others,tv_cancel_order_commit;
	private EditText ed_cancel_others;
	private String orderId;
	/**
	 * 0 means no reason chosen yet, and commit refuses while it stays 0. The values 1 to 4 follow
	 * the label order in onClick.
	 */
	int reasonType=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_order);
		findViewById();
		// null if the launching intent has no "orderId" extra. It is then sent as it is.
		orderId=getIntent().getStringExtra("orderId");
	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView)findViewById(R.id.iv_back); 
		tv_cancel_restart = (TextView)findViewById(R.id.tv_cancel_restart);
		tv_cancel_buy = (TextView)findViewById(R.id.tv_cancel_buy);
		tv_message_error = (TextView)findViewById(R.id.tv_message_error);
		tv_cancel_others = (TextView)findViewById(R.id.tv_cancel_others);
		ed_cancel_others = (EditText)findViewById(R.id.ed_cancel_others);
		tv_cancel_order_commit = (TextView)findViewById(R.id.tv_cancel_order_commit);
		
		// The listeners are attached here because onCreate never calls initView, whose body is
		// empty.
		iv_back.setOnClickListener(this);
		tv_cancel_restart.setOnClickListener(this);
		tv_cancel_buy.setOnClickListener(this);
		tv_message_error.setOnClickListener(this);
		tv_cancel_others.setOnClickListener(this);
		ed_cancel_others.setOnClickListener(this);
		tv_cancel_order_commit.setOnClickListener(this);
	}

	@Override
	protected void initView() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_cancel_restart:
			// Every label is reset to white before the tapped one turns grey. Only the latest
			// choice shows, and reasonType keeps the last tap.
			clearBackGround();
			tv_cancel_restart.setBackgroundColor(getResources().getColor(R.color.bg_grey));
			reasonType=1;
			break;
		case R.id.tv_cancel_buy:
			clearBackGround();
			tv_cancel_buy.setBackgroundColor(getResources().getColor(R.color.bg_grey));
			reasonType=2;
			break;
		case R.id.tv_message_error:
			clearBackGround();
			tv_message_error.setBackgroundColor(getResources().getColor(R.color.bg_grey));
			reasonType=3;
			break;
		case R.id.tv_cancel_others:
			clearBackGround();
			tv_cancel_others.setBackgroundColor(getResources().getColor(R.color.bg_grey));
			reasonType=4;
			break;
		case R.id.tv_cancel_order_commit:
			if(reasonType==0){
				Toast.makeText(this, "请选择取消原因", Toast.LENGTH_SHORT).show();
				return;
			}
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("orderId", orderId));
			nameValuePairs.add(new BasicNameValuePair("reasonType", ""+reasonType));
			// The free text is sent with every reason type, as an empty string when nothing was
			// typed.
			nameValuePairs.add(new BasicNameValuePair("reason ", ed_cancel_others.getText().toString()));
			String url = "order/cancel";
			ThreadPoolUtils.execute(new HttpPostThread(hander2, url,"PostNameValue", nameValuePairs));
			break;
		default:
			break;
		}
	}
	/**
	 * Restores all four reason labels to white. Each selection case calls it before highlighting
	 * its own label.
	 */
	void clearBackGround(){
		tv_cancel_restart.setBackgroundColor(Color.WHITE);
		tv_cancel_buy.setBackgroundColor(Color.WHITE);
		tv_message_error.setBackgroundColor(Color.WHITE);
		tv_cancel_others.setBackgroundColor(Color.WHITE);
		
	}
	/**
	 * Reads what 200 as a JSON body. A "success" result puts the user id from AppContext under the
	 * "orderId" extra, starts MyOrderActivity and finishes this screen. Any other result shows a
	 * failure toast. Malformed JSON is only printed, with no toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(getApplication(), "找不到地址", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(getApplication(), "传输失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("CancleOrderActivity:", " -------123------- "+result );
					try {
						JSONObject json = new JSONObject(result);
						String res = json.getString("result");
						if(res.equals("success")){
							Intent intent=new Intent(getApplication(),MyOrderActivity.class);
							intent.putExtra("orderId", ((AppContext)getApplication()).getUSERID());
							Toast.makeText(getApplication(), "删除成功", Toast.LENGTH_SHORT).show();
							startActivity(intent);
							CancelOrderAcvitity.this.finish();
						}else{
							Toast.makeText(getApplication(), "删除失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	// 处理取消订单请求的结果
		Handler hander2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 404) {
					DisplayToast("找不到地址");
				} else if (msg.what == 100) {
					DisplayToast("传输失败");
				} else if (msg.what == 200) {
					// Here what 200 is only logged. Replies from the name-value post arrive as
					// 2015.
					Log.i("CancelOrderAcvitity", "--------msg.what-------" + msg.what);
				} else if (msg.what == 2015) {
					// On "success" this starts MyOrderActivity but leaves this activity open,
					// unlike handler, which finishes. A body that is not JSON, or lacks "result",
					// throws JSONException. It is only printed, so the user sees no toast.
					String result = (String) msg.obj;
					if (result != null) {
						String res = (String) msg.obj;
						Log.i("CancelOrderAcvitity", "--------Regres-------" + res);
						try {
							JSONObject json = new JSONObject(res);
							String res2 = json.getString("result");
							if (res2.equals("success")) {
								Toast.makeText(CancelOrderAcvitity.this, "取消成功", Toast.LENGTH_LONG).show();
								startActivity(new Intent(CancelOrderAcvitity.this,MyOrderActivity.class));
							} else {
								Toast.makeText(CancelOrderAcvitity.this, "取消失败", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};	
}
