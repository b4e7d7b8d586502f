/*
 * Request bean holding a cell phone number, a code and a busType. They are serialized by
 * BaseRequest.toJson through the getters, so getter names decide the JSON keys.
 */
package com.solvotro.common.model.request;

public class VerityRequest extends BaseRequest {

    private String cellPhone;
    private String code;
    private String busType;

    public String getBusType() {
        return busType;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getCode() {
        return code;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
