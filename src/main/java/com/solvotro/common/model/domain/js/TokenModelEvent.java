/*
 * Holds a token, a user id, a domain and a mob_site value passed from JS. token and userId default
 * to empty strings, while mobSite and domain stay null until set.
 */
package com.solvotro.common.model.domain.js;

import com.google.gson.annotations.SerializedName;

public class TokenModelEvent {
	private String token = "";
	@SerializedName("mob_site")
	private String mobSite;
	private String userId = "";
	private String domain;
	public String getDomain() {
		return domain;
	}
	public String getMobSite() {
		return mobSite;
	}
	public String getToken() {
		return token;
	}
	public String getUserId() {
		return userId;
	}

	public  void setDomain(String domain) {
		this.domain = domain;
	}
	public  void setMobSite(String mobSite) {
		this.mobSite = mobSite;
	}
	public  void setToken(String token) {
		this.token = token;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
