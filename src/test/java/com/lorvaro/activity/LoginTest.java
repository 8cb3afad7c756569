/*
 * Checks app start and login with mobile and password against the test backend: the preferences
 * written at start, the launcher entry, the login button's enable rule, and what a good or a
 * refused login stores and shows.
 */
package com.lorvaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.lorvaro.util.Const;
import com.lorvaro.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J1 app start and J2 login with mobile and password. */
public class LoginTest extends AppTestBase {

	@Test
	public void appStartStoresWxKeysAndShowsLogin() {
		// The keys are read from preferences before any activity is built, so they are written
		// when the application starts.
		assertEquals("YOUR_WX_APP_ID", PreferencesUtils.getPreferenString(context(),
				Const.WXAuthorSPKey.wxAppIdSP.getSpKey(), ""));
		assertEquals("YOUR_WX_APP_SECRET", PreferencesUtils.getPreferenString(context(),
				Const.WXAuthorSPKey.wxSecretSP.getSpKey(), ""));
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("登录", text(login.getWindow().getDecorView(), R.id.login));
	}

	@Test
	public void loginButtonNeedsElevenCharacterMobileAndPassword() {
		// The button is on only with exactly 11 mobile characters and a non-empty password. 10
		// digits, 12 digits or an empty password all keep it off.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Button button = (Button) login.findViewById(R.id.login);
		setText(login, R.id.mobile, "1380013800");
		setText(login, R.id.password, "123456");
		assertFalse(button.isEnabled());
		setText(login, R.id.mobile, "13800138000");
		assertTrue(button.isEnabled());
		setText(login, R.id.password, "");
		assertFalse(button.isEnabled());
		setText(login, R.id.mobile, "138001380001");
		setText(login, R.id.password, "1");
		assertFalse(button.isEnabled());
	}

	@Test
	public void loginStoresUserAndOpensMainScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		setText(login, R.id.mobile, "13800138000");
		setText(login, R.id.password, "123456");
		login.findViewById(R.id.login).performClick();
		// The screen finishes once the reply arrives, so isFinishing is awaited before the next
		// intent and the stored values are read.
		await(() -> login.isFinishing());
		assertEquals(TabFragmentActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertEquals(TOKEN_A, PreferencesUtils.getPreferenString(login, "token", ""));
		// Role 2 is stored for TOKEN_A, the same pair the tab tests pass to signIn for the
		// high-role home.
		assertEquals(2, PreferencesUtils.getPreferenInt(login, "role", 0));
		assertEquals("李婷", PreferencesUtils.getPreferenString(login, "usernameSP", ""));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordShowsLoginFailed() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		setText(login, R.id.mobile, "13800138000");
		setText(login, R.id.password, "wrong");
		login.findViewById(R.id.login).performClick();
		// After a refused password the toast is awaited. The screen stays open and no token is
		// stored.
		await(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals("", PreferencesUtils.getPreferenString(login, "token", ""));
	}
}
