/*
 * Covers three local pieces: MainActivity's one request at start, the bundled database that
 * TestDao reads per user, and ActivityStackUtil's record of open activities.
 */
package com.lorvaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.volley.Request;
import com.lorvaro.db.OrgDBManager;
import com.lorvaro.db.dao.TestDao;
import com.lorvaro.util.ActivityStackUtil;
import com.lorvaro.util.Const;
import com.norvivia.NetContext;
import com.norvivia.ResponseData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** J16 backend check screen, J17 local database, J18 ActivityStackUtil. */
public class LocalPartsTest extends AppTestBase {

	@Test
	public void mainActivityPostsProjectBasicAndParsesReply() throws Exception {
		// Only requests that finish after this listener is added are counted, so the startup
		// request must be the single one.
		List<Request<?>> finished = new ArrayList<>();
		NetContext.getInstance(context()).getRequestQueue().addRequestFinishedListener(finished::add);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> finished.size() == 1);
		assertEquals(backend.url() + "project/basic", finished.get(0).getUrl());
		assertTrue(finished.get(0).hasHadResponseDelivered());
		// A reply with what=1 and an empty body is handed straight to onResponse; the test passes
		// if handling it does not throw.
		ResponseData empty = new ResponseData();
		empty.what = 1;
		empty.respData = "";
		main.onResponse(empty);
	}

	@Test
	public void databaseIsCopiedOnFirstOpenAndReadPerUser() {
		File db = new File(OrgDBManager.DB_PATH, Const.DB_NAME);
		db.delete();
		// Without the app's data folder the copy fails: no rows, and no crash
		new File(OrgDBManager.DB_PATH).delete();
		TestDao dao = new TestDao(context());
		assertEquals(0, dao.getNativeList("1").size());
		// The phone makes the app's data folder at install
		new File(OrgDBManager.DB_PATH).mkdirs();
		// The same dao, called again once the folder exists, now copies the database. A failed
		// copy is therefore retried on a later call rather than remembered.
		assertEquals(3, dao.getNativeList("1").size());
		assertTrue(db.exists());
		// Rows are read per user id: 3 for "1", 2 for "2", none for "3".
		assertEquals(2, dao.getNativeList("2").size());
		assertEquals(0, dao.getNativeList("3").size());
		// Saving an empty list leaves user 1's three rows in place.
		dao.save(new ArrayList<>());
		assertEquals(3, dao.getNativeList("1").size());
	}

	@Test
	public void activityStackFinishesWhatItHolds() {
		// The activities are built in order, so main is on top. Popping it finishes main and
		// leaves login current, and popAllActivity then finishes login.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActivityStackUtil stack = ActivityStackUtil.getInstance();
		assertEquals(main, stack.currentActivity());
		stack.popCurrentActivity();
		assertTrue(main.isFinishing());
		assertEquals(login, stack.currentActivity());
		stack.popAllActivity();
		assertTrue(login.isFinishing());
	}
}
