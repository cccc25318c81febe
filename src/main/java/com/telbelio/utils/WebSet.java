package com.telbelio.utils;

import android.content.Context;

/**
 * Wraps an HTML fragment from the server (use rules, product content, business intro) into a
 * whole page for WebView.loadDataWithBaseURL.
 */
public class WebSet {

	public WebSet(Context context) {
	}

	/**
	 * Every caller passes false for both flags, which change nothing here.
	 */
	public String initContent(String content, boolean flag1, boolean flag2) {
		return "<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<style>img{max-width:100%;height:auto;}body{word-wrap:break-word;}</style>"
				+ "</head><body>" + (content == null ? "" : content) + "</body></html>";
	}
}
