/*
 * Stand-in for ShareSDK's OnekeyShare (third-party social sharing, not available here). show()
 * opens no dialog: it keeps the share in SHARES, the latest last, for a test to read.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnekeyShare {
	public static final List<OnekeyShare> SHARES = Collections.synchronizedList(new ArrayList<OnekeyShare>());

	private String title;
	private String text;
	private String url;
	private String imageUrl;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void show(Context context) {
		SHARES.add(this);
	}
}
