/*
 * Event carrying one flag that turns pull-to-refresh on or off; it is set at construction and can
 * be changed afterwards.
 */
package com.solvotro.common.model.event;

/**
 * 下拉刷新的开关
 */
public class OpenRefreshEvent {
    private boolean refreshStatus;
    //需要下拉刷新时，将该参数修改为true，不需要时为false

    public OpenRefreshEvent(boolean refreshStatus) {
        this.refreshStatus = refreshStatus;
    }

    public boolean isRefreshStatus() {
        return refreshStatus;
    }

    public void setRefreshStatus(boolean refreshStatus) {
        this.refreshStatus = refreshStatus;
    }
}
