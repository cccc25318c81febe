/*
 * Hosts the comment-management tabs. initView wires the back image and three tab labels and shows
 * NotCommentFragment in comment_framelayot. initData then sends a GET for the member's comments on
 * the thread pool. changeFragment swaps the shown fragment, and the tab clicks restyle the labels
 * so the chosen one gets the type_select background and orange text. The reply arrives at hander
 * on the main thread.
 */
package com.telbelio.user;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbelio.main.R;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;

/**
 * 评价管理,使用多fragment实现不同界面处理。
 */
public class MyComment extends FragmentActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView notComment, notAddComment, commentComplet;
	private FragmentManager mFragmentManager;
	private String memberId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_comment);
		mFragmentManager = getSupportFragmentManager();
		
		initView();
		initData();
	}

	protected void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		notComment = (TextView) findViewById(R.id.user_not_commet);
		notAddComment = (TextView) findViewById(R.id.user_not_addcommet);
		commentComplet = (TextView) findViewById(R.id.user_commet_complet);
		iv_back.setOnClickListener(this);
		notComment.setOnClickListener(this);
		notAddComment.setOnClickListener(this);
		commentComplet.setOnClickListener(this);
		changeFragment(new NotCommentFragment(), false);
	}
	
	void initData(){
		memberId = getIntent().getStringExtra("memberId");
		// memberId comes from the "memberId" Intent extra. If the extra is absent, the
		// concatenation yields "comment?memberId=null".
		String url ="comment?memberId="+memberId;
		ThreadPoolUtils.execute(new HttpGetThread(hander, "", url));
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			
			break;
		// Each handled tab case sets all three labels, so only the chosen one shows the
		// type_select background and #FD7B00 text.
		case R.id.user_not_commet:// 等待评价
			changeFragment(new NotCommentFragment(), true);
			notComment.setBackgroundResource(R.drawable.type_select);
			notAddComment.setBackground(null);
			commentComplet.setBackground(null);
			notComment.setTextColor(Color.parseColor("#FD7B00"));// 黄色
			notAddComment.setTextColor(Color.parseColor("#000000"));
			commentComplet.setTextColor(Color.parseColor("#000000"));
			break;
		case R.id.user_commet_complet:// 完成评价
			changeFragment(new CompleteCommentFragment(), true);
			notComment.setBackground(null);
			notAddComment.setBackground(null);
			commentComplet.setBackgroundResource(R.drawable.type_select);
			notComment.setTextColor(Color.parseColor("#000000"));
			notAddComment.setTextColor(Color.parseColor("#000000"));
			commentComplet.setTextColor(Color.parseColor("#FD7B00"));// 黄色
			break;
		default:
			break;
		}
	}

	// 切换fragment进行界面处理
	public void changeFragment(Fragment fragment, boolean isInit) {
		// replace removes whatever fragment the container holds before adding the new one. A
		// transaction goes on the back stack only when isInit is false. initView passes false and
		// the tab clicks pass true, so only the first fragment is stacked.
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.replace(R.id.comment_framelayot, fragment);
		if (!isInit) {
			transaction.addToBackStack(null);
		}
		// commit is asynchronous: the swap runs on a later main-thread pass, not before this
		// method returns.
		transaction.commit();
	}
	
	@Override
	public void onBackPressed() {
		// super pops the stacked first fragment if present. finish then closes the activity either
		// way, so one back press leaves the screen.
		super.onBackPressed();
		finish();
	}
	
	//handler到的信息
	Handler hander = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(MyComment.this, "找不到地址", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(MyComment.this, "传输失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("MyComment", "------"+result);
					
				}
			}
		};
	};

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

}
