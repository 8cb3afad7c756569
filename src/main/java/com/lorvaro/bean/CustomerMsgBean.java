/*
 * A customer message row with plain accessors: project and record ids, a time, validity and status
 * codes, the customer and project names, and the mobile split into head and tail.
 */
package com.lorvaro.bean;

public class CustomerMsgBean {
	private int pid;
	private int rcid;
	/**
	 * time is a 32-bit int, so a seconds count fits, but a millisecond count past 2147483647
	 * (about 24.8 days' worth) would overflow.
	 */
	private int time;
	private int validity;
	private int status;
	private String name;
	private String projectName;
	private String mobilePre;
	private String mobileSuf;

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

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getValidity() {
		return validity;
	}

	public void setValidity(int validity) {
		this.validity = validity;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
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

}
