/*
 * Maps each upload source to its short string value and looks a source up again from that string.
 */
package com.solvotro.common.model.data;

public enum UploadSourceEnum {
	phone_enum("phone"), phoneid_enum("phoneid"), phonebl_enum("phonebl"), nongxin_enum("nongxin"),
	user_enum("user"),public_enum("public"),mall_enum("mall"),qlw_enum("qlw");
	// 成员变量
	private String _value;

	private UploadSourceEnum(String value) {
		_value = value;
	}

	/**
	 * The match is exact and case-sensitive, and a null or unknown value such as "Phone" returns
	 * mall_enum rather than null.
	 */
	public static UploadSourceEnum getEnum(String value) {
		for (UploadSourceEnum e : UploadSourceEnum.values()) {
			if (e.getValue().equals(value))
				return e;
		}
		return mall_enum;
	}

	public String getValue() {
		return _value;
	}

}
