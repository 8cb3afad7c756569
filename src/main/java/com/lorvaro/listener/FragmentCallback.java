/*
 * Two-way messaging contract between a fragment and its host activity: each side receives a small
 * object carrying a what code and a payload.
 */
package com.lorvaro.listener;

public interface FragmentCallback {
	public void callFragment(FragmentData data);

	public void callActivity(ActivityData activity);

	public class ActivityData {
		public Object msg;
		public int what;
	}

	public class FragmentData {
		public int index;
		public int what;
		public Object msg;

	}
}
