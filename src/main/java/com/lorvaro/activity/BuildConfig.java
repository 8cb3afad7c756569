package com.lorvaro.activity;

public final class BuildConfig {
	  public final static boolean DEBUG = true;
}
