/*
 * Lazily created singleton that keeps open activities in a stack so screens can be finished from
 * anywhere. pushActivity must run before any other call, because the stack is only created there.
 */
package com.lorvaro.util;

import android.app.Activity;

import java.util.Stack;

public class ActivityStackUtil {
	private static ActivityStackUtil instance = null;
	private Stack<Activity> stack = null;
	
	public static ActivityStackUtil getInstance(){
		if(instance == null){
			instance = new ActivityStackUtil();
		}
		return  instance;
	}
	
	public Stack<Activity> getStack(){
		return this.stack;
	}
	

	/**
	 * 弹出指定的Activy
	 * 
	 * @param activity
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			stack.remove(activity);
		}
	}

	/**
	 * 返回堆栈顶部的Activity
	 * 
	 * @return
	 */
	public Activity currentActivity() {
		// Throws if the stack is empty.
		Activity activity = stack.lastElement();
		return activity;
	}

	/**
	 * 弹出堆栈顶部的Activity
	 */
	public void popCurrentActivity() {
		Activity activity = stack.lastElement();
		popActivity(activity);
	}

	/**
	 * 压入一个Activity
	 * 
	 * @param activity
	 */
	public void pushActivity(Activity activity) {
		// Created on first push; until then the other methods find a null stack.
		if (stack == null) {
			stack = new Stack<Activity>();
		}
		stack.add(activity);
	}

	/**
	 * 弹出所有的Activity
	 */
	public void popAllActivity() {
		// Each activity is finished, but the entries stay in the stack.
		for (Activity activity : stack) {
			activity.finish();
		}
	}
}
