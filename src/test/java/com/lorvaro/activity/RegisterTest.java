/*
 * Walks RegisterActivity through its three steps and checks which input enables next or the code
 * button. Step 1 needs a company returned by CompanyListActivity. Step 2 needs an 11-digit mobile
 * and the matching SMS code. Step 3 needs two equal passwords: a one-letter pair is refused and
 * abc123 twice is accepted. The code the backend issued is read back from preferences so the test
 * can type it, and a second test shows that a refused SMS request stores nothing and keeps the
 * screen open.
 */
package com.lorvaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.lorvaro.util.PreferencesUtils;
import com.norvivia.NetContext;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** J4 registration in three steps, with its step gates. */
public class RegisterTest extends AppTestBase {

	@Test
	public void registersInThreeStepsAndOpensMainScreen() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Button next = (Button) register.findViewById(R.id.next_btn);
		Button validate = (Button) register.findViewById(R.id.validate_btn);
		setText(register, R.id.user_name, "陈新");
		setText(register, R.id.shop, "西城门店");
		// Name and shop alone leave next off until a company comes back.
		assertFalse(next.isEnabled());
		register.findViewById(R.id.company_lo).performClick();
		Intent pick = nextStarted(register);
		assertEquals(CompanyListActivity.class.getName(), pick.getComponent().getClassName());
		// The picker's result carries the company id and name; the name is shown and next turns
		// on.
		shadowOf(register).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("selectedId", "105").putExtra("company", "宏达地产"));
		assertEquals("宏达地产", text(register.getWindow().getDecorView(), R.id.company));
		assertTrue(next.isEnabled());
		next.performClick();
		assertEquals(View.VISIBLE, register.findViewById(R.id.step2).getVisibility());
		assertFalse(next.isEnabled());
		// Ten digits keep the code button off; eleven turn it on.
		setText(register, R.id.mobile, "1370013700");
		assertFalse(validate.isEnabled());
		setText(register, R.id.mobile, "13700137000");
		assertTrue(validate.isEnabled());
		validate.performClick();
		// Pressing it starts a countdown from 60 shown on the button, which stays disabled while
		// it runs.
		assertEquals("60", validate.getText().toString());
		assertFalse(validate.isEnabled());
		await(() -> !PreferencesUtils.getPreferenString(register, "temValidateCodeSpKey", "").isEmpty());
		await(() -> Integer.parseInt(validate.getText().toString()) < 60);
		assertFalse(validate.isEnabled());
		String code = PreferencesUtils.getPreferenString(register, "temValidateCodeSpKey", "");
		// The test types a code chosen to differ from the stored one, which keeps next off; only
		// the stored code then enables it.
		setText(register, R.id.validate_code, code.equals("0000") ? "1111" : "0000");
		assertFalse(next.isEnabled());
		setText(register, R.id.validate_code, code);
		assertTrue(next.isEnabled());
		next.performClick();
		assertEquals(View.VISIBLE, register.findViewById(R.id.step3).getVisibility());
		register.time = 1; // the countdown ends while the passwords are still empty
		// With the countdown cut short, the code button comes back on, while next stays off on
		// step 3 until the passwords pass.
		await(() -> validate.isEnabled());
		assertFalse(next.isEnabled());
		setText(register, R.id.password, "a");
		setText(register, R.id.re_password, "a");
		assertFalse(next.isEnabled());
		setText(register, R.id.password, "abc123");
		setText(register, R.id.re_password, "abc124");
		assertFalse(next.isEnabled());
		setText(register, R.id.re_password, "abc123");
		assertTrue(next.isEnabled());
		next.performClick();
		await(() -> register.isFinishing());
		assertEquals(TabFragmentActivity.class.getName(), nextStarted(register).getComponent().getClassName());
		// Success stores the backend's token, which starts with "token-", and the picked company
		// name.
		assertTrue(PreferencesUtils.getPreferenString(register, "token", "").startsWith("token-"));
		assertEquals("宏达地产", PreferencesUtils.getPreferenString(register, "companySP", ""));
	}

	@Test
	public void refusedSmsRequestLeavesTheScreenUsable() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		List<Request<?>> finished = new ArrayList<>();
		NetContext.getInstance(context()).getRequestQueue().addRequestFinishedListener(finished::add);
		// The dashed mobile is still sent and refused. The single finished request is awaited
		// before checking that no code was stored.
		setText(register, R.id.mobile, "138-0013800");
		register.findViewById(R.id.validate_btn).performClick();
		await(() -> finished.size() == 1);
		assertEquals("", PreferencesUtils.getPreferenString(register, "temValidateCodeSpKey", ""));
		assertFalse(register.isFinishing());
	}
}
