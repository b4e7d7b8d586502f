/*
 * Serializable bean for something to share: title, content, target url, an image given by url or
 * by resource id, a result string and an int button type. Nothing sets defaults, so strings start
 * as null and ints as 0.
 */
package com.solvotro.common.model.domain.login;

import java.io.Serializable;

/**
 * 分享公众号的对象类
 */
public class SharePublicAccountModel implements Serializable {

    /**
     * A fixed version id keeps serialized forms compatible while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String content;// 内容
    private int otherButtonType;// 右上角按钮显示内容
    private String ret;
    private String title;
    private String url;// 分享地址
    private String imgurl;
    /**
     * The image is held in two ways, and nothing here decides which one is used when both are set.
     */
    private int imgResId;

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public String getContent() {
        return this.content;
    }

    public int getImgResId() {
        return this.imgResId;
    }

    public String getImgurl() {
        return this.imgurl;
    }

    public int getOtherButtonType() {
        return this.otherButtonType;
    }

    public String getRet() {
        return this.ret;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setOtherButtonType(int otherButtonType) {
        this.otherButtonType = otherButtonType;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
