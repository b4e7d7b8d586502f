/*
 * Singleton that scans for BLE devices, keeps GATT connections to several at once keyed by
 * address, subscribes to every notify or indicate characteristic, and turns the received ASCII
 * into tag codes posted on EventBus. GATT callbacks arrive on other threads than the callers, so
 * gatts, connected, buffers and pendingDescriptors are only touched under the instance monitor. An
 * address is in gatts from connect until onLinkLost, and in connected only from the
 * STATE_CONNECTED callback until onLinkLost. Descriptor writes are chained one per
 * onDescriptorWrite, and bytes are buffered per address until a whole frame has arrived.
 */
package com.solvotro.common.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Build
import com.solvotro.common.model.event.BleConnectChangeEvent
import com.solvotro.common.model.event.BleReadEvent
import com.solvotro.common.model.event.BlueDeviceDisconnect
import com.solvotro.common.utils.HexUtils
import org.greenrobot.eventbus.EventBus
import java.util.LinkedList
import java.util.UUID

/**
 * 蓝牙耳标阅读器管理：扫描、连接（可多台）、接收阅读器通知的耳标数据并通过 EventBus 发出。
 * 阅读器以 ASCII 发送 "FDXB=" / "HDX=" 前缀（可无）加 16 位十六进制，可能分多包到达。
 */
@SuppressLint("MissingPermission")
class BleManager private constructor() {

    /** 已发起连接的 gatt（按地址）；connected 为其中已连上的地址 */
    private val gatts = LinkedHashMap<String, BluetoothGatt>()
    private val connected = LinkedHashSet<String>()
    /**
     * Per-address text received but not yet consumed as a frame.
     */
    private val buffers = HashMap<String, StringBuilder>()
    /**
     * Per-address CCCD writes still to send after service discovery; one is taken per write
     * callback.
     */
    private val pendingDescriptors = HashMap<String, LinkedList<BluetoothGattDescriptor>>()
    /**
     * The scanner and callback of the running scan; both are null when no scan runs, and stopping
     * needs the same callback object that started it.
     */
    private var scanner: android.bluetooth.le.BluetoothLeScanner? = null
    private var scanCallback: ScanCallback? = null

    /**
     * Null when the system has no Bluetooth service or adapter.
     */
    fun getAdapter(context: Context): BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    fun isEnabled(context: Context): Boolean = getAdapter(context)?.isEnabled == true

    /** 开始扫描，每个扫描结果交给 onFound；蓝牙不可用时返回 false */
    fun startScan(context: Context, onFound: (BluetoothDevice) -> Unit): Boolean {
        val adapter = getAdapter(context)
        if (adapter == null || !adapter.isEnabled) return false
        val leScanner = adapter.bluetoothLeScanner ?: return false
        // Stops an earlier scan first, so at most one scan started by this manager runs at a time.
        stopScan()
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                // No de-duplication here: onFound may get the same device many times.
                onFound(result.device)
            }

