/*
 * Shows a web page whose address arrives in the "url" intent extra, in a WebView with JavaScript
 * on and zoom off; the back image closes the screen. onCreate must call findViewById before
 * touching either view, because both fields stay null until then.
 */
package com.telbelio.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.telbelio.ui.base.BaseActivity;

public class ADActivity extends BaseActivity {

	ImageView iv_back;
	WebView ad_webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		findViewById();
		ad_webview.loadUrl(getIntent().getStringExtra("url"));
		WebSettings webSettings = ad_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		ad_webview.setWebViewClient(new WebViewClient(){
			   @Override 
		        public boolean shouldOverrideUrlLoading(WebView view, String url) {
		            view.loadUrl(url);
		            return true;
		        }
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView)findViewById(R.id.iv_back);
		ad_webview = (WebView) findViewById(R.id.ad_webview);
	}

	@Override
	protected void initView() {
	
	}

	

}
