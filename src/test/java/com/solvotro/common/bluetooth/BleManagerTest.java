/*
 * Runs BleManager through one reader's life on Robolectric's Bluetooth shadows: scan, connect,
 * enable notifications, read a tag frame and disconnect. The scan callback receives each found
 * device. Everything after connecting is posted to the default EventBus, where Recorder collects
 * it. BleManager is a single shared instance, so tearDown closes it and unregisters the recorder
 * to keep state from leaking into other tests.
 */
package com.solvotro.common.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;

import org.robolectric.RuntimeEnvironment;

import com.solvotro.common.model.event.BleConnectChangeEvent;
import com.solvotro.common.model.event.BleReadEvent;
import com.solvotro.common.model.event.BlueDeviceDisconnect;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class BleManagerTest {

    /**
     * Collects posted events in arrival order: device names from connect changes, animal codes
     * from reads, and a count of disconnect events.
     */
    public static class Recorder {
        final List<String> names = new ArrayList<>();
        final List<String> codes = new ArrayList<>();
        int disconnects;

        @Subscribe
        public void on(BleConnectChangeEvent e) { names.add(e.getDeviceName()); }

        @Subscribe
        public void on(BleReadEvent e) { codes.add(e.getAnimalCode()); }

        @Subscribe
        public void on(BlueDeviceDisconnect e) { disconnects++; }
    }

    private final Recorder recorder = new Recorder();
    private final BleManager ble = BleManager.Companion.getInstance();

    @After
    public void tearDown() {
        ble.close();
        EventBus.getDefault().unregister(recorder);
    }

    @Test
    public void readerIsFoundConnectedReadAndDisconnected() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice reader = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(reader).setName("EarTag Reader");
        // The adapter is enabled and the device is already among the shadow scanner's results
        // before startScan, and the found list is read right after startScan returns.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(reader, null, -50, 0));
        EventBus.getDefault().register(recorder);

        List<BluetoothDevice> found = new ArrayList<>();
        // startScan returns true when the scan starts; the callback is a Kotlin function type, so
        // the lambda must return Unit.INSTANCE.
        assertTrue(ble.startScan(app, d -> { found.add(d); return Unit.INSTANCE; }));
        assertEquals(reader.getAddress(), found.get(0).getAddress());

        // the reader's notifying characteristic, found by service discovery once connected
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // 0x2902 is the standard Client Characteristic Configuration descriptor, which the manager
        // writes on the notifying characteristic to switch notifications on.
        tx.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        service.addCharacteristic(tx);
        // connect creates the GATT client, and the service is registered as discoverable before
        // the connection is announced, so the discovery that follows finds the characteristic.
        ble.connect(app, found.get(0));
        BluetoothGatt gatt = shadowOf(reader).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(reader.getAddress());

        assertEquals("EarTag Reader", recorder.names.get(0));
        assertEquals(1, ble.getConnectedDevices().size());
        // The last bytes written through the GATT are ENABLE_NOTIFICATION_VALUE, which shows the
        // manager wrote the descriptor after discovery.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());

        // one frame arriving in two notifications
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx, ascii("FDXB=141A99BE"));
        assertTrue(recorder.codes.isEmpty());
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx, ascii("1C270180\r\n"));
        assertEquals(List.of("156123456789012"), recorder.codes);

        // Disconnecting by address posts one BlueDeviceDisconnect and a connect change with a null
        // name, closes the GATT and empties the connected list.
        ble.disconnect(reader.getAddress());
        assertEquals(1, recorder.disconnects);
        assertNull(recorder.names.get(recorder.names.size() - 1));
        assertTrue(shadowOf(gatt).isClosed());
        assertTrue(ble.getConnectedDevices().isEmpty());
    }

    /**
     * Frame text is ASCII, so each character becomes one byte of the notification value.
     */
    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
