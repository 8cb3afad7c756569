/*
 * Drives the customer detail screen against the test backend. open builds CustomerDetailActivity
 * for one rcid and awaits the expected row count, and row reads a visible report row back as
 * "project status remark". One test follows a remark change from a detail row into
 * RemarkListActivity, back through its result, and onto the server, then reopens screens to check
 * it. The other checks that the list's scroll offset survives closing and reopening the same
 * customer but is not carried over to another customer.
 */
package com.lorvaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.lorvaro.activity.customer.BaobeiActivity;
import com.lorvaro.activity.customer.CustomerDetailActivity;
import com.lorvaro.activity.customer.RemarkListActivity;
import com.norvivia.NetContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J9 customer detail and remarks. */
public class CustomerDetailTest extends AppTestBase {

	/**
	 * setup() runs create, start and resume. The row count is awaited rather than checked at once
	 * because the report rows are filled in from a network reply after setup.
	 */
	private static ActivityController<CustomerDetailActivity> open(int rcid, int rows) throws Exception {
		ActivityController<CustomerDetailActivity> c = Robolectric.buildActivity(CustomerDetailActivity.class,
				new Intent(context(), CustomerDetailActivity.class).putExtra("rcid", rcid)).setup();
		await(() -> list(c.get()).getChildCount() == rows);
		return c;
	}

	private static ListView list(Activity detail) {
		return (ListView) detail.findViewById(R.id.customer_detail_list);
	}

	/**
	 * Joins the project, status and remark texts of the i-th on-screen child, so i counts visible
	 * children, not adapter positions; row(detail, 1) reads as project, then status, then remark,
	 * separated by single spaces.
	 */
	private static String row(Activity detail, int i) {
		return text(list(detail).getChildAt(i), R.id.project_name) + " " + text(list(detail).getChildAt(i), R.id.type)
				+ " " + text(list(detail).getChildAt(i), R.id.remark);
	}

	@Test
	public void detailShowsReportsAndKeepsTheChosenRemark() throws Exception {
		signIn(TOKEN_A, 2);
		CustomerDetailActivity detail = open(203, 2).get();
		assertEquals("孙七 135****2468", text(detail.getWindow().getDecorView(), R.id.customer_name) + " "
				+ text(detail.getWindow().getDecorView(), R.id.customer_tel));
		assertEquals("滨江壹号 已认筹 待考虑", row(detail, 0));
		assertEquals("阳光花园 已带看 不买", row(detail, 1));
		// Tapping the remark area of the second row must start RemarkListActivity with that row's
		// current remark and its report's infoid, 304 here.
		list(detail).getChildAt(1).findViewById(R.id.remark_lo).performClick();
		Intent pick = nextStarted(detail);
		assertEquals(RemarkListActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("不买 304", pick.getStringExtra("remarked") + " " + pick.getIntExtra("infoid", 0));
		RemarkListActivity remarks = Robolectric.buildActivity(RemarkListActivity.class, pick).setup().get();
		ListView options = (ListView) remarks.findViewById(R.id.remark_list);
		// Position 2 is clicked first to show that this choice leaves the picker open. Only the
		// click at position 3 finishes it with RESULT_OK, the chosen remark and the same infoid.
		options.performItemClick(options.getChildAt(2), 2, 2);
		assertFalse(remarks.isFinishing());
		options.performItemClick(options.getChildAt(3), 3, 3);
		Intent chosen = shadowOf(remarks).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(remarks).getResultCode());
		assertEquals("其它 304", chosen.getStringExtra("remarked") + " " + chosen.getIntExtra("infoid", 0));
		// Records each finished request's URL, so the test can await the remark update reaching
		// the server before it reopens the screen.
		List<String> done = new ArrayList<>();
		NetContext.getInstance(context()).getRequestQueue().addRequestFinishedListener(
				(RequestQueue.RequestFinishedListener<Object>) r -> done.add(r.getUrl()));
		// Hands the picker's result back to the detail screen; idling the main looper lets the
		// changed row be redrawn before it is read.
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, chosen);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("阳光花园 已带看 其它", row(detail, 1));
		await(() -> done.contains(backend.url() + "record/client/remark"));
		// A fresh screen for rcid 203 reloads from the backend, so seeing the new remark proves it
		// was stored. rcid 201 is opened to show another customer's remark stays unchanged.
		assertEquals("阳光花园 已带看 其它", row(open(203, 2).get(), 1));
		assertEquals("阳光花园 已报备 无", row(open(201, 1).get(), 0));
		detail.findViewById(R.id.baobei).performClick();
		Intent baobei = nextStarted(detail);
		assertEquals(BaobeiActivity.class.getName(), baobei.getComponent().getClassName());
		// The masked number 135****2468 reaches the report screen split into prefix "135" and
		// suffix "2468", together with the rcid 203.
		assertEquals("孙七 135 2468 203", baobei.getStringExtra("name") + " " + baobei.getStringExtra("mobilePre")
				+ " " + baobei.getStringExtra("mobileSuf") + " " + baobei.getIntExtra("rcid", 0));
	}

	@Test
	public void scrollPositionIsKeptPerCustomer() throws Exception {
		signIn(TOKEN_A, 2);
		ActivityController<CustomerDetailActivity> first = open(203, 2);
		// Scrolling makes the first child's top non-zero. That pixel offset must come back when
		// the same customer is reopened.
		list(first.get()).smoothScrollToPosition(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int top = list(first.get()).getChildAt(0).getTop();
		assertNotEquals(0, top);
		first.pause().stop().destroy();
		// The rows arrive after the first layout, as on a phone
		RequestQueue queue = NetContext.getInstance(context()).getRequestQueue();
		// Stopping the shared queue holds the detail reply back through the new screen's setup and
		// 100 ms of idling. The kept position must therefore be applied to rows that arrive late.
		queue.stop();
		ActivityController<CustomerDetailActivity> again = Robolectric.buildActivity(CustomerDetailActivity.class,
				new Intent(context(), CustomerDetailActivity.class).putExtra("rcid", 203)).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		queue.start();
		await(() -> list(again.get()).getChildCount() == 2);
		assertEquals(top, list(again.get()).getChildAt(0).getTop());
		// Another customer starts at top 0, so the kept position belongs to one rcid only.
		assertEquals(0, list(open(201, 1).get()).getChildAt(0).getTop());
	}
}
