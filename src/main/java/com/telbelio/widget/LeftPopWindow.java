package com.telbelio.widget;

import android.widget.PopupWindow;

/**
 * 左侧弹出窗口
 */
public class LeftPopWindow extends PopupWindow {
}
