/*
 * Three-string bean from the login reply; implementing Serializable lets it be written out
 * together with the object that holds it.
 */
package com.solvotro.common.model.domain.login;

import java.io.Serializable;

/**
 * 文件名：LoginUserInfo.java 功能：登录接口返回的用户数据（data），保存在 LoginInfo 中
 */
public class LoginUserInfo implements Serializable {

	private String token;// 登录凭据，作为 ticketCookie 发送
	private String boId;// 用户id
	/**
	 * Kept and returned exactly as received.
	 */
	private String pwdCode;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getBoId() {
		return boId;
	}

	public void setBoId(String boId) {
		this.boId = boId;
	}

	public String getPwdCode() {
		return pwdCode;
	}

	public void setPwdCode(String pwdCode) {
		this.pwdCode = pwdCode;
	}
}
