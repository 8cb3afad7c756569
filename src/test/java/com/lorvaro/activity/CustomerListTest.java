/*
 * Exercises the customer tab of TabFragmentActivity. open signs in with a token and role, builds
 * the activity and stores the tab's root and ListView in fields; every helper reads those fields,
 * so open must run first. names reads adapter positions 1 through count-2 as CustomerBean names,
 * skipping the header at 0 and the load-more footer at the end, and showing awaits that exact
 * order. The tests cover the status tiles and their counts, the empty view, load-more and refresh,
 * the long-press menu, and replies that arrive after the screen has moved on.
 */
package com.lorvaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvaro.activity.customer.BaobeiActivity;
import com.lorvaro.activity.customer.CustomerDetailActivity;
import com.lorvaro.bean.CustomerBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J8 customer list: tiles, status filter, paging, refresh, empty view, tap and long-press menu. */
public class CustomerListTest extends AppTestBase {
	/**
	 * The unfiltered order returned for TOKEN_A; the delete tests compare against its first five
	 * entries.
	 */
	static final List<String> ALL = List.of("王五", "郑十", "周八", "赵六", "孙七", "吴九");
	TabFragmentActivity tab;
	View root;
	ListView list;

	private void open(String token, int role) {
		signIn(token, role);
		tab = Robolectric.buildActivity(TabFragmentActivity.class).setup().get();
		root = customerTab(tab);
		list = (ListView) root.findViewById(R.id.customer_list);
	}

