/*
 * Forwards Bluetooth reads to a web page without a command of its own: setCmd returns null, and
 * register is the entry point. The first register call builds the instance, which subscribes to
 * EventBus. Later calls only retarget the listener, and nothing in this class unsubscribes.
 */
package com.solvotro.common.webbrower.impl;

import com.solvotro.common.model.event.BleReadEvent;
import com.solvotro.common.ui.activity.bluetooth.BluetoothConnectListActivity;
import com.solvotro.common.ui.activity.bluetooth.BluetoothDevicesActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用于webH5注册蓝牙读取事件结果回调
 * */
public class RegisterBleReadImplV2 extends BaseImpl {
    private static volatile RegisterBleReadImplV2 instance = null;
    private long lastRequestTime = 0;//记录上一次收到蓝牙注册结果回调的时间

    public RegisterBleReadImplV2(JsWebViewInteractorImpl impl) {
        super(impl);
        EventBus.getDefault().register(this);
    }

    public static RegisterBleReadImplV2 register(JsWebViewInteractorImpl impl) {
        if (instance == null) {
            synchronized (RegisterBleReadImplV2.class) {
                if (instance == null) {
                    instance = new RegisterBleReadImplV2(impl);
                }
            }
        }
        // Reads go to the page that asked last (an earlier page may be gone).
        instance.listener = impl;
        return instance;
    }

    @Override
    public String setCmd() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void readResult(BleReadEvent event) {
        if (event == null) return;
        // Throttles delivery: a read within 1000 ms of the last delivered one is dropped. For
        // example, reads at t, t+400 and t+1200 ms deliver the first and the third.
        if (System.currentTimeMillis() - lastRequestTime < 1000) return;
        if (BluetoothConnectListActivity.connectListHelper.isActive() || BluetoothDevicesActivity.devicesHelper.isActive())
            return;
        // The stamp is set only after the screen check, so a read dropped while a Bluetooth screen
        // is open does not start the throttle window.
        lastRequestTime = System.currentTimeMillis();
        callJsBackBleCodeResult(event.getAnimalCode());
    }
}
