package com.solvotro.common.ui.activity.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.solvotro.common.R
import com.solvotro.common.bluetooth.BleManager

/**
 * 蓝牙设备列表：名称，地址和连接状态
 */
class BleDeviceAdapter(private val context: Context, private val devices: List<BluetoothDevice>) : BaseAdapter() {

    override fun getCount(): Int = devices.size

    override fun getItem(position: Int): BluetoothDevice = devices[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
            ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)
        val device = devices[position]
        view.findViewById<TextView>(android.R.id.text1)?.text = BleManager.nameOf(device)
        val state = if (BleManager.instance.isConnected(device.address)) R.string.ble_state_connected
        else R.string.ble_state_disconnected
        view.findViewById<TextView>(android.R.id.text2)?.text = context.getString(state, device.address)
        return view
    }
}
