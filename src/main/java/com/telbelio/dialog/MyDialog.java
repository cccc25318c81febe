/*
 * Builds a simple prompt dialog in code rather than from a layout: the Builder collects a title, a
 * message and the texts and listeners of up to two buttons, and create() turns them into a
 * vertical white panel. Parts left null are left out, so a dialog may have no title, no message or
 * no buttons. Each button calls its listener, if any, and then dismisses the dialog. The setters
 * chain and may be called in any order before create().
 */
package com.telbelio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's prompt: a title, a message and up to two buttons, built like AlertDialog.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context);
	}

	/**
	 * Holds only settings; views are built in create(), so each call of create() makes a new
	 * dialog with its own views.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * A button's listener gets the dialog and the button's DialogInterface.BUTTON_* code; the
		 * dialog closes after it.
		 */
		public MyDialog create() {
			final MyDialog dialog = new MyDialog(context);
			// The window title bar is removed before setContentView, since Android requires window
			// features to be requested before content is added; the title TextView below takes its
			// place.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Converts 16 dp to pixels; at density 2.0 this is 32 px, used for the panel padding
			// and the message's top and bottom gap.
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.WHITE);
			layout.setPadding(pad, pad, pad, pad);
			if (title != null) {
				TextView tv_title = new TextView(context);
				tv_title.setText(title);
				tv_title.setTextSize(18);
				tv_title.setTextColor(Color.BLACK);
				tv_title.setGravity(Gravity.CENTER);
				layout.addView(tv_title);
			}
			if (message != null) {
				TextView tv_message = new TextView(context);
				tv_message.setText(message);
				tv_message.setTextSize(16);
				tv_message.setTextColor(Color.DKGRAY);
				tv_message.setGravity(Gravity.CENTER);
				tv_message.setPadding(0, pad, 0, pad);
				layout.addView(tv_message);
			}
			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			// The negative button is added first, so it sits on the left and the positive one on
			// the right; with only one button it takes the whole row.
			if (negativeButtonText != null) {
				buttons.addView(button(dialog, negativeButtonText, negativeButtonClickListener,
						DialogInterface.BUTTON_NEGATIVE));
			}
			if (positiveButtonText != null) {
				buttons.addView(button(dialog, positiveButtonText, positiveButtonClickListener,
						DialogInterface.BUTTON_POSITIVE));
			}
			layout.addView(buttons);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return dialog;
		}

		private Button button(final MyDialog dialog, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = new Button(context);
			button.setText(text);
			// Width 0 with weight 1 makes the buttons share the row equally.
			button.setLayoutParams(new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					// Dismissal follows the listener whether or not one was given, so a listener
					// cannot keep the dialog open.
					dialog.dismiss();
				}
			});
			return button;
		}
	}
}
