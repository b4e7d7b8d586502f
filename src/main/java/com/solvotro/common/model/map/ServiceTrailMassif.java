/*
 * The list stays null when the reply has no such key; the point class is static, so the parser can
 * build it without an outer instance.
 */
package com.solvotro.common.model.map;

import java.util.List;

/**
 * 服务轨迹页面的地块信息（地理分界线），由 fastjson 从地块详情接口的 data 解析。
 */
public class ServiceTrailMassif {

    /**
     * Points keep the order in which they appear in the reply's array.
     */
    private List<SystemAreaBusinessReqFormList> systemAreaBusinessReqFormList;

    public List<SystemAreaBusinessReqFormList> getSystemAreaBusinessReqFormList() {
        return systemAreaBusinessReqFormList;
    }

    public void setSystemAreaBusinessReqFormList(List<SystemAreaBusinessReqFormList> systemAreaBusinessReqFormList) {
        this.systemAreaBusinessReqFormList = systemAreaBusinessReqFormList;
    }

    /**
     * 分界线上的一个点
     */
    public static class SystemAreaBusinessReqFormList {

        /**
         * A point with a missing coordinate keeps 0.0 for it.
         */
        private double latitude;

        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }
}
