/*
 * Mutable value holder for a city's axis, value and text. City.getCityResult and getCityReturn
 * each build a fresh one from the node's own fields, so changing it does not touch the City.
 */
package com.solvotro.common.model;

public class CityResult {
    private String axis;
    private int value;
    private String text;

    public CityResult (String axis, int value, String text){
        this.axis = axis;
        this.value = value;
        this.text = text;
    }

    public String getAxis() {
        return axis;
    }

    public String getText() {
        return text;
    }

    public int getValue() {
        return value;
    }

    public void setAxis(String axis) {
        this.axis = axis;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
