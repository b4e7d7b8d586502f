/*
 * Holds the answer to a latest-version check: download address, version id, description, update
 * flag, force flag and a key. Values are stored without validation.
 */
package com.solvotro.common.model.domain.app;

/**
 * 最新App版本信息获取返回结果
 */
public class AppNewVersion {

	private String appUrl = ""; // 更新地址
	private String verId; // 版本ID
	private boolean isForce = false; // 是否强制更新
	private String verDesc = ""; // 更新内容
	/**
	 * isUpd is an int rather than a boolean, and its allowed values are not checked here.
	 */
	private int isUpd; // 是否有最新版本
	private String appKey;

	public String getAppKey() {
		return appKey;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public int getIsUpd() {
		return isUpd;
	}

	public String getVerDesc() {
		return verDesc;
	}

	public String getVerId() {
		return verId;
	}

	/**
	 * The accessor pair is isForce/setForce, not getIsForce.
	 */
	public boolean isForce() {
		return isForce;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public void setForce(boolean isForce) {
		this.isForce = isForce;
	}

	public void setIsUpd(int isUpd) {
		this.isUpd = isUpd;
	}

	public void setVerDesc(String verDesc) {
		this.verDesc = verDesc;
	}

	public void setVerId(String verId) {
		this.verId = verId;
	}
}
