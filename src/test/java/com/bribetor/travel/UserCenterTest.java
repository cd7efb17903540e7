package com.bribetor.travel;

import static com.bribetor.travel.UserLoginTest.awaitToast;
import static com.bribetor.travel.UserLoginTest.click;
import static com.bribetor.travel.UserLoginTest.start;
import static com.bribetor.travel.UserLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.bribetor.travel.client.UserCenterClient;
import com.bribetor.travel.ui.usercenter.MessageSettingActivity;
import com.bribetor.travel.util.Cache;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

/** The mine tab and what it opens: profile, favourites, my comments; writing comments. */
public class UserCenterTest extends ServerTestCase {
	@Before
	public void loginAsDemo() {
		UserLoginTest.login("demo", "123456");
		await(() -> "u01".equals(Cache.userId));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void profileIsSavedAndShownAgain() throws Exception {
		MessageSettingActivity a = start(MessageSettingActivity.class);
		assertEquals("游客小明", text(a, R.id.nickname_edit));
		assertEquals("男", text(a, R.id.sex_edit));
		type(a, R.id.email_edit, "not-an-email");
		click(a, R.id.head_operate);
		awaitToast("邮箱格式错误");

		type(a, R.id.nickname_edit, "小明同学");
		type(a, R.id.sex_edit, "女");
		type(a, R.id.email_edit, "xm@example.com");
		click(a, R.id.head_operate);
		awaitToast("信息修改成功");
		assertTrue(a.isFinishing());

		MessageSettingActivity again = start(MessageSettingActivity.class);
		assertEquals("小明同学", text(again, R.id.nickname_edit));
		assertEquals("女", text(again, R.id.sex_edit));
		Map<String, String> info = new UserCenterClient().getMaterial("u01").getMap("userInfo");
		assertEquals("xm@example.com", info.get("email"));
	}
}
