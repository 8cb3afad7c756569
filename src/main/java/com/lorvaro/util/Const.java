/*
 * Holds app-wide constants: the package and database names, the database version read by
 * OrgDBManager, and enums whose entries carry preference keys or analytics event IDs.
 */
package com.lorvaro.util;

public class Const {

	public static final String PACKAGE_NAME = "com.lorvaro.activity";
	public static final String DB_NAME = "fdw";
	public static final String DB_VERSION_NAME = "DB_VERSION_NAME";

	/**
	 * OrgDBManager compares this with the version saved in preferences; raising it makes the next
	 * open replace the local database with the bundled asset copy.
	 */
	public static final int DB_VERSION = 1;

	/**
	 * Each entry's spKey equals its own name, so getSpKey returns the same text as name() unless
	 * setSpKey has changed it.
	 */
	public enum UserInfoSPKey {
		inviterSP("inviterSP"),
		iidSP("iidSP"),
		usernameSP("usernameSP"),
		companySP("companySP"),
		passwordSP("passwordSP"),
		acidSP("acidSP"),
		shopSP("shopSP"),
		unionidSP("unionidSP"),
		mobileSP("mobileSP"),
		avatarSP("avatarSP"),
		token("token"),
		role("role");

		private String spKey;

		public String getSpKey() {
			return spKey;
		}

		/**
		 * Enum constants are single shared instances, so a value set here is seen by every user of
		 * that key for the rest of the process.
		 */
		public void setSpKey(String spKey) {
			this.spKey = spKey;
		}

		private UserInfoSPKey(String spKey) {
			this.spKey = spKey;
		}
	};

	public enum WXAuthorSPKey {
		wxAppIdSP("wxAppIdSP"),
		wxSecretSP("wxSecretSP"),
		wxCodeSP("wxCodeSP"),
		wxAccesstoken_SP("wxAccesstoken_SP"),
		wxOpenidSP("wxOpenidSP"),
		wxHeadImgUrlSP("wxHeadImgUrlSP"),
		wxNicknameSP("wxNicknameSP");

		private String spKey;

		private WXAuthorSPKey(String spKey) {
			this.spKey = spKey;
		}

		public String getSpKey() {
			return spKey;
		}

		public void setSpKey(String spKey) {
			this.spKey = spKey;
		}

	};

	public enum MtjRegisterId {

		/**
		 * Every entry pairs its ID with the same label "pass".
		 */
		scanning("scanning", "pass"),
		proList("proList", "pass"),
		qrCode("qrCode", "pass"),
		pressBB("pressBB", "pass"),
		pressGJ("pressGJ", "pass"),
		pressRMB("pressRMB", "pass"),
		pressInvote("pressInvote", "pass"),
		pressMgr("pressMgr", "pass"),
		baobei("baobei", "pass");

		private String registerId;
		private String label;

		private MtjRegisterId(String registerId, String label) {
			this.registerId = registerId;
			this.label = label;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getRegisterId() {
			return registerId;
		}

		public void setRegisterId(String registerId) {
			this.registerId = registerId;
		}

	};

	/**
	 * Plain string twins of some UserInfoSPKey entries with identical values, so either form names
	 * the same key.
	 */
	public static final String inviterSP = "inviterSP";
	public static final String iidSP = "iidSP";
	public static final String usernameSP = "usernameSP";
	public static final String passwordSP = "passwordSP";
	public static final String acidSP = "acidSP";
	public static final String unionidSP = "unionidSP";
	public static final String shopSP = "shopSP";
	public static final String avatarSP = "avatarSP";
}
