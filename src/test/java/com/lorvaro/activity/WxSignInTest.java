/*
 * Drives WeChat sign-in through Robolectric. The login screen's WeChat button leads to
 * WXEntryActivity, and that activity's finish hands control to the next screen. Each test checks
 * that screen and the token, unionid and role left in preferences. WXAPIFactory signs in the
 * account named by the system property wx.account, which is "wxbroker" unless set. The backend's
 * WeChat answers therefore carry unionid_<account> and the nickname 微信用户<account>.
 */
package com.lorvaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lorvaro.activity.main.NomalBrokerFragment;
import com.lorvaro.activity.wxapi.WXEntryActivity;
import com.lorvaro.util.PreferencesUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J3 WeChat sign-in: known and new account, and the stored-token path. */
public class WxSignInTest extends AppTestBase {

	/**
	 * Clicks the WeChat button and requires the started intent to target WXEntryActivity. It runs
	 * that activity with the same intent so its code extra reaches handleIntent, waits until it
	 * finishes, and returns what nextStarted gives for it.
	 */
	private static Intent signInThroughWeChat() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.wx_login).performClick();
		Intent wx = nextStarted(login);
		assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
		Activity entry = Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get();
		await(() -> entry.isFinishing());
		return nextStarted(entry);
	}

	/**
	 * Role one's main screen is recognised as a TabFragmentActivity whose first pager page is a
	 * NomalBrokerFragment.
	 */
	private static void assertMainScreenOfRoleOne(Intent next) {
		assertEquals(TabFragmentActivity.class.getName(), next.getComponent().getClassName());
		TabFragmentActivity tab = Robolectric.buildActivity(TabFragmentActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) tab.findViewById(R.id.viewpager);
		assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof NomalBrokerFragment);
	}

	@Test
	public void knownAccountSignsInAsBrokerB() throws Exception {
		// The default account wxbroker is expected to resolve to the user holding TOKEN_B.
		Intent next = signInThroughWeChat();
		assertEquals(TOKEN_B, PreferencesUtils.getPreferenString(context(), "token", ""));
		assertEquals("unionid_wxbroker", PreferencesUtils.getPreferenString(context(), "unionidSP", ""));
		assertEquals(1, PreferencesUtils.getPreferenInt(context(), "role", 0));
		assertMainScreenOfRoleOne(next);
	}

	@Test
	public void newAccountGoesToRegistrationWithItsNickname() throws Exception {
		// Changes the signed-in account for this test only; the finally block clears it so later
		// tests get wxbroker again.
		System.setProperty("wx.account", "newbie");
		try {
			Intent next = signInThroughWeChat();
			assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("unionid_newbie", PreferencesUtils.getPreferenString(context(), "unionidSP", ""));
			// An account with no user yet leaves the stored token empty while its unionid is kept
			// for registration.
			assertEquals("", PreferencesUtils.getPreferenString(context(), "token", ""));
			RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
			assertEquals("微信用户newbie", text(register.getWindow().getDecorView(), R.id.nickname));
		} finally {
			System.clearProperty("wx.account");
		}
	}

	@Test
	public void cancelledSignInClosesTheEntryScreen() {
		// Built with no intent, so handleIntent finds no code extra; onResp is then called
		// directly.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		SendAuth.Resp cancelled = new SendAuth.Resp();
		cancelled.errCode = -2; // the user cancelled in WeChat
		entry.onResp(cancelled);
		assertTrue(entry.isFinishing());
	}

	@Test
	public void storedTokenChecksUnionidAtOnceAndStoresRoleAsInt() throws Exception {
		// The 2 passed here differs from the 1 asserted below, so that assert shows the role was
		// rewritten as an int by the unionid check.
		signIn(TOKEN_B, 2);
		PreferencesUtils.addConfigInfo(context(), "unionidSP", "unionid_wxbroker");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// No WXEntryActivity is run here; the test waits for the login screen itself to finish.
		login.findViewById(R.id.wx_login).performClick();
		await(() -> login.isFinishing());
		assertEquals(1, PreferencesUtils.getPreferenInt(context(), "role", 0));
		assertMainScreenOfRoleOne(nextStarted(login));
	}
}
