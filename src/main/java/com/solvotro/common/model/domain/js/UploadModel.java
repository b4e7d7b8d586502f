/*
 * Describes one uploaded file: code, name, path, size, thumbnail, upload type and a result flag
 * that defaults to "1". Several getters turn empty values into defaults on read and store them
 * back. getJson renders the file as a forwarding message.
 */
package com.solvotro.common.model.domain.js;

import com.alibaba.fastjson.JSON;
import com.solvotro.common.utils.StringUtils;

import java.io.Serializable;

public class UploadModel  implements Serializable{
	private static final long serialVersionUID = 4729197255222518762L;
	private String filecode;
	private String filename;// 文件名称
	private String filepath;// 访问文件的地址
	private String filesize;// 文件大小
	public String getUploadType() {
		return uploadType;
	}

	private String uploadType;

	public void setUploadType(String uploadType) {
		this.uploadType = uploadType;
	}

	private String ret = "1";// 上传结果
	private String smallIcon;// 文件缩略图的地址

	/**
	 * A null or empty filecode is replaced by "" and stored, so later reads see that value.
	 */
	public String getFileCode() {
		if(StringUtils.isEmpty(filecode))
			filecode="";
		return filecode;
	}

	public String getFileName() {
		return filename;
	}

	public String getFileSize() {
		// A missing size reads as "0", so a null size becomes "0" on the first call.
		if(StringUtils.isEmpty(filesize))
			filesize="0";
		return filesize;
	}

	public String getFilepath() {
		if(StringUtils.isEmpty(filepath))
			filepath="";
		return filepath;
	}

	public String getJson() {
		String str = "{";
		str += "\"type\":\" forwarding\",";
		str += "\"childType\":\"file\",";
		str += "\"data\":{";
		str += "\"title\":\"文件\",";
		// toJSONString quotes and escapes each value. A field never set comes out as the text
		// "null", because getJson reads the fields directly, not through the getters that supply
		// defaults.
		str += "\"content\":" + JSON.toJSONString(String.valueOf(filename)) + ",";
		str += "\"imgurl\":" + JSON.toJSONString(String.valueOf(smallIcon)) + ",";
		str += "\"url\":" + JSON.toJSONString(String.valueOf(filepath)) + ",";
		str += "\"size\":" + JSON.toJSONString(String.valueOf(filesize));
		str += " }";
		str += "}";
		return str;
	}

	public String getRet() {
		return ret;
	}

	public String getSmallIcon() {
		if(StringUtils.isEmpty(smallIcon))
			smallIcon="";
		return smallIcon;
	}

	public void setFileCode(String filecode) {
		this.filecode = filecode;
	}

	/**
	 * The name gets its default on write, unlike the fields that get theirs on read.
	 */
	public void setFileName(String name) {
		filename = StringUtils.isEmpty(name) ? "" : name;
	}

	public void setFileSize(String filesize) {
		this.filesize = filesize;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setSmallIcon(String smallIcon) {
		this.smallIcon = smallIcon;
	}

}
