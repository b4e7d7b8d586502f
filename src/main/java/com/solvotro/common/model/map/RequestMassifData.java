/*
 * Immutable name and area pair, fixed at construction so that the resubmitted request carries
 * exactly the values first entered.
 */
package com.solvotro.common.model.map;

/**
 * 未登录时暂存的保存地块请求：登录或注册完成后用它重新提交。
 */
public class RequestMassifData {

    private final String name;

    private final double area;

    public RequestMassifData(String name, double area) {
        this.name = name;
        this.area = area;
    }

    public String getName() {
        return name;
    }

    public double getArea() {
        return area;
    }
}
