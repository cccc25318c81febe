package com.telbelio.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.telbelio.main.R;

/**
 * Base of the app's screens. onCreate does not call the hooks: each screen calls findViewById()
 * and initView() itself after setContentView.
 */
public abstract class BaseActivity extends Activity {
	public static final String TAG = "BaseActivity";

	private RequestQueue requestQueue;

	/**
	 * 初始化控件
	 */
	protected abstract void findViewById();

	/**
	 * 初始化界面数据和监听
	 */
	protected abstract void initView();

	/**
	 * Returns a new dialog that is not shown yet; the caller shows and dismisses it.
	 */
	public ProgressDialog showProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		Drawable drawable = getResources().getDrawable(R.drawable.loading_animation);
		dialog.setIndeterminateDrawable(drawable);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setMessage("加载中...");
		return dialog;
	}

	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	/**
	 * The bundle goes into the intent's extras, so the new screen reads it from
	 * getIntent().getExtras().
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/** The screen's one request queue: made on first use, stopped when the screen is destroyed. */
	protected RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}

	@Override
	protected void onDestroy() {
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}

	protected void DisplayToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
