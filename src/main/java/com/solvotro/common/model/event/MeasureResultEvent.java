/*
 * Measure result with extra fields for a view mode, a measure type, an id and a close flag. Its
 * public constructors pass through to the package-private parent constructors. Every added field
 * keeps its default (0, null or false) until its setter runs.
 */
package com.solvotro.common.model.event;

public class MeasureResultEvent extends BaseMeasureResultEvent{

    private int viewMode;
    private int measureType;
    private String id;
    private boolean close;

    public String getId() {
        return id;
    }

    public int getMeasureType() {
        return measureType;
    }

    public int getViewMode() {
        return viewMode;
    }

    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMeasureType(int measureType) {
        this.measureType = measureType;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }


    public MeasureResultEvent() {
    }

    /**
     * Delegates to the parent, which sets only polygon, area and circumference.
     */
    public MeasureResultEvent(String polygon, String area, String circumference) {
        super(polygon, area, circumference);
    }

}
