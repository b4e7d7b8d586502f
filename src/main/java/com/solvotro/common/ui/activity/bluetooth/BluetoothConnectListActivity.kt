package com.solvotro.common.ui.activity.bluetooth

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.solvotro.common.R
import com.solvotro.common.bluetooth.BleManager
import com.solvotro.common.model.event.BleConnectChangeEvent
import com.solvotro.common.model.event.BleReadEvent
import com.solvotro.common.ui.activity.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 已连接的蓝牙耳标阅读器：点击断开，可添加设备或进入连接测试
 */
class BluetoothConnectListActivity : BaseActivity() {

    private val devices = ArrayList<BluetoothDevice>()
    private lateinit var adapter: BleDeviceAdapter
    private lateinit var lvConnected: ListView
    private lateinit var tvEmpty: TextView
    private lateinit var tvRead: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bluetooth_connect_list)
        initTitleBar(getString(R.string.ble_connect_list_title))
        initComponent()
        EventBus.getDefault().register(this)
    }

    override fun initViews() {
        lvConnected = findViewById<ListView>(R.id.lv_connected)!!
        tvEmpty = findViewById<TextView>(R.id.tv_empty)!!
        tvRead = findViewById<TextView>(R.id.tv_ble_read)!!
        adapter = BleDeviceAdapter(this, devices)
        lvConnected.adapter = adapter
    }

    override fun setListener() {
        findViewById<View>(R.id.btn_add_device)?.setOnClickListener { BluetoothDevicesActivity.start(this, true) }
        findViewById<View>(R.id.btn_test)?.setOnClickListener {
            startActivity(Intent(this, BluetoothTestActivity::class.java))
        }
        lvConnected.setOnItemClickListener { _, _, position, _ ->
            BleManager.instance.disconnect(devices[position].address)
        }
    }

    override fun initData() {
        refresh()
        // 没有已连接的设备时直接去扫描
        if (devices.isEmpty() && intent.getBooleanExtra(EXTRA_AUTO_SCAN, false)) {
            BluetoothDevicesActivity.start(this, true)
        }
    }

    override fun onResume() {
        super.onResume()
        connectListHelper.isActive = true
        refresh()
    }

    override fun onPause() {
        super.onPause()
        connectListHelper.isActive = false
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun refresh() {
        devices.clear()
        devices.addAll(BleManager.instance.getConnectedDevices())
        adapter.notifyDataSetChanged()
        tvEmpty.visibility = if (devices.isEmpty()) View.VISIBLE else View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectChanged(event: BleConnectChangeEvent) {
        refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleRead(event: BleReadEvent) {
        tvRead.text = getString(R.string.ble_read_code, event.animalCode)
    }

    companion object {
        private const val EXTRA_AUTO_SCAN = "auto_scan"

        @JvmField
        val connectListHelper = ScreenActiveHelper()

        /** autoScan 为 true 且没有已连接的设备时，直接打开扫描页 */
        @JvmStatic
        fun start(activity: Activity, autoScan: Boolean) {
            activity.startActivity(Intent(activity, BluetoothConnectListActivity::class.java).putExtra(EXTRA_AUTO_SCAN, autoScan))
        }
    }
}
