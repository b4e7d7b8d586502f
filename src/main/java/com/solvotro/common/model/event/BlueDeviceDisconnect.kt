package com.solvotro.common.model.event

/**
 * 蓝牙断开连接
 */
class BlueDeviceDisconnect
