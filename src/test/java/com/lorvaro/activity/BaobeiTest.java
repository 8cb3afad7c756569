/*
 * Drives the report screen against the local backend with Robolectric. A contacts provider
 * registered by the test feeds the contact picker, and the picker's chosen row is handed back
 * through receiveResult; the project picker is driven the same way. Each test reads the screen
 * through its four fields, submits, and waits on the latest toast, while the customers tab is
 * polled to see a successful report appear.
 */
package com.lorvaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lorvaro.activity.customer.BaobeiActivity;
import com.lorvaro.activity.customer.ProjectParamListActivity;
import com.lorvaro.activity.customer.SelectTelNumberActivity;
import com.norvivia.NetContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J10 report a customer: projects and picker, contact picker, field rule, success and failure. */
public class BaobeiTest extends AppTestBase {

	/**
	 * Serves contact rows once registered under the contacts authority. Only the phone URI gets
	 * rows; any other query returns an empty cursor with the same two columns.
	 */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER});
			if (uri.equals(Phone.CONTENT_URI)) {
				// This number has eight digits once the dash is stripped, fewer than the picker's
				// eleven, so the row is not listed.
				cursor.addRow(new Object[] {"物业前台", "6688-1234"});
				// Its digits 8618612345678 are thirteen long. The picker keeps the last eleven,
				// 18612345678, which the report screen shows as 186 and 5678.
				cursor.addRow(new Object[] {"陈二", "+86 186-1234 5678"});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static BaobeiActivity open(Intent extras) {
		return Robolectric.buildActivity(BaobeiActivity.class, extras.setClass(context(), BaobeiActivity.class)).setup().get();
	}

	private static Intent wangWu() {
		return new Intent().putExtra("name", "王五").putExtra("mobilePre", "138").putExtra("mobileSuf", "1234")
				.putExtra("rcid", 201);
	}

	private static String fields(Activity a) {
		View root = a.getWindow().getDecorView();
		return text(root, R.id.pro_name) + " " + text(root, R.id.customer_name) + " " + text(root, R.id.pre_tel)
				+ " " + text(root, R.id.extend_tel);
	}

	/**
	 * Reads the list's second child. No child there, or a bare TextView, gives an empty string,
	 * which the waits treat as not loaded yet.
	 */
	private static String firstRow(TabFragmentActivity tab) {
		View row = ((ListView) tab.findViewById(R.id.customer_list)).getChildAt(1);
		return row == null || row instanceof TextView ? "" : text(row, R.id.customer_name) + " " + text(row, R.id.customer_tel);
	}

	private static void submitGives(BaobeiActivity baobei, String toast) throws Exception {
		// Reset first, so a toast from an earlier step can't satisfy the wait.
		ShadowToast.reset();
		baobei.findViewById(R.id.msbb_btn).performClick();
		await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void reportsAContactAndTheListShowsIt() throws Exception {
		signIn(TOKEN_A, 2);
		// Must come before the picker is created, since its query runs in onCreate.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		TabFragmentActivity tab = Robolectric.buildActivity(TabFragmentActivity.class).setup().get();
		// Building the tab first lets the test watch its list change after the report.
		await(() -> "王五 138****1234".equals(firstRow(tab)));
		BaobeiActivity baobei = open(new Intent());
		await(() -> fields(baobei).startsWith("阳光花园"));
		baobei.findViewById(R.id.select_phone_btn).performClick();
		Intent pick = nextStarted(baobei);
		assertEquals(SelectTelNumberActivity.class.getName(), pick.getComponent().getClassName());
		SelectTelNumberActivity contacts = Robolectric.buildActivity(SelectTelNumberActivity.class, pick).setup().get();
		ListView rows = (ListView) contacts.findViewById(R.id.acbuwa_list);
		// Of the two contacts, only one has enough digits.
		assertEquals(1, rows.getCount());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertEquals(2, shadowOf(contacts).getResultCode());
		// Robolectric does not deliver the result by itself, so it is handed to the report screen
		// by hand with the same intent and code 2.
		shadowOf(baobei).receiveResult(pick, 2, shadowOf(contacts).getResultIntent());
		assertEquals("阳光花园 陈二 186 5678", fields(baobei));
		submitGives(baobei, "报备成功");
		assertTrue(baobei.isFinishing());
		assertEquals("BAOBEI_ACTION", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		// The tab, still open behind, is expected to reload and show the new customer first.
		await(() -> "陈二 186****5678".equals(firstRow(tab)));
	}

	@Test
	public void submitNeedsNameAndThreeAndFourDigits() throws Exception {
		BaobeiActivity baobei = open(new Intent());
		View submit = baobei.findViewById(R.id.msbb_btn);
		assertFalse(submit.isEnabled());
		setText(baobei, R.id.customer_name, "陈二");
		setText(baobei, R.id.pre_tel, "186");
		assertFalse(submit.isEnabled());
		setText(baobei, R.id.extend_tel, "5678");
		assertTrue(submit.isEnabled());
		// The head must be exactly three digits and the tail exactly four: 18, 1861 and 56789 each
		// disable the button.
		setText(baobei, R.id.pre_tel, "18");
		assertFalse(submit.isEnabled());
		setText(baobei, R.id.pre_tel, "1861");
		assertFalse(submit.isEnabled());
		setText(baobei, R.id.pre_tel, "186");
		setText(baobei, R.id.extend_tel, "56789");
		assertFalse(submit.isEnabled());
		setText(baobei, R.id.extend_tel, "5678");
		setText(baobei, R.id.customer_name, "");
		assertFalse(submit.isEnabled());
		// Extras from the caller prefill the name and both number parts, so the button starts
		// enabled.
		assertTrue(open(wangWu()).findViewById(R.id.msbb_btn).isEnabled());
	}

	@Test
	public void pickerSendsTheChosenProject() throws Exception {
		signIn(TOKEN_A, 2);
		BaobeiActivity baobei = open(wangWu());
		await(() -> fields(baobei).equals("阳光花园 王五 138 1234"));
		baobei.findViewById(R.id.pro_name_lo).performClick();
		Intent pick = nextStarted(baobei);
		assertEquals(ProjectParamListActivity.class.getName(), pick.getComponent().getClassName());
		// The picker receives the current project's pid, which is 1 here.
		assertEquals(1, pick.getIntExtra("pided", 0));
		ProjectParamListActivity projects = Robolectric.buildActivity(ProjectParamListActivity.class, pick).setup().get();
		ListView rows = (ListView) projects.findViewById(R.id.pro_param_list);
		assertEquals(4, rows.getAdapter().getCount());
		// The first row leaves the picker open; only the second returns RESULT_OK.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertFalse(projects.isFinishing());
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(projects).getResultCode());
		shadowOf(baobei).receiveResult(pick, Activity.RESULT_OK, shadowOf(projects).getResultIntent());
		assertEquals("翠湖天地 王五 138 1234", fields(baobei));
		submitGives(baobei, "报备成功");
	}

	@Test
	public void unknownProjectOrRepeatedCustomerFails() throws Exception {
		signIn(TOKEN_A, 2);
		RequestQueue queue = NetContext.getInstance(context()).getRequestQueue();
		// With the queue stopped, the project list cannot arrive, so the click submits before any
		// project is set. Starting the queue then lets both requests go.
		queue.stop();
		BaobeiActivity baobei = open(wangWu());
		baobei.findViewById(R.id.msbb_btn).performClick();
		queue.start();
		await(() -> "报备失败".equals(ShadowToast.getTextOfLatestToast()));
		await(() -> fields(baobei).startsWith("阳光花园"));
		// Now that a project is set, the same customer fails again, since broker A already has
		// this customer.
		submitGives(baobei, "报备失败");
		assertFalse(baobei.isFinishing());
	}
}
