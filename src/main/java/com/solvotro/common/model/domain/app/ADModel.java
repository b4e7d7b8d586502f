/*
 * Bean for one advertisement entry read from JSON: image address, link, size, alt and title text,
 * a display window, a sort order and colours. The four @SerializedName fields bind snake_case
 * keys, and the other fields bind keys spelled like the field itself. Every field starts as an
 * empty string or 0, so a key missing from the input leaves that default instead of null. The
 * accessors read and write the fields directly, with no checks or conversion.
 */
package com.solvotro.common.model.domain.app;

import com.google.gson.annotations.SerializedName;

/**
 * 文件名：ADModel.java 功能：bean
 */
public class ADModel {

	/**
	 * Start and end times stay raw strings, and nothing here parses or compares them.
	 */
	@SerializedName("end_time")
	private String endTime = "";
	private String id = "";
	private int imgHeight = 0;
	private String imgHref = "";
	private String imgSrc = "";
	private int imgWidth = 0;
	@SerializedName("img_alt")
	private String imgAlt = "";
	@SerializedName("img_title")
	private String imgTitle = "";
	/**
	 * sort is a plain int with no uniqueness rule, so any ordering by it happens outside this
	 * class.
	 */
	private int sort = 0;// 显示顺序
	@SerializedName("start_time")
	private String startTime = "";
	private String systemId = "";
	private String bgColor = "";// 背景颜色
	private String fontColor = "";// 字颜色

	public String getBgColor() {
		return bgColor;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getFontColor() {
		return fontColor;
	}

	public String getId() {
		return id;
	}
	public String getImgAlt() {
		return imgAlt;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public String getImgHref() {
		return imgHref;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public String getImgTitle() {
		return imgTitle;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public int getSort() {
		return sort;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImgAlt(String imgAlt) {
		this.imgAlt = imgAlt;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public void setImgHref(String imgHref) {
		this.imgHref = imgHref;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public void setImgTitle(String imgTitle) {
		this.imgTitle = imgTitle;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

}
