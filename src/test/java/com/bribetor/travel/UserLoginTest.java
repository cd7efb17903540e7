/*
 * Drives the sign-in, sign-up and recovery screens against the stub server, and reads the outcome
 * from toasts, Cache and the stub's user list. The static helpers here are shared by other test
 * classes, so any change to them reaches those tests too. smsCode takes SMS codes from the SMSSDK
 * log lines, and each test first unregisters old event handlers. Robolectric never starts
 * activities by itself, so multi-step flows take each started intent with awaitStarted and build
 * the next screen from it.
 */
package com.bribetor.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.bribetor.travel.client.UserCenterClient;
import com.bribetor.travel.ui.LoginActivity;
import com.bribetor.travel.ui.MainActivity;
import com.bribetor.travel.ui.MobileLoginActivity;
import com.bribetor.travel.ui.MobileRegisterOneActivity;
import com.bribetor.travel.ui.MobileRegisterThreeActivity;
import com.bribetor.travel.ui.MobileRegisterTwoActivity;
import com.bribetor.travel.ui.RegisterActivity;
import com.bribetor.travel.ui.RegisterPhoneActivity;
import com.bribetor.travel.ui.UserCenterActivity;
import com.bribetor.travel.ui.usercenter.PasswordRecoveryOneActivity;
import com.bribetor.travel.ui.usercenter.PasswordRecoveryTwoActivity;
import com.bribetor.travel.util.Cache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.smssdk.SMSSDK;
import stubserver.Data;

/** Logging in (password, third party, SMS), registering and recovering the password. */
public class UserLoginTest extends ServerTestCase {
	@Before
	public void noOldScreens() {
		// screens of earlier tests are never destroyed, so their SMS handlers would still listen
		SMSSDK.unregisterAllEventHandler();
	}

