/*
 * One company as the picker lists it: an id kept as text and a display name.
 */
package com.lorvaro.bean;

public class CompanyBean {
	private String acid;
	private String name;

	public String getAcid() {
		return acid;
	}

	public void setAcid(String acid) {
		this.acid = acid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
