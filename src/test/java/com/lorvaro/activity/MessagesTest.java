/*
 * Tests the messages tab and MsgDetailActivity against the test backend. messages finds pager page
 * 2 by FragmentPagerAdapter's tag, android:switcher:<pager id>:<position>, and waits for its one
 * row. row builds adapter views afresh, so every read reflects the adapter's current data rather
 * than an old child. The second test shows that opening the detail clears the unread state a new
 * tab screen sees.
 */
package com.lorvaro.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lorvaro.activity.customer.CustomerDetailActivity;
import com.lorvaro.activity.msg.MsgDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J11 messages tab and J12 message detail. */
public class MessagesTest extends AppTestBase {

	private static ListView messages(TabFragmentActivity a) throws Exception {
		ListView list = (ListView) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":2").getView().findViewById(R.id.msg_list);
		await(() -> list.getAdapter().getCount() == 1);
		return list;
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void messageTabShowsUnreadAndTapClearsBadgeAndOpensDetail() throws Exception {
		signIn(TOKEN_A, 2);
		TabFragmentActivity a = Robolectric.buildActivity(TabFragmentActivity.class).setup().get();
		ListView list = messages(a);
		View badge = a.findViewById(R.id.new_msg);
		// TOKEN_A has unread messages, so the tab badge and the row's count of 3 are visible.
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("系统消息", text(row(list, 0), R.id.msg_title));
		assertEquals("客户王五报备成功", text(row(list, 0), R.id.msg_content));
		assertEquals("3", text(row(list, 0), R.id.num_text));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.num_text).getVisibility());
		// One tap hides both the row count and the tab badge, and then opens the detail.
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.num_text).getVisibility());
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(MsgDetailActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void detailListsNoticesOpensCustomerAndMarksThemRead() throws Exception {
		signIn(TOKEN_A, 2);
		MsgDetailActivity d = Robolectric.buildActivity(MsgDetailActivity.class).setup().get();
		ListView list = (ListView) d.findViewById(R.id.customer_msg_list);
		// Four notices load. Row 1 is a deal notice, whose title and next step differ from the
		// report notice in row 0.
		await(() -> list.getAdapter().getCount() == 4);
		View first = row(list, 0), deal = row(list, 1);
		assertEquals("阳光花园", text(first, R.id.pro_name));
		assertEquals("王五", text(first, R.id.customer_name));
		assertEquals("138****1234", text(first, R.id.customer_tel));
		assertEquals("客户报备通知", text(first, R.id.notice_status));
		assertEquals("带看", text(first, R.id.next_status));
		assertEquals("周八", text(deal, R.id.customer_name));
		assertEquals("客户成交通知", text(deal, R.id.notice_status));
		assertEquals("结佣", text(deal, R.id.next_status));
		// Tapping the customer part of a notice opens that customer's detail with rcid 201.
		first.findViewById(R.id.customer_detail_lo).performClick();
		Intent next = nextStarted(d);
		assertEquals(CustomerDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(201, next.getIntExtra("rcid", 0));
		// A fresh tab screen reloads from the backend, so its hidden count and badge show that the
		// notices were marked read on the server.
		TabFragmentActivity a = Robolectric.buildActivity(TabFragmentActivity.class).setup().get();
		assertEquals(View.GONE, row(messages(a), 0).findViewById(R.id.num_text).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.new_msg).getVisibility());
	}
}
