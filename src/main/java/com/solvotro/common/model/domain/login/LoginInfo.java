/*
 * Pairs login attributes with user info.
 */
package com.solvotro.common.model.domain.login;

/**
 * 文件名：LoginInfo.java 功能：bean
 */
public class LoginInfo {
	private LoginAttrs attrs;
	private LoginUserInfo userInfo;

	/**
	 * A null userInfo yields a new empty LoginUserInfo on each call without storing it, so changes
	 * made to it are lost.
	 */
	public LoginUserInfo getUserInfo() {
		if(userInfo==null)
			return  new LoginUserInfo();
		return userInfo;
	}

	public void setUserInfo(LoginUserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
