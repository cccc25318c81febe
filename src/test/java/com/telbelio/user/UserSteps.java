package com.telbelio.user;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.telbelio.AppTestBase;
import com.telbelio.main.MainActivity;
import com.telbelio.main.R;

/** The steps the account and address tests share: the user tab, logging in, a toast. */
abstract class UserSteps extends AppTestBase {

	protected ActivityController<MainActivity> main;

	/** The app's main screen on its fifth tab. */
	protected MainActivity userTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get(), R.id.ly_menu4);
		return main.get();
	}

	/** Logs in the way the app does, from the user tab, and comes back to it. */
	protected MainActivity logIn(String phone, String psw) {
		if (main == null) {
			userTab();
		}
		click(main.get(), R.id.tv_login);
		LoginActivity login = follow(main.get(), LoginActivity.class);
		logIn(login, phone, psw);
		main.pause().stop().restart().resume();
		idle(100);
		return main.get();
	}

	protected static void submitLogin(LoginActivity login, String phone, String psw) {
		type(login, R.id.ed_login_username, phone);
		type(login, R.id.ed_login_password, psw);
		click(login, R.id.tv_commit_login);
	}

	protected static void waitToast(String text) {
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
