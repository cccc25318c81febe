package com.telbelio.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * A filter button: a click opens the view given to setPopupView in a PopupWindow below the button,
 * and another click (or hidePopup) closes it.
 */
public class PopupButton extends Button {
	private PopupWindow popupWindow;

	public PopupButton(Context context) {
		super(context);
	}

	public PopupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PopupButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean performClick() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAsDropDown(this);
			}
		}
		return super.performClick();
	}

	public void setPopupView(View view) {
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background lets a touch outside the window close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	public void hidePopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
