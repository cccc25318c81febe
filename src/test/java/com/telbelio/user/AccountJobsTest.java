/*
 * Drives the user tab and the account screens it opens: register with an SMS code, log in, reset
 * the password, personal info with a new nickname, and invite sharing. Each test checks toasts,
 * started intents, SharedPreferences and rows in StandInServer's members table. waitStarted polls
 * for the next started screen, smsCode asks for a code and reads its six digits from the last SMS
 * kept for that phone, and member finds a member row by phone so tests can see what register or
 * reset stored.
 */
package com.telbelio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tallalix.zxing.activity.CaptureActivity;
import com.telbelio.application.AppContext;
import com.telbelio.config.MData;
import com.telbelio.main.MainActivity;
import com.telbelio.main.MakeIntegral;
import com.telbelio.main.R;
import com.telbelio.standin.StandInServer;
import com.unionpay.uppay.PayActivity;

/** The user tab, register with an SMS code, log in, reset the password, personal info, nickname, invite. */
public class AccountJobsTest extends UserSteps {

	private static Intent waitStarted(Activity a) {
		// A one-slot array lets the polling lambda hand out the intent it found.
		Intent[] next = new Intent[1];
		waitUntil("a screen started", () -> (next[0] = nextStarted(a)) != null);
		return next[0];
	}

	/** Sends a code by SMS and reads it from what the SMS stand-in kept for that number. */
	private static String smsCode(Activity a, int button, String phone) {
		click(a, button);
		waitToast("验证码已发送,请留意短信!");
		// The code is the six digits between the brackets of the last SMS for that phone.
		Matcher m = Pattern.compile("【(\\d{6})】").matcher(StandInServer.lastSms(phone));
		assertTrue(m.find());
		return m.group(1);
	}

	private static Map<String, String> member(String phone) {
		for (Map<String, String> m : StandInServer.table("members")) {
			if (phone.equals(m.get("memberName"))) {
				return m;
			}
		}
		// Null means no member has that phone, which shows a refused register added nothing.
		return null;
	}

