/*
 * Holds an archive id and a token, and can return the token passed through CipherUtils.decrypt.
 */
package com.solvotro.common.model.domain.login;

import com.solvotro.common.crypto.CipherUtils;
import com.solvotro.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 文件名：LoginAttrs.java 功能：bean
 */
public class LoginAttrs implements Serializable {

	private String archiveId = "";
	private String TOKENID = "";// 加密的令牌，由 getDecryptTOKENID 解密

	public String getArchiveId() {
		return archiveId;
	}

	/**
	 * A null or empty token is returned unchanged. If decryption throws, the stack trace is
	 * printed and the stored raw value is returned.
	 */
	public String getDecryptTOKENID() {
		if (StringUtils.isNotEmpty(TOKENID)) {
			try {
				return CipherUtils.decrypt(TOKENID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return TOKENID;
	}

	public String getTOKENID() {
		return TOKENID;
	}

	public void setArchiveId(String archiveId) {
		this.archiveId = archiveId;
	}

	public void setTOKENID(String TOKENID) {
		this.TOKENID = TOKENID;
	}
}
