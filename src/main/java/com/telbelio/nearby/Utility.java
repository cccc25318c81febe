/*
 * Keeps the one-argument call used by the nearby screens and forwards it to ViewUtil with both
 * extra flags false.
 */
package com.telbelio.nearby;

import android.widget.ListView;

import com.telbelio.utils.ViewUtil;

/**
 * 按子项高度重新设置ListView的高度（嵌在ScrollView中时使用），交给ViewUtil处理
 */
public class Utility {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ViewUtil.setListViewHeightBasedOnChildren(listView, false, false);
	}
}
