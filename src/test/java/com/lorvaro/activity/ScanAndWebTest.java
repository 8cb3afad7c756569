/*
 * Tests the scan flow and the web screen. scan starts CaptureActivity from the tab screen, types a
 * code into it, and relays its result back, so each URL case goes through the tab screen's own
 * result handling. The URL cases check that the token is appended only for https on the app's own
 * host, that anything else passes through unchanged, and that an empty scan opens nothing.
 */
package com.lorvaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J14 scan a QR code and J15 web page. */
public class ScanAndWebTest extends AppTestBase {

	/** Taps 扫一扫, lets the scanner read code and hands its result back; gives the screen opened next. */
	private static Intent scan(TabFragmentActivity a, String code) {
		a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0")
				.getView().findViewById(R.id.scanning_lo).performClick();
		Intent request = nextStarted(a);
		CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
		// The form is the first child of the content view. Its child 0 is the text field, and
		// child 1 is the button that finishes with the result.
		ViewGroup form = (ViewGroup) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
		((TextView) form.getChildAt(0)).setText(code);
		form.getChildAt(1).performClick();
		// The capture screen's result code and intent are passed on, unchanged, as the tab
		// screen's activity result.
		shadowOf(a).receiveResult(request, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		return nextStarted(a);
	}

	private static TabFragmentActivity start() {
		signIn(TOKEN_A, 2);
		return Robolectric.buildActivity(TabFragmentActivity.class).setup().get();
	}

	@Test
	public void scannedOwnPageOpensInWebViewWithToken() {
		Intent web = scan(start(), "https://mobile.host.example/record/?id=9");
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://mobile.host.example/record/?id=9&token=" + TOKEN_A, web.getStringExtra("url"));
	}

	@Test
	public void tokenIsAddedOnlyForOwnHostOverHttpsAndEmptyScanIsRejected() {
		TabFragmentActivity a = start();
		assertEquals("https://mobile.host.example/a?b=1&token=" + TOKEN_A, scan(a, "https://mobile.host.example/a?b=1").getStringExtra("url"));
		// Plain http, another host, a host that only begins with the app's host, a userinfo prefix
		// and ftp all come back exactly as scanned, with no token.
		for (String other : new String[] {"http://mobile.host.example/a?b=1", "http://other.example/a?b=1", "http://mobile.host.example.other.example/a?b=1",
				"http://mobile.host.example@other.example/a?b=1", "ftp://mobile.host.example/a?b=1"}) {
			assertEquals(other, scan(a, other).getStringExtra("url"));
		}
		// An empty code starts nothing and shows the invalid-url toast.
		assertNull(scan(a, ""));
		assertEquals("无效url", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webPageLoadsUrlAndBackCloses() {
		Intent intent = new Intent(context(), WebViewActivity.class).putExtra("url", "http://mobile.host.example/p");
		WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// The web view loads the url extra exactly as given, and back finishes the screen.
		assertEquals("http://mobile.host.example/p", shadowOf((WebView) w.findViewById(R.id.wv)).getLastLoadedUrl());
		w.findViewById(R.id.back).performClick();
		assertTrue(w.isFinishing());
	}
}
