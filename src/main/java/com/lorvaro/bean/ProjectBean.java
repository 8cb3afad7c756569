/*
 * Serializable value holder for one project record with plain getters and setters and no logic.
 * Because it implements Serializable, an instance can be passed whole between components, for
 * example as an Intent extra.
 */
package com.lorvaro.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and adding or
 * removing fields changes it.
 */
public class ProjectBean implements Serializable {
	private int pid;
	private int infoid;
	private String projectName;
	private int lastOperate;
	private int remarkId;

	private int isvalidity;

	private int status;

	private String remark;
	
	private int rcid;

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getInfoid() {
		return infoid;
	}

	public void setInfoid(int infoid) {
		this.infoid = infoid;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public int getLastOperate() {
		return lastOperate;
	}

	public void setLastOperate(int lastOperate) {
		this.lastOperate = lastOperate;
	}

	public int getRemarkId() {
		return remarkId;
	}

	public void setRemarkId(int remarkId) {
		this.remarkId = remarkId;
	}

	public int getIsvalidity() {
		return isvalidity;
	}

	public void setIsvalidity(int isvalidity) {
		this.isvalidity = isvalidity;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getRcid() {
		return rcid;
	}

	public void setRcid(int rcid) {
		this.rcid = rcid;
	}

}
