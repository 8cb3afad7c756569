/*
 * One project choice, pid and name; being Serializable, it can be put in an Intent extra or
 * Bundle.
 */
package com.lorvaro.bean;

import java.io.Serializable;

public class ProjectParamBean implements Serializable {
	private int pid;
	private String name;

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
