/*
 * Drives the company picker against the local backend. open waits for the first page of ten. The
 * list adapter carries one position before the companies and a footer after them, so rows
 * subtracts two. Paging clicks the footer and searching types into the key field; both wait out
 * the screen's two-second delayed reload before polling.
 */
package com.lorvaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lorvaro.bean.CompanyBean;
import com.norvivia.NetContext;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** J5 company picker: paging, keyword search, clear, refresh and picking. */
public class CompanyListTest extends AppTestBase {

	private static CompanyListActivity open(String selectedId) throws Exception {
		Intent intent = new Intent(context(), CompanyListActivity.class).putExtra("selectedId", selectedId);
		CompanyListActivity screen = Robolectric.buildActivity(CompanyListActivity.class, intent).setup().get();
		await(() -> rows(screen) == 10);
		return screen;
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.company_list);
	}

	private static int rows(Activity screen) {
		return list(screen).getAdapter().getCount() - 2;
	}

	private static TextView footer(Activity screen) {
		ListAdapter adapter = list(screen).getAdapter();
		// The footer holds the load-more label while more pages may exist, and empty text once a
		// page has come back empty.
		return (TextView) adapter.getView(adapter.getCount() - 1, null, list(screen));
	}

	private static void tap(Activity screen, int position) {
		ListView list = list(screen);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void loadMore(Activity screen) {
		footer(screen).performClick();
		idleDelayed();
	}

	@Test
	public void tappingCompanyReturnsItAndClosesUnlessAlreadySelected() throws Exception {
		CompanyListActivity screen = open("");
		// Position 3 is the third company, whose id is 103.
		tap(screen, 3);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("103", result.getStringExtra("selectedId"));
		assertEquals("恒信置业", result.getStringExtra("company"));
		assertTrue(screen.isFinishing());
		// Reopened with 103 already selected, tapping that company neither closes the screen nor
		// sets a result, so the code stays RESULT_CANCELED.
		CompanyListActivity again = open("103");
		tap(again, 3);
		assertFalse(again.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
	}

	@Test
	public void loadMoreAppendsPagesUntilEmptyResult() throws Exception {
		CompanyListActivity screen = open("");
		loadMore(screen);
		await(() -> rows(screen) == 20);
		loadMore(screen);
		// Pages of 10, 10 and 5 give 25 rows; the label stays until a page comes back empty.
		await(() -> rows(screen) == 25);
		assertEquals("点击加载更多", footer(screen).getText().toString());
		loadMore(screen);
		await(() -> footer(screen).getText().length() == 0);
		// Once a page has come back empty, further footer taps load nothing.
		loadMore(screen);
		assertEquals("", footer(screen).getText().toString());
		assertEquals(25, rows(screen));
	}

	@Test
	public void keywordReloadsAfterTwoSecondsAndRefreshAndClearReload() throws Exception {
		CompanyListActivity screen = open("");
		List<Object> sent = new ArrayList<>();
		RequestQueue queue = NetContext.getInstance(context()).getRequestQueue();
		// Every request that finishes from here on is recorded.
		queue.addRequestFinishedListener(sent::add);
		setText(screen, R.id.search_key, "房");
		setText(screen, R.id.search_key, "置业");
		assertEquals(10, rows(screen));
		idleDelayed();
		// The filter adds each pending request to sent and returns false, cancelling none. sent
		// then counts finished plus pending requests, and a count of one means the two quick edits
		// produced a single request.
		queue.cancelAll(request -> !sent.add(request));
		assertEquals(1, sent.size());
		await(() -> rows(screen) == 6);
		for (int i = 1; i <= 6; i++) {
			assertTrue(((CompanyBean) list(screen).getAdapter().getItem(i)).getName().endsWith("置业"));
		}
		loadMore(screen);
		await(() -> footer(screen).getText().length() == 0);
		// Position 0 reloads the same keyword from the first page, which brings the label back.
		list(screen).getAdapter().getView(0, null, list(screen)).performClick();
		idleDelayed();
		await(() -> rows(screen) == 6 && footer(screen).getText().length() > 0);
		// Clear empties the key field at once; the unfiltered first page of ten returns after the
		// delay.
		screen.findViewById(R.id.clear_btn).performClick();
		assertEquals("", text(screen.getWindow().getDecorView(), R.id.search_key));
		idleDelayed();
		await(() -> rows(screen) == 10);
	}
}
