/*
 * Mutable request bean filled through setters; Gson writes the fields themselves, getters or not,
 * and under default settings leaves out fields still null, so unset values are absent from the
 * JSON.
 */
package com.solvotro.common.model.request;

/**
 * 第三方账号绑定手机号的请求。Sent through Gson, so the field names are the JSON keys.
 */
public class BindingRequest {

    /**
     * No field is checked or defaulted, so every value is sent exactly as the caller set it.
     */
    private String busType;
    //渠道
    private String channel;
    private String extId;
    private String extendExtId;
    private String nickname;
    private String avatar;
    /**
     * The class does no encryption itself, so loginName and identifyingCode must already be
     * encrypted when they are set.
     */
    private String phone;
    private String verifyCode;
    // 加密的手机号与验证码
    private String loginName;
    private String identifyingCode;
    private String deviceId;

    /**
     * Getters cover only some fields; Gson serialization does not use them.
     */
    public String getExtendExtId() {
        return extendExtId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public void setExtendExtId(String extendExtId) {
        this.extendExtId = extendExtId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setIdentifyingCode(String identifyingCode) {
        this.identifyingCode = identifyingCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
