/*
 * Registers each activity built on this base with the shared ActivityStackUtil stack when it is
 * created, and removes it again in onDestroy before the framework teardown runs.
 */
package com.lorvaro.activity.base;

import android.app.Activity;
import android.os.Bundle;

import com.lorvaro.util.ActivityStackUtil;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityStackUtil.getInstance().pushActivity(this);
		
	}

	@Override
	protected void onDestroy() {
		ActivityStackUtil.getInstance().popActivity(this);
		super.onDestroy();
	}

}
