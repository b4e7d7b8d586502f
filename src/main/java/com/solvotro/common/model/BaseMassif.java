/*
 * Plain data holder for one massif record and its nested parts, with no logic beyond getters and
 * setters. Each getter returns the stored reference as it is, so a field reads null (or 0 for the
 * primitive fields of the nested beans) until it is set. The nested static classes model the
 * sub-objects, and MassifInfo extends this class with map objects.
 */
package com.solvotro.common.model;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class BaseMassif {

    private String fileUrl;
    private String id;
    private String state;
    private String uniqueId;
    private CmaActAccTemResFormBean cmaActAccTemResForm;
    /**
     * List of attribute entries; the getter hands back this same list, so changing it changes this
     * object.
     */
    private List<BaseInfoAttrResFormListBean> baseInfoAttrResFormList;
    private RemindListingResFormBean remindListingResForm;
    /**
     * Null until set, so callers must check this reference before reading getVal through it.
     */
    private SateliteHdfDtlResFormBean sateliteHdfDtlResForm;
    /**
     * Boundary points as AMap LatLng values, held in the order given to the setter.
     */
    private List<LatLng> systemAreaBusinessReqFormList;

    public List<BaseInfoAttrResFormListBean> getBaseInfoAttrResFormList() {
        return baseInfoAttrResFormList;
    }

    public CmaActAccTemResFormBean getCmaActAccTemResForm() {
        return cmaActAccTemResForm;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getId() {
        return id;
    }

    public RemindListingResFormBean getRemindListingResForm() {
        return remindListingResForm;
    }

    public SateliteHdfDtlResFormBean getSateliteHdfDtlResForm() {
        return sateliteHdfDtlResForm;
    }

    public String getState() {
        return state;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it show in this object.
     */
    public List<LatLng> getSystemAreaBusinessReqFormList() {
        return systemAreaBusinessReqFormList;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Stores the caller's list reference directly, so later changes the caller makes to that list
     * show here.
     */
    public void setBaseInfoAttrResFormList(List<BaseInfoAttrResFormListBean> baseInfoAttrResFormList) {
        this.baseInfoAttrResFormList = baseInfoAttrResFormList;
    }

    public void setCmaActAccTemResForm(CmaActAccTemResFormBean cmaActAccTemResForm) {
        this.cmaActAccTemResForm = cmaActAccTemResForm;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRemindListingResForm(RemindListingResFormBean remindListingResForm) {
        this.remindListingResForm = remindListingResForm;
    }

    public void setSateliteHdfDtlResForm(SateliteHdfDtlResFormBean sateliteHdfDtlResForm) {
        this.sateliteHdfDtlResForm = sateliteHdfDtlResForm;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSystemAreaBusinessReqFormList(List<LatLng> systemAreaBusinessReqFormList) {
        this.systemAreaBusinessReqFormList = systemAreaBusinessReqFormList;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Wraps one int, which stays 0 until set.
     */
    public static class CmaActAccTemResFormBean {

        private int actAccTem;

        public int getActAccTem() {
            return actAccTem;
        }

        public void setActAccTem(int actAccTem) {
            this.actAccTem = actAccTem;
        }
    }

    /**
     * One attribute entry: a code, a string value, a value of any type in infoValueCn, and a
     * category object that can be null.
     */
    public static class BaseInfoAttrResFormListBean {

        private String infoCode;
        private String infoValue;
        private Object infoValueCn;
        private SystemCategoryResForm systemCategoryResForm;

        public String getInfoCode() {
            return infoCode;
        }

        public String getInfoValue() {
            return infoValue;
        }

        /**
         * Typed Object, so callers must check or cast the runtime type before use.
         */
        public Object getInfoValueCn() {
            return infoValueCn;
        }

        public SystemCategoryResForm getSystemCategoryResForm() {
            return systemCategoryResForm;
        }

        public void setInfoCode(String infoCode) {
            this.infoCode = infoCode;
        }

        public void setInfoValue(String infoValue) {
            this.infoValue = infoValue;
        }

        public void setInfoValueCn(Object infoValueCn) {
            this.infoValueCn = infoValueCn;
        }

        public void setSystemCategoryResForm(SystemCategoryResForm systemCategoryResForm) {
            this.systemCategoryResForm = systemCategoryResForm;
        }

    }

    /**
     * Category data holding name and pcateName, both null until set.
     */
    public static class SystemCategoryResForm {

        private String name;
        private String pcateName;

        public String getName() {
            return name;
        }

        public String getPcateName() {
            return pcateName;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPcateName(String pcateName) {
            this.pcateName = pcateName;
        }
    }

    /**
     * Wraps a single schemeId string.
     */
    public static class RemindListingResFormBean {
        private String schemeId;

        public String getSchemeId() {
            return schemeId;
        }

        public void setSchemeId(String schemeId) {
            this.schemeId = schemeId;
        }
    }

    /**
     * Wraps one double, which is 0.0 until set.
     */
    public static class SateliteHdfDtlResFormBean {

        private double val;

        public double getVal() {
            return val;
        }

        public void setVal(double val) {
            this.val = val;
        }
    }
}