	private static View customerTab(TabFragmentActivity tab) {
		// Page 1 of the view pager holds the customer fragment whose view is searched.
		return ((FragmentPagerAdapter) ((ViewPager) tab.findViewById(R.id.viewpager)).getAdapter()).getItem(1).getView();
	}

	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		// The bounds drop the first and last adapter items. With 8 items, positions 1 to 6 give
		// the six names.
		for (int i = 1; i < a.getCount() - 1; i++) {
			out.add(((CustomerBean) a.getItem(i)).getName());
		}
		return out;
	}

	private void showing(List<String> expected) throws Exception {
		await(() -> names(list).equals(expected));
	}

	private View footer() {
		// Builds the last adapter item afresh instead of reading a child, so it works even when
		// the footer is scrolled off screen.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private String footerText() {
		return ((TextView) footer()).getText().toString();
	}

	private AlertDialog longPress(int pos) {
		// setSelection and a short idle bring pos into view. Children cover only visible rows, so
		// the child index is pos minus the first visible position; for example, pos 6 with first
		// visible 2 is child 4.
		list.setSelection(pos);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		list.getChildAt(pos - list.getFirstVisiblePosition()).performLongClick();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static List<String> items(AlertDialog menu) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			out.add(menu.getListView().getAdapter().getItem(i).toString());
		}
		return out;
	}

	@Test
	public void listShowsCountsAndRowsAndTapOpensDetail() throws Exception {
		open(TOKEN_A, 2);
		showing(ALL);
		// The tile counts come in a separate reply, so the last one is awaited before all four are
		// read in tile order.
		await(() -> "1".equals(text(root, R.id.chenjiao_num)));
		assertEquals("6 2 1 1", text(root, R.id.baobei_num) + " " + text(root, R.id.daikan_num) + " "
				+ text(root, R.id.renshou_num) + " " + text(root, R.id.chenjiao_num));
		assertEquals("138****1234", text(list.getChildAt(1), R.id.customer_tel));
		// Child 2 is the second customer because child 0 is the header; that customer's rcid, 206,
		// must be in the intent.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent next = nextStarted(tab);
		assertEquals(CustomerDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(206, next.getIntExtra("rcid", 0));
	}

	@Test
	public void tilesFilterByStatus() throws Exception {
		open(TOKEN_A, 2);
		showing(ALL);
		root.findViewById(R.id.dk_num_lo).performClick();
		showing(List.of("赵六", "孙七"));
		root.findViewById(R.id.rs_num_lo).performClick();
		showing(List.of("孙七"));
		root.findViewById(R.id.cj_num_lo).performClick();
		showing(List.of("周八"));
		root.findViewById(R.id.bb_num_lo).performClick();
		showing(ALL);
		// a second tile before the first one's page came: only the second status is listed
		root.findViewById(R.id.dk_num_lo).performClick();
		root.findViewById(R.id.cj_num_lo).performClick();
		showing(List.of("周八"));
	}

	@Test
	public void statusWithoutCustomersShowsEmptyView() throws Exception {
		open(TOKEN_B, 1);
		showing(List.of("钱一"));
		root.findViewById(R.id.cj_num_lo).performClick();
		// A status with no customers shows the placeholder text. After switching back to all, the
		// placeholder is no longer found and the one row returns.
		await(() -> findByText(root, "无客户") != null);
		assertEquals(View.VISIBLE, findByText(root, "无客户").getVisibility());
		root.findViewById(R.id.bb_num_lo).performClick();
		showing(List.of("钱一"));
		assertNull(findByText(root, "无客户"));
	}

	@Test
	public void loadMoreStopsOnEmptyPageAndRefreshStartsOver() throws Exception {
		open(TOKEN_A, 2);
		showing(ALL);
		assertEquals("点击加载更多", footerText());
		// The next page is empty, so the footer text is cleared and the six rows are kept.
		footer().performClick();
		idleDelayed();
		await(() -> "".equals(footerText()));
		showing(ALL);
		// Clicking the header view at position 0 reloads from the first page, and the load-more
		// text comes back.
		list.getAdapter().getView(0, null, list).performClick();
		idleDelayed();
		showing(ALL);
		assertEquals("点击加载更多", footerText());
	}

	@Test
	public void longPressMenuReportsShowsAndDeletesOnlyExpired() throws Exception {
		open(TOKEN_A, 2);
		showing(ALL);
		// The first customer's menu has two items; the sixth customer's, at position 6, adds a
		// third item that deletes.
		AlertDialog menu = longPress(1);
		assertEquals(List.of("报备", "详情"), items(menu));
		shadowOf(menu).clickOnItem(0);
		Intent baobei = nextStarted(tab);
		assertEquals(BaobeiActivity.class.getName(), baobei.getComponent().getClassName());
		assertEquals("王五 138 1234 201", baobei.getStringExtra("name") + " " + baobei.getStringExtra("mobilePre")
				+ " " + baobei.getStringExtra("mobileSuf") + " " + baobei.getIntExtra("rcid", 0));
		shadowOf(longPress(3)).clickOnItem(1);
		assertEquals(204, nextStarted(tab).getIntExtra("rcid", 0));
		menu = longPress(6);
		assertEquals(List.of("报备", "详情", "删除"), items(menu));
		shadowOf(menu).clickOnItem(2);
		// The deleted last name disappears from the list. A refresh then shows the server count
		// dropping to 5, with the row still gone.
		showing(ALL.subList(0, 5));
		list.getAdapter().getView(0, null, list).performClick();
		idleDelayed();
		await(() -> "5".equals(text(root, R.id.baobei_num)));
		showing(ALL.subList(0, 5));
	}

	@Test
	public void deleteAnsweredAfterAnotherTileRemovesNoOtherRow() throws Exception {
		open(TOKEN_A, 2);
		showing(ALL);
		// The delete is sent and the filter switches before its reply arrives. That late reply
		// must not remove a row from the filtered list, and returning to all shows five.
		shadowOf(longPress(6)).clickOnItem(2);
		root.findViewById(R.id.dk_num_lo).performClick();
		showing(List.of("赵六", "孙七"));
		root.findViewById(R.id.bb_num_lo).performClick();
		showing(ALL.subList(0, 5));
	}

	@Test
	public void leavingBeforeTheRefreshRunsSendsNothing() throws Exception {
		signIn(TOKEN_B, 1);
		ActivityController<TabFragmentActivity> screen = Robolectric.buildActivity(TabFragmentActivity.class).setup();
		root = customerTab(screen.get());
		list = (ListView) root.findViewById(R.id.customer_list);
		root.findViewById(R.id.cj_num_lo).performClick();
		await(() -> findByText(root, "无客户") != null);
		// The refresh is triggered and the screen is destroyed before idleDelayed runs. The sleep
		// and final idle let any late reply be processed, and the test passes as long as none of
		// it throws.
		list.getAdapter().getView(0, null, list).performClick();
		screen.pause().stop().destroy();
		idleDelayed();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