            override fun onBatchScanResults(results: MutableList<ScanResult>) {
                results.forEach { onFound(it.device) }
            }
        }
        scanner = leScanner
        scanCallback = callback
        leScanner.startScan(callback)
        return true
    }

    fun stopScan() {
        // Nothing to stop when no scan was started; clearing the field first turns a second call
        // into a no-op.
        val callback = scanCallback ?: return
        scanCallback = null
        try {
            scanner?.stopScan(callback)
        } catch (e: IllegalStateException) {
            // 蓝牙已关闭时扫描也已停止
        }
        scanner = null
    }

    /** 连接阅读器；持锁发起，回调要等 gatt 记下后才处理 */
    @Synchronized
    fun connect(context: Context, device: BluetoothDevice) {
        // One gatt per address: a connect while one is pending or open does nothing.
        if (gatts.containsKey(device.address)) return
        // autoConnect is false, so this is a direct connection attempt; a null gatt returns
        // without storing anything.
        gatts[device.address] = device.connectGatt(context.applicationContext, false, gattCallback) ?: return
    }

    /** 断开一台设备；断开后由回调清理并发出事件 */
    fun disconnect(address: String) {
        // An address with no stored gatt is ignored.
        val gatt = synchronized(this) { gatts[address] } ?: return
        gatt.disconnect()
        // 未连上时不会再有回调
        if (!isConnected(address)) onLinkLost(gatt)
    }

    @Synchronized
    fun isConnected(address: String): Boolean = connected.contains(address)

    /**
     * Follows connection order, since connected is a LinkedHashSet; an address whose gatt is gone
     * is skipped.
     */
    @Synchronized
    fun getConnectedDevices(): List<BluetoothDevice> =
        connected.mapNotNull { gatts[it]?.device }

    /** 停止扫描并断开、释放所有连接 */
    fun close() {
        stopScan()
        // Copied under the lock because onLinkLost removes entries from gatts while this loop
        // runs.
        val all = synchronized(this) { ArrayList(gatts.values) }
        for (gatt in all) {
            gatt.disconnect()
            // Cleans up at once instead of waiting for the disconnect callback; the identity check
            // in onLinkLost makes that later callback do nothing.
            onLinkLost(gatt)
        }
    }

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                val address = gatt.device.address
                synchronized(this@BleManager) {
                    // Ignores a gatt that is no longer the one stored for its address, e.g. one
                    // already released by disconnect or close.
                    if (gatts[address] !== gatt) return
                    connected.add(address)
                }
                // Discovery starts only after the address is marked connected;
                // onServicesDiscovered then subscribes to the characteristics.
                gatt.discoverServices()
                EventBus.getDefault().post(BleConnectChangeEvent(nameOf(gatt.device)))
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // STATE_CONNECTING and STATE_DISCONNECTING fall through both branches and change
                // nothing.
                onLinkLost(gatt)
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // A failed discovery subscribes to nothing, but the link stays open.
            if (status != BluetoothGatt.GATT_SUCCESS) return
            val queue = LinkedList<BluetoothGattDescriptor>()
            for (service in gatt.services) {
                for (characteristic in service.characteristics) {
                    val props = characteristic.properties
                    // The infix and binds tighter than !=, so this tests (props and
                    // PROPERTY_NOTIFY) != 0.
                    val notify = props and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0
                    val indicate = props and BluetoothGattCharacteristic.PROPERTY_INDICATE != 0
                    if (!notify && !indicate) continue
                    gatt.setCharacteristicNotification(characteristic, true)
                    // A characteristic without a CCCD stays enabled locally but gets no descriptor
                    // write.
                    val descriptor = characteristic.getDescriptor(CCCD) ?: continue
                    // When a characteristic offers both, notification is chosen over indication.
                    descriptor.value = if (notify) BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    else BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                    queue.add(descriptor)
                }
            }
            // Replaces any earlier queue for this address, e.g. after a repeated discovery.
            synchronized(this@BleManager) { pendingDescriptors[gatt.device.address] = queue }
            // Sends the first write; each onDescriptorWrite sends the next until the queue is
            // empty.
            writeNextDescriptor(gatt)
        }

        // Continues whatever the status, so one failed write does not stall the remaining
        // descriptors.
        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            // GATT 同一时间只能有一个写操作，逐个写入
            writeNextDescriptor(gatt)
        }

        // Takes the value from the callback argument rather than from the characteristic.
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            onRead(gatt.device.address, value)
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // Older platforms deliver the value only through the characteristic; a null value is
            // skipped.
            characteristic.value?.let { onRead(gatt.device.address, it) }
        }
    }

    private fun writeNextDescriptor(gatt: BluetoothGatt) {
        // Polled under the lock; the chain ends when the queue is empty or onLinkLost has removed
        // it.
        val descriptor = synchronized(this) { pendingDescriptors[gatt.device.address]?.poll() } ?: return
        // API 33 and later take the value as an argument; older versions write descriptor.value,
        // set in onServicesDiscovered.
        if (Build.VERSION.SDK_INT >= 33) {
            gatt.writeDescriptor(descriptor, descriptor.value)
        } else {
            @Suppress("DEPRECATION")
            gatt.writeDescriptor(descriptor)
        }
    }

    private fun onRead(address: String, value: ByteArray) {
        // At most one frame is taken per packet, so a second complete frame already in the buffer
        // waits for the next packet from that address.
        val code = synchronized(this) {
            val buffer = buffers.getOrPut(address) { StringBuilder() }
            // Read as US-ASCII; e.g. a packet "FDXB=0123" and then "456789ABCDEF" complete one
            // 16-digit frame on the second call.
            buffer.append(String(value, Charsets.US_ASCII))
            takeCode(buffer)
        } ?: return
        EventBus.getDefault().post(BleReadEvent(code))
    }

    private fun onLinkLost(gatt: BluetoothGatt) {
        val address = gatt.device.address
        val wasConnected: Boolean
        val remaining: BluetoothDevice?
        synchronized(this) {
            // Only the gatt still stored for its address is torn down, so a second call for the
            // same gatt, or a stale one, returns here.
            if (gatts[address] !== gatt) return
            gatts.remove(address)
            buffers.remove(address)
            pendingDescriptors.remove(address)
            // Disconnect events are posted only when the link had reached STATE_CONNECTED; a
            // failed or cancelled attempt is closed silently.
            wasConnected = connected.remove(address)
            // The first device still connected, in connection order, or null when none is left, is
            // reported in the change event.
            remaining = connected.firstOrNull()?.let { gatts[it]?.device }
        }
        gatt.close()
        if (wasConnected) {
            EventBus.getDefault().post(BlueDeviceDisconnect())
            EventBus.getDefault().post(BleConnectChangeEvent(remaining?.let { nameOf(it) }))
        }
    }

    companion object {
        /** Client Characteristic Configuration 描述符 */
        private val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        /**
         * The prefix is part of the match, so it is cut from the buffer with the digits and passed
         * to decodeBcdCode.
         */
        private val FRAME = Regex("(FDXB=|HDX=)?[0-9A-Fa-f]{16}")

        /**
         * lazy's default mode builds the instance once, even when the first calls come from
         * several threads.
         */
        val instance: BleManager by lazy { BleManager() }

        /**
         * Falls back to the address when the name is null or reading it throws a
         * SecurityException.
         */
        fun nameOf(device: BluetoothDevice): String = try {
            device.name ?: device.address
        } catch (e: SecurityException) {
            device.address
        }

        /** 从缓冲中取出一个完整耳标帧并解码，不足一帧时保留缓冲 */
        private fun takeCode(buffer: StringBuilder): String? {
            // find returns the leftmost frame; any text before it is dropped together with the
            // frame.
            val match = FRAME.find(buffer)
            if (match == null) {
                // 只保留末尾可能是半帧的部分
                if (buffer.length > 64) buffer.delete(0, buffer.length - 32)
                return null
            }
            // Lower-case hex reaches decodeBcdCode upper-cased.
            val frame = match.value.uppercase()
            buffer.delete(0, match.range.last + 1)
            return HexUtils.decodeBcdCode(frame)
        }
    }
}
