/*
 * Holds a page code and whether that page requires login; both start unset, as null and false,
 * until their setters are called.
 */
package com.solvotro.common.model.domain.route;

public class RouteModel {
    private boolean needLogin;

    private String pageCode;

    public String getPageCode() {
        return pageCode;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }
}
