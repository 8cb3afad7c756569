/*
 * The reply envelope: a code, which MyFragment takes as success when it is 0, and result, which is
 * nested JSON kept as a string.
 */
package com.lorvaro.bean;

public class ResultBean {
	private int code;
	private String result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
