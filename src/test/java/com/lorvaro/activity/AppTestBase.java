package com.lorvaro.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvaro.util.Const;
import com.lorvaro.util.PreferencesUtils;
import com.norvivia.NetContext;
import com.norvivia.communication.CommandParam;
import com.share.ShareFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Starts the backend replacement on 127.0.0.1 for each test and points the app at it; the app's
 * singletons are made anew for each test's application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** Seeded brokers: A has role 2 and customers, B has role 1 and the default WeChat account. */
	static final String TOKEN_A = "token-13800138000", TOKEN_B = "token-13900139000";
	BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		backend = BackendServer.start();
		CommandParam.BaseUrl.baseUrl = backend.url();
		CommandParam.BaseUrl.wxBaseUrl = backend.url();
		clearStatic(NetContext.class, "instance");
		clearStatic(ShareFactory.class, "instance");
		LoginActivity.instance = null;
	}

	@After
	public void stopBackend() throws Exception {
		NetContext.getInstance(context()).getRequestQueue().stop();
		backend.stop();
	}

	private static void clearStatic(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores a signed-in broker as login does. */
	static void signIn(String token, int role) {
		PreferencesUtils.addConfigInfo(context(), Const.UserInfoSPKey.token.getSpKey(), token);
		PreferencesUtils.addConfigInfo(context(), Const.UserInfoSPKey.role.getSpKey(), role);
	}

	/** Idles the main looper until the condition holds, as replies arrive from Volley's threads. */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached");
	}

	/** Runs the screens' delayed reloads (they wait 2 s). */
	static void idleDelayed() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
	}

	static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void setText(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	/** The first view under root that is a TextView showing text, or null. */
	static View findByText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findByText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
