/*
 * Checks the broker home tab for two seeded brokers against the local backend. start signs in,
 * builds the tab activity and waits until both the home counts and the customers page have loaded.
 * Taps on home tiles then either switch the pager, checked through its current item, or start a
 * screen, checked through the next started intent.
 */
package com.lorvaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.lorvaro.activity.customer.BaobeiActivity;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J7 broker home: counts, count tiles, shortcuts. */
public class BrokerHomeTest extends AppTestBase {

	/**
	 * FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>, so page
	 * 0 is home and page 1 is customers.
	 */
	private static View page(TabFragmentActivity a, int i) {
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView();
	}

	private static String names(View customers) {
		ListView list = (ListView) customers.findViewById(R.id.customer_list);
		StringBuilder s = new StringBuilder();
		// Skips the first and last adapter positions and joins the names between them. getView
		// with a null convert view builds every row, whether on screen or not.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			s.append(text(list.getAdapter().getView(i, null, list), R.id.customer_name)).append(' ');
		}
		return s.toString().trim();
	}

	private static TabFragmentActivity start(String token, int role) throws Exception {
		signIn(token, role);
		TabFragmentActivity a = Robolectric.buildActivity(TabFragmentActivity.class).setup().get();
		await(() -> !text(page(a, 0), R.id.chenjiao_num).isEmpty() && !names(page(a, 1)).isEmpty());
		return a;
	}

	private static Intent tap(TabFragmentActivity a, int id) {
		page(a, 0).findViewById(id).performClick();
		return nextStarted(a);
	}

	private static void assertOpens(Class<?> screen, Intent started) {
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	@Test
	public void countsAndCountTilesSwitchToCustomersOfThatStatus() throws Exception {
		TabFragmentActivity a = start(TOKEN_A, 2);
		View home = page(a, 0), customers = page(a, 1);
		// Broker A's seeded counts are 6, 2 and 1, and each tile below filters the list to that
		// many names.
		assertEquals("6", text(home, R.id.baobei_num));
		assertEquals("2", text(home, R.id.daikan_num));
		assertEquals("1", text(home, R.id.chenjiao_num));
		home.findViewById(R.id.daikan_num_lo).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
		await(() -> "赵六 孙七".equals(names(customers)));
		home.findViewById(R.id.chenjiao_num_lo).performClick();
		await(() -> "周八".equals(names(customers)));
		home.findViewById(R.id.baobei_num_lo).performClick();
		// Back on the first tile, the list again holds all six names, matching its count.
		await(() -> names(customers).split(" ").length == 6);
	}

	@Test
	public void shortcutsOpenReportScannerAndWebPagesWithToken() throws Exception {
		TabFragmentActivity a = start(TOKEN_A, 2);
		assertOpens(BaobeiActivity.class, tap(a, R.id.baobei_lo));
		assertOpens(CaptureActivity.class, tap(a, R.id.scanning_lo));
		// Role 2 has five web shortcuts, and each URL must carry the broker's token.
		for (int id : new int[] {R.id.house_pro, R.id.qrcode_lo, R.id.rmb_lo, R.id.inva_lo, R.id.manager_lo}) {
			Intent web = tap(a, id);
			assertOpens(WebViewActivity.class, web);
			assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("token=" + TOKEN_A));
		}
	}

	@Test
	public void normalHomeShowsOwnCountsAndOpensPagesWithToken() throws Exception {
		TabFragmentActivity a = start(TOKEN_B, 1);
		View home = page(a, 0);
		assertEquals("1", text(home, R.id.baobei_num));
		assertEquals("0", text(home, R.id.daikan_num));
		assertEquals("0", text(home, R.id.chenjiao_num));
		assertOpens(BaobeiActivity.class, tap(a, R.id.baobei_lo));
		assertOpens(CaptureActivity.class, tap(a, R.id.scanning_lo));
		// Role 1 is checked on three web shortcuts, whose URLs must also start with https.
		for (int id : new int[] {R.id.house_pro, R.id.qrcode_lo, R.id.rmb_lo}) {
			Intent web = tap(a, id);
			assertOpens(WebViewActivity.class, web);
			assertTrue(web.getStringExtra("url").contains("token=" + TOKEN_B));
			assertTrue(web.getStringExtra("url").startsWith("https://"));
		}
		// A count tile starts no screen; it only switches the pager, so the returned intent is
		// ignored.
		tap(a, R.id.daikan_num_lo);
		assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
		ListView list = (ListView) page(a, 1).findViewById(R.id.customer_list);
		// Broker B has no customers of this status, so the list's empty view is set and no names
		// are read.
		await(() -> list.getEmptyView() != null && names(page(a, 1)).isEmpty());
	}
}
