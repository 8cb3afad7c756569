/*
 * Checks the tab screen: which fragment each of the four pager pages holds for each role, that
 * every tab icon switches the page and swaps pressed and normal drawables, the broker data on the
 * my page, the unread badge, and the reload triggered by a broadcast. shown looks pages up by
 * FragmentPagerAdapter's tag, and icon reads the resource id an ImageView's drawable was created
 * from.
 */
package com.lorvaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lorvaro.activity.customer.CustomerFragment;
import com.lorvaro.activity.main.HighBrokerFragment;
import com.lorvaro.activity.main.NomalBrokerFragment;
import com.lorvaro.activity.msg.MsgFragment;
import com.lorvaro.activity.my.MyFragment;
import com.lorvaro.util.ActivityStackUtil;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J6 main screen with four tabs and J13 my page. */
public class TabScreenTest extends AppTestBase {

	private static Fragment shown(TabFragmentActivity a, int i) {
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
	}

	private static int icon(TabFragmentActivity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Checks the page and the pressed icon after one click. Each caller then checks that the
	 * previously pressed icon went back to its normal drawable.
	 */
	private static void tapTab(TabFragmentActivity a, int id, int page, int pressed) {
		a.findViewById(id).performClick();
		assertEquals(page, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals(pressed, icon(a, id));
	}

	@Test
	public void highRoleGetsFourTabsAndIconsSwitchPages() {
		signIn(TOKEN_A, 2);
		ActivityController<TabFragmentActivity> screen = Robolectric.buildActivity(TabFragmentActivity.class).setup();
		TabFragmentActivity a = screen.get();
		assertTrue(shown(a, 0) instanceof HighBrokerFragment);
		assertTrue(shown(a, 1) instanceof CustomerFragment);
		assertTrue(shown(a, 2) instanceof MsgFragment);
		assertTrue(shown(a, 3) instanceof MyFragment);
		assertEquals(R.drawable.main_press, icon(a, R.id.main_iv));
		tapTab(a, R.id.msg_iv, 2, R.drawable.msg_press);
		assertEquals(R.drawable.main_nomal, icon(a, R.id.main_iv));
		tapTab(a, R.id.my_iv, 3, R.drawable.my_press);
		assertEquals(R.drawable.msg_nomal, icon(a, R.id.msg_iv));
		tapTab(a, R.id.customer_iv, 1, R.drawable.customer_press);
		assertEquals(R.drawable.my_nomal, icon(a, R.id.my_iv));
		tapTab(a, R.id.main_iv, 0, R.drawable.main_press);
		assertEquals(R.drawable.customer_nomal, icon(a, R.id.customer_iv));
		// Destroying the screen takes it off ActivityStackUtil's stack.
		screen.pause().stop().destroy();
		assertFalse(ActivityStackUtil.getInstance().getStack().contains(a));
	}

	@Test
	public void normalRoleGetsNormalHomeAndMyPageShowsTheBroker() throws Exception {
		signIn(TOKEN_B, 1);
		TabFragmentActivity a = Robolectric.buildActivity(TabFragmentActivity.class).setup().get();
		// Role 1 gets the normal home fragment. Page 3 fills the broker's name, phone and company
		// from a backend reply, so the name is awaited first.
		assertTrue(shown(a, 0) instanceof NomalBrokerFragment);
		View my = shown(a, 3).getView();
		await(() -> "张伟".equals(text(my, R.id.my_name)));
		assertEquals("13900139000", text(my, R.id.my_tel));
		assertEquals("金鼎地产", text(my, R.id.company));
	}

	@Test
	public void unreadBadgeShowsAndReportBroadcastReloadsTheScreen() throws Exception {
		signIn(TOKEN_A, 2);
		TabFragmentActivity a = Robolectric.buildActivity(TabFragmentActivity.class).setup().get();
		// The badge and the home report count of 6 both come from replies, so they are awaited
		// together.
		await(() -> a.findViewById(R.id.new_msg).getVisibility() == View.VISIBLE
				&& "6".equals(text(shown(a, 0).getView(), R.id.baobei_num)));
		tapTab(a, R.id.msg_iv, 2, R.drawable.msg_press);
		// The new report is posted straight to the backend with java.net.http, outside the app's
		// queue. The broadcast then has to reload the count to 7.
		HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(backend.url() + "record/client/record"))
				.POST(HttpRequest.BodyPublishers.ofString("token=" + TOKEN_A + "&rcid=0&pid=2&name=x&mobile_pre=188&mobile_suf=8888"))
				.build(), HttpResponse.BodyHandlers.discarding());
		a.sendBroadcast(new Intent(TabFragmentActivity.ACTION_NAME));
		await(() -> "7".equals(text(shown(a, 0).getView(), R.id.baobei_num)));
		// The reload also returns the pager to page 0 with the home icon pressed.
		assertEquals(0, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals(R.drawable.main_press, icon(a, R.id.main_iv));
		// Exactly one receiver nested in TabFragmentActivity is registered after the reload, so
		// handling the broadcast does not register a second one.
		assertEquals(1, shadowOf(a.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.getBroadcastReceiver().getClass().getEnclosingClass() == TabFragmentActivity.class).count());
	}
}
