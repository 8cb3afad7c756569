/*
 * A customer record with plain accessors: project and record ids, the name, the full mobile and
 * its leading and trailing parts, an int validity value and an action string.
 */
package com.lorvaro.bean;

public class CustomerBean {
	private int pid;
	private int rcid;
	private String name;
	private String mobile;
	/**
	 * The two parts allow a three-digit head and four-digit tail, such as 138 and 1234, to be
	 * handled apart from the full number.
	 */
	private String mobilePre;
	private String mobileSuf;
	private int isvalidity;
	private String action;

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getRcid() {
		return rcid;
	}

	public void setRcid(int rcid) {
		this.rcid = rcid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobilePre() {
		return mobilePre;
	}

	public void setMobilePre(String mobilePre) {
		this.mobilePre = mobilePre;
	}

	public String getMobileSuf() {
		return mobileSuf;
	}

	public void setMobileSuf(String mobileSuf) {
		this.mobileSuf = mobileSuf;
	}

	public int getIsvalidity() {
		return isvalidity;
	}

	public void setIsvalidity(int isvalidity) {
		this.isvalidity = isvalidity;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

}