	@Test
	public void userTabShowsLoginThenTheMemberAndOpensEachEntry() {
		MainActivity m = userTab();
		assertTrue(m.findViewById(R.id.ly_login_regist).isShown());
		click(m, R.id.tv_myOrder);
		assertEquals("亲!您还没有登录呢", ShadowToast.getTextOfLatestToast());
		// Logged out, the order entry starts no screen.
		assertNull(nextStarted(m));
		click(m, R.id.tv_register);
		assertEquals(RegisterActivity.class.getName(), nextStarted(m).getComponent().getClassName());

		logIn("13800138000", "123456");
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		// Login sets the member id both in MData.USERID and in AppContext.
		assertEquals("1 1", MData.USERID + " " + ((AppContext) m.getApplication()).getUSERID());
		assertFalse(m.findViewById(R.id.ly_login_regist).isShown());
		assertEquals("13800138000 500", text(m, R.id.My_Phonenumber) + " " + text(m, R.id.tv_intergral));
		assertTrue(m.getSharedPreferences("USER", 0).getString("UERSHEAD", "").endsWith("/head_1.png"));

		// entries and screens pair by index, so both arrays must keep the same length and order;
		// resolveActivity proves each target can be started.
		int[] entries = { R.id.tv_myOrder, R.id.tv_myintegral, R.id.tv_myCardbag, R.id.my_ticket, R.id.tv_myComment,
				R.id.tv_myMesg, R.id.tv_invite, R.id.tv_option, R.id.tv_myRedPacket, R.id.tv_jiangping,
				R.id.tv_myAddress, R.id.rl_addCard, R.id.user_scan_erweima };
		Class<?>[] screens = { MyOrderActivity.class, MyIntergral.class, MyCrardBagActivity.class, MyTicket.class,
				MyComment.class, MyMessageActivity.class, UserInvite.class, FeebBackActivity.class,
				MyRedBagActivity2.class, MyJiangpingDetailActivity.class, ConmentUserAddressActivity.class,
				AddBankCardActivity.class, CaptureActivity.class };
		for (int i = 0; i < entries.length; i++) {
			click(m, entries[i]);
			Intent next = nextStarted(m);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertNotNull(m.getPackageManager().resolveActivity(next, 0));
		}

		// the share icon starts the payment of the code's order; the billing stand-in answers unpaid
		click(m, R.id.user_share_iv);
		// The payment screen starts only after a reply, so it is polled for instead of read at
		// once.
		Intent pay = waitStarted(m);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("20151228115604", pay.getStringExtra("tn"));
		assertEquals("fail", shadowOf(launch(PayActivity.class, pay)).getResultIntent().getStringExtra("pay_result"));
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() {
		click(userTab(), R.id.tv_register);
		RegisterActivity reg = follow(main.get(), RegisterActivity.class);
		assertTrue(reg.findViewById(R.id.my_register_login).isShown());
		// Ten digits are refused before any SMS is sent.
		type(reg, R.id.ed_register_set_phone, "1391234567");
		click(reg, R.id.tv_register_get_verficationcode_btn);
		assertEquals("你输入的手机号码不合法！", ShadowToast.getTextOfLatestToast());
		assertNull(StandInServer.lastSms("1391234567"));

		type(reg, R.id.ed_register_set_phone, "13912345678");
		String code = smsCode(reg, R.id.tv_register_get_verficationcode_btn, "13912345678");
		type(reg, R.id.ed_register_pass, "pass1234");
		type(reg, R.id.ed_recomment_code, "M10002");
		// XOR with 1 flips the lowest bit, so the typed code always differs: 123456 becomes
		// 123457.
		type(reg, R.id.ed_register_get_verficationcode, String.valueOf(Integer.parseInt(code) ^ 1));
		click(reg, R.id.tv_commit_register);
		assertEquals("你的验证码有误！", ShadowToast.getTextOfLatestToast());
		// A wrong code adds no member.
		assertNull(member("13912345678"));

		type(reg, R.id.ed_register_get_verficationcode, code);
		click(reg, R.id.tv_commit_register);
		waitToast("注册成功！");
		Map<String, String> added = member("13912345678");
		// with a valid referrer's code the new member starts with the 50 points the invite text promises
		assertEquals("pass1234 50", added.get("memberPsw") + " " + added.get("memberIntegral"));
		assertFalse(added.get("memberMark").isEmpty());
		// The new member's memberMark is its invite code, saved under INVITECODE.
		assertEquals(added.get("memberMark"), reg.getSharedPreferences("UserInfo", 0).getString("INVITECODE", ""));
		LoginActivity login = follow(reg, LoginActivity.class);
		submitLogin(login, "13912345678", "pass1234");
		waitToast("登录成功！");
		assertEquals(added.get("memberId"), MData.USERID);

		// a phone already registered: the stand-in's message
		RegisterActivity again = launch(RegisterActivity.class);
		type(again, R.id.ed_register_set_phone, "13800138000");
		String code2 = smsCode(again, R.id.tv_register_get_verficationcode_btn, "13800138000");
		type(again, R.id.ed_register_pass, "123456");
		type(again, R.id.ed_register_get_verficationcode, code2);
		click(again, R.id.tv_commit_register);
		waitToast("该手机号已注册");
		// The refused register leaves the member's password unchanged.
		assertEquals("123456", member("13800138000").get("memberPsw"));

		// opened from MakeIntegral it hides its login link
		MakeIntegral make = launch(MakeIntegral.class);
		click(make, R.id.rl_new_giveIntergral);
		// Opened from MakeIntegral, the register screen hides its link to login.
		assertEquals(View.GONE, follow(make, RegisterActivity.class).findViewById(R.id.my_register_login).getVisibility());
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPasswordAndTakesAnyOther() {
		click(userTab(), R.id.tv_login);
		LoginActivity login = follow(main.get(), LoginActivity.class);
		// Empty fields are checked in order: username first, then password.
		click(login, R.id.tv_commit_login);
		assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
		type(login, R.id.ed_login_username, "13800138000");
		click(login, R.id.tv_commit_login);
		assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
		submitLogin(login, "13800138000", "654321");
		waitToast("密码错误");
		assertFalse(login.isFinishing());
		// A refused login leaves the id empty both in MData and in the saved USER preferences.
		assertEquals("", MData.USERID);
		assertEquals("", login.getSharedPreferences("USER", 0).getString("USERID", ""));
		// a password holding characters that a query reserves reaches the server as typed
		member("13800138000").put("memberPsw", "a&b+c#1");
		submitLogin(login, "13800138000", "a&b+c#1");
		waitToast("登录成功！");
	}

	@Test
	public void resetThePasswordWithAnSmsCode() {
		click(userTab(), R.id.tv_login);
		LoginActivity login = follow(main.get(), LoginActivity.class);
		click(login, R.id.tv_findPass);
		ChangePwdActivity change = follow(login, ChangePwdActivity.class);
		type(change, R.id.ed_changepwd_phone, "15900000001");
		// no code sent yet: "0" is no code
		type(change, R.id.ed_changepwd_get_verficationcode, "0");
		// With no code sent, even "0" is refused and the screen stays open.
		click(change, R.id.tv_changepwd_next);
		assertEquals("你的验证码有误！", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());
		String code = smsCode(change, R.id.tv_changepwd_get_verficationcode_btn, "15900000001");
		type(change, R.id.ed_changepwd_get_verficationcode, String.valueOf(Integer.parseInt(code) ^ 1));
		click(change, R.id.tv_changepwd_next);
		assertEquals("你的验证码有误！", ShadowToast.getTextOfLatestToast());
		type(change, R.id.ed_changepwd_get_verficationcode, code);
		click(change, R.id.tv_changepwd_next);
		SetNewPwdAcitivty set = follow(change, SetNewPwdAcitivty.class);
		type(set, R.id.ed_set_newpwd, "newpass9");
		click(set, R.id.tv_changepwd_commit);
		waitToast("密码修改成功");
		assertEquals("newpass9", member("15900000001").get("memberPsw"));

		LoginActivity old = launch(LoginActivity.class);
		// The old password is refused, and the new one logs in as member 2.
		submitLogin(old, "15900000001", "654321");
		waitToast("密码错误");
		LoginActivity now = launch(LoginActivity.class);
		submitLogin(now, "15900000001", "newpass9");
		waitToast("登录成功！");
		assertEquals("2", MData.USERID);
	}

	@Test
	public void aRefusedNewPasswordKeepsTheStoredOne() {
		// With an empty userid the change is refused, and the PASSWORD saved beforehand must stay.
		SetNewPwdAcitivty set = launch(SetNewPwdAcitivty.class,
				new Intent().putExtra("userid", "").putExtra("phoneNum", "13999999999"));
		set.getSharedPreferences("USER", 0).edit().putString("PASSWORD", "654321").commit();
		type(set, R.id.ed_set_newpwd, "newpass9");
		click(set, R.id.tv_changepwd_commit);
		waitToast("密码修改失败");
		assertEquals("654321", set.getSharedPreferences("USER", 0).getString("PASSWORD", ""));
	}

	@Test
	public void personalInfoAndANewNickname() {
		MainActivity m = logIn("13800138000", "123456");
		AppContext app = (AppContext) m.getApplication();
		click(m, R.id.rl_to_personal);
		ShadowActivity.IntentForResult opened = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(PersonalActivity.class.getName(), opened.intent.getComponent().getClassName());
		// Masking keeps the low 16 bits, where the request code sits even when higher bits are
		// set.
		assertEquals(2015, opened.requestCode & 0xffff);
		PersonalActivity personal = launch(PersonalActivity.class, opened.intent);
		assertEquals("13800138000 小明", text(personal, R.id.tv_personal_phone) + " " + text(personal, R.id.tv_personal_nicheng));
		// The avatar is loaded on another thread into AppContext, so it is polled for.
		waitUntil("the avatar", () -> app.getSetHead() != null);

		click(personal, R.id.rl_personal_nicheng);
		NichengUpdateActivity nick = follow(personal, NichengUpdateActivity.class);
		// Opening the nickname screen finishes the personal screen.
		assertTrue(personal.isFinishing());
		// the tab shows the avatar that the personal screen loaded
		shadowOf(m).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
		// The tab shows the very bitmap that AppContext holds.
		assertSame(app.getSetHead(),
				((BitmapDrawable) ((ImageView) m.findViewById(R.id.myhead_view)).getDrawable()).getBitmap());

		type(nick, R.id.ed_feedback, "明明");
		click(nick, R.id.tv_feedback_next);
		waitToast("修改成功");
		// The new nickname is stored as memberRelName and shown again on the personal screen.
		assertEquals("明明", member("13800138000").get("memberRelName"));
		PersonalActivity shown = follow(nick, PersonalActivity.class);
		assertEquals("明明", text(shown, R.id.tv_personal_nicheng));

		// NickNameActivity: nothing opens it; registered, it opens and goes back
		NickNameActivity other = launch(NickNameActivity.class);
		click(other, R.id.iv_nickname_back);
		assertTrue(other.isFinishing());
	}

	@Test
	public void inviteSharesTheMembersCode() {
		// Cleared so that shares are counted from zero.
		OnekeyShare.SHARES.clear();
		UserInvite loggedOut = launch(UserInvite.class);
		click(loggedOut, R.id.tv_recommended_friend);
		assertEquals("邀请码为空,请登录", ShadowToast.getTextOfLatestToast());
		// Logged out there is no code to share, so it starts login and shares nothing.
		assertEquals(LoginActivity.class.getName(), nextStarted(loggedOut).getComponent().getClassName());
		assertTrue(OnekeyShare.SHARES.isEmpty());

		MainActivity m = logIn("13800138000", "123456");
		click(m, R.id.tv_invite);
		UserInvite invite = follow(m, UserInvite.class);
		// The code is shown padded, hence trim.
		assertEquals("M10001", text(invite, R.id.my_recoment_code).trim());
		click(invite, R.id.tv_recommended_friend);
		assertEquals(1, OnekeyShare.SHARES.size());
		// The shared text opens with the member's own invite code.
		assertTrue(OnekeyShare.SHARES.get(0).getText().startsWith("我的邀请码为：M10001 ,"));
	}
}
