/*
 * Holds one entry of a share dialog: a drawable icon, a title and a string id, where the id is
 * meant to be one of the SHARE_ID constants below.
 */
package com.solvotro.common.model.data;

import androidx.annotation.DrawableRes;

public class ShareDialogItem {
	/**
	 * Each constant's text is its own name in lower case, so the ids stay distinct.
	 */
	public static final String SHARE_ID_WECHAT = "share_id_wechat";
	public static final String SHARE_ID_WECHAT_CIRCLE = "share_id_wechat_circle";
	public static final String SHARE_ID_QQ = "share_id_qq";
	public static final String SHARE_ID_QZONE = "share_id_qzone";
	public static final String SHARE_ID_COPY_URL = "share_id_copy_url";
	public static final String SHARE_ID_SMS = "share_id_sms";

	private int iconRes;
	private String title;
	private String id;

	public int getIconRes() {
		return iconRes;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setIconRes(@DrawableRes int iconRes) {
		this.iconRes = iconRes;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
