/*
 * Request bean holding a login name, an identifying code and a busType. toJson reads the getters,
 * so renaming a getter changes the JSON key that is sent.
 */
package com.solvotro.common.model.request;

public class VerityLoginRequest extends BaseRequest {
    private String loginName;
    private String identifyingCode;
    private String busType;

    public String getBusType() {
        return busType;
    }

    public String getIdentifyingCode() {
        return identifyingCode;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public void setIdentifyingCode(String identifyingCode) {
        this.identifyingCode = identifyingCode;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
