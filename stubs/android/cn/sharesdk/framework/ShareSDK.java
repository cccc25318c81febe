/*
 * Stand-in for ShareSDK's framework entry (third-party social sharing, not available here). It
 * starts and stops nothing; the shares themselves are kept by the stand-in OnekeyShare.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static void stopSDK() {
	}

	public static void stopSDK(Context context) {
	}
}
