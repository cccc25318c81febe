/*
 * Shows one announcement passed in the launching Intent. The extras "AnnName" and "ReleaseTime"
 * fill the title and time, and "AnnContent" is rendered as HTML in a WebView. The back image only
 * finishes the activity.
 */
package com.telbelio.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbelio.main.R;

public class MessageDetailActivity  extends Activity{
	TextView message_detail_title,message_detail_time;
	WebView message_detail_content;
	ImageView iv_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		
		message_detail_title = (TextView)findViewById(R.id.message_detail_title);
		message_detail_time = (TextView)findViewById(R.id.message_detail_time);
		message_detail_content = (WebView)findViewById(R.id.message_detail_content);
		
		Intent intent = getIntent();
		message_detail_title.setText(intent.getStringExtra("AnnName"));
		message_detail_time.setText(intent.getStringExtra("ReleaseTime"));
		// loadDataWithBaseURL takes the HTML string as is, so characters such as # and % need none
		// of the escaping that loadData requires.
		message_detail_content.loadDataWithBaseURL(null, intent.getStringExtra("AnnContent"), "text/html", "utf-8", null); 
		message_detail_content.getSettings().setJavaScriptEnabled(true); 
		message_detail_content.setWebChromeClient(new WebChromeClient());
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
