/*
 * Stores and reads typed key/value pairs in the app's private SharedPreferences file named after
 * the package name. Every method fetches the file again into the shared static field before using
 * it, so no setup call is needed. Writers ignore blank keys (null, "", or the literal string
 * "null", as StringUtil.isBlank decides) and save synchronously with commit. Readers return a
 * fixed per-type fallback for a blank key instead of the caller's default. getShareMap reads any
 * named file, while clearShareMap and remove act only on the package-named file.
 */
package com.lorvaro.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PreferencesUtils {

	/** 声明一个SharedPreferences */ 
	private static SharedPreferences mShareConfig ; 
	/**  
	* 向SharedPreferenced中添加boolean信息   
	*/ 
	public static void addConfigInfo(Context context,String key, boolean value) { 
		// A blank key returns without writing anything; the string "null" counts as blank too.
		if(StringUtil.isBlank(key)){
			return;
		}
		// The file name is the package name, so all writers and readers here share one file.
		mShareConfig =  context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor conEdit = mShareConfig.edit(); 
		conEdit.putBoolean(key, value); 
		// commit writes synchronously and returns whether it succeeded; that result is discarded
		// here.
		conEdit.commit(); 
	} 
	/**  
	* 向SharedPreferenced中添加long信息   
	*/ 
	public static void addConfigInfo(Context context,String key, long value) { 
		if(StringUtil.isBlank(key)){
			return;
		}
		mShareConfig =  context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor conEdit = mShareConfig.edit(); 
		conEdit.putLong(key, value); 
		conEdit.commit(); 
	} 
	/**  
	* 向SharedPreferenced中添加Int信息   
	*/ 
	public static void addConfigInfo(Context context,String key, int value) { 
		if(StringUtil.isBlank(key)){
			return;
		}
		mShareConfig =  context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor conEdit = mShareConfig.edit(); 
		conEdit.putInt(key, value); 
		conEdit.commit(); 
	} 
	/**  
	* 向SharedPreferenced中添加float信息   
	*/ 
	public static void addConfigInfo(Context context,String key, float value) { 
		if(StringUtil.isBlank(key)){
			return;
		}
		mShareConfig =  context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor conEdit = mShareConfig.edit(); 
		conEdit.putFloat(key, value); 
		conEdit.commit(); 
	}
	/** 
	* 向SharedPreferenced中添加String信息 
	*/ 
	public static void addConfigInfo(Context context,String key, String value) { 
		if(StringUtil.isBlank(key)){
			return;
		}
		mShareConfig =  context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor conEdit = mShareConfig.edit(); 
		conEdit.putString(key, value); 
		conEdit.commit(); 
	} 

	/** 
	* 读取SharedPreferenced中的String信息 
	*/ 
	public static String getPreferenString(Context context,String key, String defult) {
		// For a blank key this returns null, not defult, even when the caller passed a default.
		String value = null;
		if(StringUtil.isBlank(key)){
			return value;
		}

		mShareConfig =  context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		if(mShareConfig != null) {
			// getString returns defult when the key is absent and throws ClassCastException if the
			// key holds a non-String value.
			value = mShareConfig.getString(key, defult);
		}

		return value;
	} 
	/**  
	* 读取SharedPreferenced中的long信息
	*/ 
	public static Long getPreferenLong(Context context,String key, long defult) {
		// Boxed so a blank key can yield null; unboxing that result into a long at the call site
		// throws NullPointerException.
		Long value = null;
		if(StringUtil.isBlank(key)){
			return value;
		}

		mShareConfig =  context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		if(mShareConfig != null) {
			value = mShareConfig.getLong(key, defult);
		}

		return value;
	}
	/**  
	* 读取SharedPreferenced中的Int信息
	*/ 
	public static int getPreferenInt(Context context,String key, int defult) {
		// A blank key yields 0 rather than defult.
		int value = 0;
		if(StringUtil.isBlank(key)){
			return value;
		}

		mShareConfig =  context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		if(mShareConfig != null) {
			value = mShareConfig.getInt(key, defult);
		}

		return value;
	}
	/**  
	* 读取SharedPreferenced中的boolean信息  
	*/ 
	public static boolean getPreferenBoolean(Context context,String key, boolean defult) {  
		// A blank key yields false rather than defult.
		boolean value = false;
		if(StringUtil.isBlank(key)){
			return value;
		}

		mShareConfig =  context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		if(mShareConfig != null) {
			value = mShareConfig.getBoolean(key, defult);
		} 
		return value;
	} 
	/** 
	 * 读取SharedPreferenced中的float信息
	 */ 
	public static float getPreferenFloat(Context context,String key, float defult) { 
		// A blank key yields 0f rather than defult.
		float value = 0;
		if(StringUtil.isBlank(key)){
			return value;
		}

		mShareConfig =  context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		if(mShareConfig != null) {
			value = mShareConfig.getFloat(key, defult);
		} 
		return value;
	} 
	

	/** 
	* 从指定名称的sharepreference 获取全部内容 
	*/
	public static Map<String, String> getShareMap(Context context, String sharePackage) { 
		// Unlike the other methods, this opens the file named by the caller rather than the
		// package-named one.
		mShareConfig = context.getSharedPreferences(sharePackage, Context.MODE_PRIVATE);
		// Entries keep the types they were stored with; the cast changes only the static type of
		// the map.
		return (Map<String, String>) mShareConfig.getAll();
	} 
	
	/** 
	 * 清空share中的全部key,value */ 
	public static void clearShareMap(Context context) { 
		mShareConfig =  context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// Only a null reference passes this test, because a SharedPreferences object never equals
		// "" or "null".
		if(StringUtil.isBlank(mShareConfig)){
			return;
		}

		SharedPreferences.Editor edit = mShareConfig.edit(); 
		edit.clear(); 
		// Removes every key in the package-named file, including all values written by
		// addConfigInfo.
		edit.commit(); 
	} 

	/**
	 * No blank-key check here; the result is the commit outcome, true when the removal was
	 * written.
	 */
	public static boolean remove(Context context,String key){  
		mShareConfig =  context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		return mShareConfig.edit().remove(key).commit();
	}
}
