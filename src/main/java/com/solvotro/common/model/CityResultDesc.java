/*
 * Pairs two strings, prov and desc. The no-argument constructor leaves both null, while the
 * two-argument constructor sets both at once.
 */
package com.solvotro.common.model;

public class CityResultDesc {
    private String prov;
    private String desc;

    public CityResultDesc (){
    }

    public String getDesc() {
        return desc;
    }

    public String getProv() {
        return prov;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public CityResultDesc (String prov, String desc){
        this.prov = prov;
        this.desc = desc;
    }
}
