/*
 * A callback an activity implements to receive clicks on widgets inside adapter rows, along with
 * the row position.
 */
package com.telbelio.adapter;

import android.view.View;

/**
 * Description: 接口此接口为回调函数,activity可实现此接口 编写接口的回调函数,该函数将在adapter.getView()的相关组件上绑定
 *              
 */
public interface ListItemClickHelper {
	void onClick(View item, View widget, int position, int which);
}
