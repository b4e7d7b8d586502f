/*
 * Lets a web page turn the forwarding of Bluetooth reads to itself on or off. The single instance
 * subscribes to EventBus when it is built. While it is subscribed, each BleReadEvent delivered on
 * the main thread is passed to the page as an animal code. execute with register true only answers
 * success; with false it closes the BLE connection, answers, unsubscribes and clears the static
 * field.
 */
package com.solvotro.common.webbrower.impl;

import com.solvotro.common.bluetooth.BleManager;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.model.event.BleReadEvent;
import com.solvotro.common.ui.activity.bluetooth.BluetoothConnectListActivity;
import com.solvotro.common.ui.activity.bluetooth.BluetoothDevicesActivity;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterBleReadImpl extends BaseImpl implements JsInterfactor {
    private static final String REGISTER = "register";
    private static volatile RegisterBleReadImpl instance = null;
    /**
     * Kept between calls: a request without the register key repeats the previous choice, and the
     * value starts as false, so such a request on a fresh instance turns forwarding off.
     */
    private boolean register = false;

    public RegisterBleReadImpl(JsWebViewInteractorImpl impl) {
        super(impl);
        EventBus.getDefault().register(this);
    }

    public static RegisterBleReadImpl getInstance(JsWebViewInteractorImpl impl) {
        if (instance == null) {
            // Double-checked locking on the volatile field means concurrent first calls build only
            // one instance; this matters because each construction subscribes to EventBus.
            synchronized (RegisterBleReadImpl.class) {
                if (instance == null) {
                    instance = new RegisterBleReadImpl(impl);
                }
            }
        }
        // Answers and reads go to the page that asked last (an earlier page may be gone).
        instance.listener = impl;
        return instance;
    }

    @Override
    public void execute(JsRequest request) {
        //true 注册，false取消注册；
        try {
            JSONObject jsonObject = new JSONObject(request.getData());
            if (jsonObject.has(REGISTER))
                register = jsonObject.getBoolean(REGISTER);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (register) {
            sendSuccess();
        } else {
            // Turning off closes the BLE connection and answers success before event delivery
            // stops; the next request gets a new, registered instance.
            BleManager.Companion.getInstance().close();
            sendSuccess();
            EventBus.getDefault().unregister(this);
            instance = null;
        }
    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.registerBleCallBack.toString();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void readResult(BleReadEvent event) {
        if (event == null) return;
        // Reads are dropped while the connect-list or device-list screen's helper reports that it
        // is active.
        if(BluetoothConnectListActivity.connectListHelper.isActive() || BluetoothDevicesActivity.devicesHelper.isActive()) return;
        callJsBackBleCodeResult(event.getAnimalCode());
    }
}
