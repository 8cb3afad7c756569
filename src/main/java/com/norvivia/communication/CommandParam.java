/*
 * Holds the endpoint paths and base URLs, and turns a command path plus a list of values into the
 * named form fields that endpoint expects. DataWrap appends the command to a base URL and sends
 * the map from getReqParams. Each branch reads fixed indexes from params, so the list order must
 * match the key order. test_url, test_url2, and any command without a branch give an empty map.
 */
package com.norvivia.communication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandParam {
	/**
	 * Created on the first getInstance call; the class keeps no per-request state.
	 */
	private static CommandParam instance;
	
	public static class BaseUrl {
		/**
		 * These fields are not final, so assigning a new value redirects every URL that DataWrap
		 * builds afterward.
		 */
		public static String baseUrl = "https://api.backend.example/";
		public static String wxBaseUrl = "https://api.weixin.qq.com/";
	}
	
	public static class Platform {
		/**
		 * DataWrap's platform overloads switch on these values to choose the base URL.
		 */
		public static final int myselfPlatform = 0;
		public static final int wxPlatform = 1;
	}

	public static class Url {
		/**
		 * The wx paths are sent against wxBaseUrl; all other paths are sent against baseUrl.
		 */
		public static String wxAccessTokenUrl = "sns/oauth2/access_token";
		public static String wxUserinfoUrl = "sns/userinfo";
		public static String test_url ="project/basic";
		public static String test_url2 ="test";
		public static String companySearchUrl = "api.php/agent/company/search";
		public static String sendSmsUrl = "common/help/send_sms";
		public static String registerUrl = "user/agent/app_register";
		public static String checkUnionidUrl = "user/agent/check_unionid";
		public static String loginUrl = "user/app_login";
		public static String clientSearchUrl = "record/client/search";
		public static String clientdetailUrl ="record/client/detail";
		public static String clientRemarkUrl ="record/client/remark";
		public static String clientTotalUrl = "record/client/total";
		public static String delCustomerUrl = "record/client/del";
		public static String projectUrl = "project";
		public static String baobeiUrl = "record/client/record";
		public static String msgUrl = "record/msg/get_num";
		public static String msgInfoUrl = "record/msg/info";
		public static String myInfo = "user/agent/info";
		
	}
	
	private CommandParam(){
		
	}
	
	public static CommandParam getInstance(){
		
		if(instance == null){
			instance = new CommandParam();
		}
		
		return instance;
	}
	
	/**
	 * The command is matched by exact equality with the current Url values, and the first match
	 * wins; a null command throws NullPointerException. A list too short for its branch throws
	 * IndexOutOfBoundsException. For example, loginUrl with [a, b] gives {mobile=a, password=b},
	 * while loginUrl with [a] fails at params.get(1).
	 */
	public Map<String, String> getReqParams(String command,List<String> params) {
		Map<String, String> map = new HashMap<String, String>();

		// These two commands produce an empty map, so their requests carry no form fields.
		if (command.equals(Url.test_url)) {
		} else if(command.equals(Url.test_url2)) {
		} else if (command.equals(Url.companySearchUrl)) {
			map.put("token", params.get(0));
			map.put("p", params.get(1));
			map.put("client", params.get(2));
			map.put("q", params.get(3));
		}else if (command.equals(Url.sendSmsUrl)) {
			map.put("mobile", params.get(0));
		}else if (command.equals(Url.registerUrl)) {
			// registerUrl needs at least nine values, mapped in order to indexes 0 through 8.
			map.put("inviter", params.get(0));
			map.put("iid", params.get(1));
			map.put("username", params.get(2));
			map.put("password", params.get(3));
			map.put("acid", params.get(4));
			map.put("shop", params.get(5));
			map.put("unionid", params.get(6));
			map.put("avatar", params.get(7));
			map.put("mobile", params.get(8));
		}else if (command.equals(Url.loginUrl)) {
			map.put("mobile", params.get(0));
			map.put("password", params.get(1));
		}else if (command.equals(Url.clientSearchUrl)) {
			map.put("token", params.get(0));
			map.put("p", params.get(1));
			map.put("status", params.get(2));
		}else if (command.equals(Url.clientdetailUrl)) {
			map.put("token", params.get(0));
			map.put("rcid", params.get(1));
		
		}else if (command.equals(Url.clientRemarkUrl)) {
			map.put("token", params.get(0));
			map.put("infoid", params.get(1));
			map.put("remark", params.get(2));		
		}else if (command.equals(Url.clientTotalUrl)) {
			map.put("token", params.get(0));
		
		}else if (command.equals(Url.projectUrl)) {
			map.put("token", params.get(0));
			
		}else if (command.equals(Url.baobeiUrl)) {
			// baobeiUrl needs six values; the mobile number is split into mobile_pre and
			// mobile_suf.
			map.put("token", params.get(0));
			map.put("pid", params.get(1));
			map.put("rcid", params.get(2));
			map.put("mobile_pre", params.get(3));
			map.put("mobile_suf", params.get(4));
			map.put("name", params.get(5));
		}else if (command.equals(Url.msgUrl)) {
			map.put("token", params.get(0));
		
		}else if (command.equals(Url.msgInfoUrl)) {
			map.put("token", params.get(0));
		
		}else if (command.equals(Url.delCustomerUrl)) {
			map.put("token", params.get(0));
			map.put("rcid", params.get(1));
		
		}
		else if (command.equals(Url.myInfo)) {
			map.put("token", params.get(0));
		}else if (command.equals(Url.checkUnionidUrl)) {
			map.put("unionid", params.get(0));
		}
		else if (command.equals(Url.wxAccessTokenUrl)) {
			map.put("appid", params.get(0));
			map.put("secret", params.get(1));
			map.put("code", params.get(2));
			// grant_type is fixed here, so callers pass only three values for this command.
			map.put("grant_type", "authorization_code");
		}
		else if (command.equals(Url.wxUserinfoUrl)) {
			map.put("access_token", params.get(0));
			map.put("openid", params.get(1));
		}
	
		
		return map;
	}


}
