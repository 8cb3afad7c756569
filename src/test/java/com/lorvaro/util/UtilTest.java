/*
 * Plain JUnit tests for StringUtil's relative-time text and blank check, for FileHelper's size,
 * suffix and download-name helpers, and for CommandParam.getReqParams. getReqParams maps a list of
 * values, by position, onto the parameter names of each URL.
 */
package com.lorvaro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvivia.communication.CommandParam;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

/** J18 utilities, and the request parameters every screen sends. */
public class UtilTest {

	@Test
	public void timeStateByAge() {
		long now = System.currentTimeMillis();
		assertEquals("", StringUtil.getTimeState(0));
		assertEquals("刚刚", StringUtil.getTimeState(now - 30000));
		// 5 minutes plus 1 second is 301 s, which stays within the fifth minute even if the test
		// runs a little slowly.
		assertEquals("5分钟前", StringUtil.getTimeState(now - 5 * 60000 - 1000));
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		// The expected texts are formatted from the same Calendar instant that is passed in, so
		// the check holds whatever the clock reads.
		assertEquals(new SimpleDateFormat("昨天 HH:mm").format(c.getTime()),
				StringUtil.getTimeState(c.getTimeInMillis()));
		// Going two more years back moves out of the yesterday range, so the full date format is
		// expected.
		c.add(Calendar.YEAR, -2);
		assertEquals(new SimpleDateFormat("yyyy年M月d日 HH:mm").format(c.getTime()),
				StringUtil.getTimeState(c.getTimeInMillis()));
	}

	@Test
	public void blankText() {
		assertTrue(StringUtil.isBlank(null));
		assertTrue(StringUtil.isBlank(""));
		// The literal text "null" counts as blank while a single space does not, so no trimming is
		// done.
		assertTrue(StringUtil.isBlank("null"));
		assertFalse(StringUtil.isBlank(" "));
	}

	@Test
	public void fileSizeAndSuffix() {
		assertEquals("0", FileHelper.formatFileSize(0));
		// 1536 = 1.5 × 1024 gives 1.5K; 3145728 = 3 × 1024² gives 3M with no decimal part.
		assertEquals("1.5K", FileHelper.formatFileSize(1536));
		assertEquals("3M", FileHelper.formatFileSize(3145728));
		assertEquals(".png", FileHelper.getSuffix("a.b.png"));
		// The suffix is taken after the last dot; a.jpeg is expected to give an empty string, like
		// a name with no dot.
		assertEquals("", FileHelper.getSuffix("a.jpeg"));
		assertEquals("", FileHelper.getSuffix("noext"));
		// The name after the last slash keeps its query string.
		assertEquals("x?y=1", FileHelper.getDownfileName("http://h/p/x?y=1"));
	}

	@Test
	public void requestParametersByPosition() {
		CommandParam cp = CommandParam.getInstance();
		Map<String, String> report = cp.getReqParams(CommandParam.Url.baobeiUrl,
				Arrays.asList("t", "1", "0", "138", "1234", "王五"));
		assertEquals("t", report.get("token"));
		assertEquals("1", report.get("pid"));
		assertEquals("0", report.get("rcid"));
		assertEquals("138", report.get("mobile_pre"));
		assertEquals("1234", report.get("mobile_suf"));
		assertEquals("王五", report.get("name"));
		Map<String, String> register = cp.getReqParams(CommandParam.Url.registerUrl,
				Arrays.asList("i", "d", "u", "p", "a", "s", "un", "av", "m"));
		assertEquals("u", register.get("username"));
		assertEquals("a", register.get("acid"));
		assertEquals("m", register.get("mobile"));
		Map<String, String> wx = cp.getReqParams(CommandParam.Url.wxAccessTokenUrl,
				Arrays.asList("id", "secret", "code"));
		assertEquals("code", wx.get("code"));
		// grant_type is not among the three values; getReqParams adds it as authorization_code.
		assertEquals("authorization_code", wx.get("grant_type"));
		assertEquals("q", cp.getReqParams(CommandParam.Url.companySearchUrl,
				Arrays.asList("", "1", "app", "q")).get("q"));
		// A null value list yields an empty map for test_url rather than failing.
		assertTrue(cp.getReqParams(CommandParam.Url.test_url, null).isEmpty());
	}
}
