/*
 * Provides a blank test used by the preference helpers and a formatter that turns a millisecond
 * timestamp into a relative Chinese time label.
 */
package com.lorvaro.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StringUtil {

	/**
	 * True for null, "", or the four-letter string "null"; any non-String object, such as a
	 * StringBuilder holding "null", gives false.
	 */
	public static boolean isBlank(Object str) {
		return str == null || "".equals(str) || "null".equals(str);
	}
	
	/**
	 * <功能详细描述> 对日期进行格式，刚刚、多少分钟前、今天 HH:mm、昨天 HH:mm 这样的格式
	 */
	public static String getTimeState(long _timestamp) {
		String s = "";
		// Zero is treated as no time and formats to the empty string.
		if (_timestamp == 0) {
			return s;
		}
		try {
			// Any difference under 60,000 ms gives "刚刚"; this includes future timestamps, whose
			// difference is negative.
			if (System.currentTimeMillis() - _timestamp < 60000) {
				s = "刚刚";
			} else if (System.currentTimeMillis() - _timestamp < 30 * 60 * 1000) {
				// Integer division truncates, so 359,000 ms gives 359000/1000/60 = 5, which
				// becomes "5分钟前"; this branch produces labels from 1 to 29.
				s = (System.currentTimeMillis() - _timestamp) / 1000 / 60 + "分钟前";
			} else {
				Calendar now = Calendar.getInstance();
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(_timestamp);
				// Subtracting one day through Calendar handles month and year boundaries, so a
				// January 1 "now" gives December 31 of the previous year.
				Calendar yesterday = (Calendar) now.clone();
				yesterday.add(Calendar.DATE, -1);

				if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH) && c.get(Calendar.DATE) == now.get(Calendar.DATE)) {
					SimpleDateFormat sdf = new SimpleDateFormat("今天 HH:mm");
					s = sdf.format(c.getTime());
				} else if (c.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && c.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH) && c.get(Calendar.DATE) == yesterday.get(Calendar.DATE)) {
					SimpleDateFormat sdf = new SimpleDateFormat("昨天 HH:mm");
					s = sdf.format(c.getTime());
				} else if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
					SimpleDateFormat sdf = new SimpleDateFormat("M月d日 HH:mm");
					s = sdf.format(c.getTime());
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日 HH:mm");
					s = sdf.format(c.getTime());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return s;
	}

}