	static <T extends Activity> T start(Class<T> c, Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so the returned screen is
		// ready for clicks.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> c) {
		// An explicit intent gives the screen a component, as a real start would.
		return start(c, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), c));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void awaitToast(String text) {
		// Only the latest toast is compared, so the same text left over from an earlier step
		// already matches.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static Intent awaitStarted(Activity a, Class<?> c) {
		// A one-element array lets the lambda pass the intent out. getNextStartedActivity consumes
		// it, so a later call sees the next started intent.
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		// The first started intent must be for the expected screen; earlier ones are not skipped.
		assertEquals(c.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** The SMS code the stand-in last "sent" to the phone (it writes the message to the log). */
	static String smsCode(String phone) {
		String[] code = new String[1];
		await(() -> {
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
			for (ShadowLog.LogItem l : logs) {
				// Every SMSSDK line ending in the phone number is scanned and the last match wins,
				// so after a resend the newest code is used.
				if (l.msg.endsWith(phone)) {
					// Keeps the first run of four digits; a message "sent 4821 to 13800138000"
					// yields 4821.
					code[0] = l.msg.replaceAll("\\D*(\\d{4}).*", "$1");
				}
			}
			return code[0] != null;
		});
		return code[0];
	}

	static LoginActivity login(String name, String pwd) {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.user_account, name);
		type(a, R.id.user_pwd, pwd);
		// Returns right after the click. The outcome arrives asynchronously, so callers wait on a
		// toast or on Cache.
		click(a, R.id.btn_login);
		return a;
	}

	@Test
	public void passwordLogin() {
		login("demo", "wrong");
		awaitToast("用户名或密码错误");
		// Neither the wrong password nor the disabled account may leave a user id behind.
		login("locked", "123456");
		awaitToast("此用户已被停用，请联系管理员");
		assertEquals("", Cache.userId);

		LoginActivity a = login("demo", "123456");
		awaitToast("登录成功");
		assertEquals("u01", Cache.userId);
		assertEquals("游客小明", Cache.userInfo.getNickName());
		// The id is stored under USER_ID in ARWEB_SETTING as well as in memory.
		assertEquals("u01", a.getSharedPreferences("ARWEB_SETTING", 0).getString("USER_ID", null));
		assertTrue(a.isFinishing());
		// The login screen finishes with result code 22222222, which its caller gets through
		// onActivityResult.
		assertEquals(22222222, shadowOf(a).getResultCode());
	}

	@Test
	public void mineTabSignedOutOpensTheLoginFirst() {
		// Kept as a controller so the main screen can be paused and resumed around the result
		// delivery below.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = c.get();
		click(m, R.id.tab_service);
		click(m, R.id.tab_mine);
		Intent toLogin = awaitStarted(m, LoginActivity.class);
		// Signed out, pressing the tab opens login and keeps the services tab, which was shown
		// before, selected.
		awaitToast("请先登录");
		assertTrue(m.findViewById(R.id.tab_service).isSelected());
		// Back from the login screen stays on the tab shown
		LoginActivity back = start(LoginActivity.class, toLogin);
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(m).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(back).getResultIntent());
		assertTrue(m.findViewById(R.id.tab_service).isSelected());
		assertFalse(m.findViewById(R.id.tab_mine).isSelected());

		// signing in there shows the mine tab with that user's counts
		click(m, R.id.tab_mine);
		toLogin = awaitStarted(m, LoginActivity.class);
		LoginActivity a = login("demo", "123456");
		await(a::isFinishing);
		// Pausing before receiveResult and resuming after keeps the device order, where
		// onActivityResult comes before onResume.
		c.pause();
		shadowOf(m).receiveResult(toLogin, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		c.resume();
		assertTrue(m.findViewById(R.id.tab_mine).isSelected());
		await(() -> "2".equals(UserCenterTest.text(m, R.id.user_comment_cnt)));
	}

	@Test
	public void thirdPartyLoginLinksTheAccount() {
		LoginActivity a = start(LoginActivity.class);
		click(a, R.id.qq);
		awaitToast("登录成功");
		assertTrue(a.isFinishing());
		assertEquals("青海湖的风", Cache.userInfo.getNickName());
		String qqUser = Cache.userId;
		// The new account is appended last to the stub's user list with its thirdType recorded.
		assertEquals("QQ", Data.users.get(Data.users.size() - 1).get("thirdType"));

		// the same platform account signs in as the same user again
		Cache.userId = "";
		click(start(LoginActivity.class), R.id.qq);
		await(() -> !Cache.userId.isEmpty());
		assertEquals(qqUser, Cache.userId);
	}

	@Test
	public void smsLogin() {
		MobileLoginActivity a = start(MobileLoginActivity.class);
		type(a, R.id.mobile_login_number, "13600000000");
		click(a, R.id.mobile_resend);
		// An unregistered number is refused before any code is sent.
		awaitToast("该手机号尚未注册");

		type(a, R.id.mobile_login_number, "13800138000");
		click(a, R.id.mobile_resend);
		String code = smsCode("13800138000");
		// A wrong code is rejected without signing in, and then the real code from the log works.
		type(a, R.id.sms_code, "0000");
		click(a, R.id.mobile_loin);
		awaitToast("验证码错误");
		assertEquals("", Cache.userId);

		type(a, R.id.sms_code, code);
		click(a, R.id.mobile_loin);
		awaitToast("登录成功");
		assertEquals("u01", Cache.userId);
		assertTrue(a.isFinishing());
	}

	@Test
	public void phoneRegistration() {
		MobileRegisterOneActivity one = start(MobileRegisterOneActivity.class);
		type(one, R.id.mobile_number, "13800138000");
		click(one, R.id.mobile_next_step);
		// A registered number stops at step one, and a new number moves on to step two.
		awaitToast("手机号码已注册");
		type(one, R.id.mobile_number, "13912345678");
		click(one, R.id.mobile_next_step);
		Intent toTwo = awaitStarted(one, MobileRegisterTwoActivity.class);

		MobileRegisterTwoActivity two = start(MobileRegisterTwoActivity.class, toTwo);
		// The code is read from the log for the number step one sent it to.
		type(two, R.id.sms_code, smsCode("13912345678"));
		click(two, R.id.mobile_next_step);
		Intent toThree = awaitStarted(two, MobileRegisterThreeActivity.class);
		assertEquals("13912345678", toThree.getStringExtra("phone"));
		// Step two also sets result code 10001 before starting step three.
		assertEquals(10001, shadowOf(two).getResultCode());

		MobileRegisterThreeActivity three = start(MobileRegisterThreeActivity.class, toThree);
		type(three, R.id.user_pwd_phone, "abcd1234");
		click(three, R.id.btn_register_finish);
		awaitStarted(three, MainActivity.class);
		// Registration appends the user last and signs them in under the new id.
		assertEquals("13912345678", Data.users.get(Data.users.size() - 1).get("mobile"));
		assertEquals(Data.users.get(Data.users.size() - 1).get("userId"), Cache.userId);
	}

	@Test
	public void emailAndPhoneRegistration() throws Exception {
		RegisterActivity a = start(RegisterActivity.class);
		type(a, R.id.user_email, "demo@example.com");
		type(a, R.id.user_name, "newbie");
		type(a, R.id.user_pwd_reg, "abcd1234");
		// a failed request leaves the button to try again
		serverFails();
		click(a, R.id.btn_register);
		awaitToast("数据请求异常");
		assertTrue(a.findViewById(R.id.btn_register).isEnabled());
		online();
		click(a, R.id.btn_register);
		awaitToast("该邮箱已被注册,请重新尝试注册");
		type(a, R.id.user_email, "newbie@example.com");
		click(a, R.id.btn_register);
		awaitStarted(a, MainActivity.class);
		assertEquals("newbie", Data.users.get(Data.users.size() - 1).get("account"));
		assertEquals(Data.users.get(Data.users.size() - 1).get("userId"), Cache.userId);

		RegisterPhoneActivity p = start(RegisterPhoneActivity.class);
		type(p, R.id.user_phone, "13700001111");
		type(p, R.id.user_pwd_phone, "abcd1234");
		// Offline fails the same way as a server error, with the same toast and the button enabled
		// again.
		offline();
		click(p, R.id.btn_register_phone);
		awaitToast("数据请求异常");
		assertTrue(p.findViewById(R.id.btn_register_phone).isEnabled());
		online();
		click(p, R.id.btn_register_phone);
		awaitToast("注册成功，请重新登录");
		assertEquals("3", new UserCenterClient().getLoginAuth("13700001111", "abcd1234").getData().get("result"));
	}

	@Test
	public void userCenterLogin() {
		// This screen has its own login form with the same field ids. It takes an email as the
		// account and finishes with result code 1.
		UserCenterActivity a = start(UserCenterActivity.class);
		type(a, R.id.user_account, "demo@example.com");
		type(a, R.id.user_pwd, "123456");
		click(a, R.id.btn_login);
		awaitToast("登录成功");
		assertTrue(a.isFinishing());
		assertEquals(1, shadowOf(a).getResultCode());
	}

	@Test
	public void passwordRecoveryThenLogin() {
		PasswordRecoveryOneActivity one = start(PasswordRecoveryOneActivity.class);
		type(one, R.id.mobile_login_number, "13800138000");
		// Step one sends an SMS code, and once the code is checked it passes the user id on to
		// step two.
		click(one, R.id.mobile_resend);
		type(one, R.id.sms_code, smsCode("13800138000"));
		click(one, R.id.immediately_recovery);
		Intent toTwo = awaitStarted(one, PasswordRecoveryTwoActivity.class);
		assertEquals("u01", toTwo.getStringExtra("userId"));

		PasswordRecoveryTwoActivity two = start(PasswordRecoveryTwoActivity.class, toTwo);
		type(two, R.id.reset_pwd, "newpass88");
		click(two, R.id.immediately_reset);
		awaitStarted(two, LoginActivity.class);

		// The old password now fails and the new one works, so the reset reached the stub data.
		login("demo", "123456");
		awaitToast("用户名或密码错误");
		login("demo", "newpass88");
		awaitToast("登录成功");
		assertEquals("u01", Cache.userId);
	}
}
