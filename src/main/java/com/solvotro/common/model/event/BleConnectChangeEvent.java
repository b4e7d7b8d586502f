/*
 * Immutable once built; the name is its only state, so one event describes the whole connection
 * status.
 */
package com.solvotro.common.model.event;

/**
 * 蓝牙连接状态变化；deviceName 为 null 表示没有已连接的设备
 */
public class BleConnectChangeEvent {
    private final String deviceName;

    public BleConnectChangeEvent(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
