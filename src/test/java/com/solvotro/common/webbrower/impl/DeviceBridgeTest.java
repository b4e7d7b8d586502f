/*
 * Runs the device and page commands of MainWebActivity's bridge the way a page would: QR scanning,
 * NFC ear tags, a Bluetooth LE reader, vibration, speech, map navigation, image upload, the WeChat
 * mini program, back-key handling and pull-to-refresh. Each command goes in as JSON with a
 * callback name "m", and its answer is read as the javascript: URL the activity last loaded. Reads
 * pushed by the NFC screen and by the BLE reader are expected to arrive as the same TAG_PUSH call
 * on whichever page registered for them. System services, started activities and results are faked
 * through Robolectric shadows, and the singletons are closed after each test.
 */
package com.solvotro.common.webbrower.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.tts.client.SpeechSynthesizer;
import com.solvotro.common.AppHarness;
import com.solvotro.common.R;
import com.solvotro.common.bluetooth.BleManager;
import com.solvotro.common.qrcode.activity.CaptureActivity;
import com.solvotro.common.ui.activity.bluetooth.BluetoothConnectListActivity;
import com.solvotro.common.ui.activity.bluetooth.BluetoothDevicesActivity;
import com.solvotro.common.ui.activity.nfc.ReadNFCActivity;
import com.solvotro.common.ui.activity.web.MainWebActivity;
import com.solvotro.common.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** The device and page commands as the page calls them, answered through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBridgeTest {
    /**
     * The push that both the NFC tag test and the BLE reader test expect for their read.
     */
    private static final String TAG_PUSH = "javascript:registScanCallbackFn('156123456789012')";
    private Application app;
    /**
     * Reassigned when a test launches a new page, so later calls and checks go to that page.
     */
    private MainWebActivity main;

    @Before
    public void setUp() throws Exception {
        AppHarness.startBackend();
        app = RuntimeEnvironment.getApplication();
        // Grants camera, media, Bluetooth and location permissions in advance so no command stops
        // to ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        main = AppHarness.launchMain().get();
    }

    @After
    public void tearDown() {
        // The BLE manager and speech synthesizer are singletons that outlive the test, so they are
        // closed here to keep one test's connections from reaching the next.
        BleManager.Companion.getInstance().close();
        SpeechSynthesizer.getInstance().release();
        AppHarness.stopBackend();
    }

    /**
     * Sends one command, with the extra fields written after "m" and starting with a comma, and
     * returns the reply sent back under that callback name.
     */
    private JSONObject call(String cmd, String m, String fields) {
        AppHarness.invoke(main, "{\"cmd\":\"" + cmd + "\",\"m\":\"" + m + "\"" + fields + "}");
        return AppHarness.reply(main, m);
    }

    private IntentForResult startedForResult() {
        // Gives the activity the page's command started for a result, so the test can feed that
        // activity's answer back.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private static String error(JSONObject reply) {
        // Expects a failure reply, code 0, and returns its message; the whole reply is shown if
        // the code differs.
        assertEquals(reply.toString(), 0, reply.getIntValue("code"));
        return reply.getJSONObject("error").getString("msg");
    }

    @Test
    public void qrCodeScannedAndReturnedOnlyWhenAskedFor() {
        // needResult "1" tells the scan screen, through the extra i1, that its result is wanted.
        AppHarness.invoke(main, "{\"cmd\":\"sweepQrcode\",\"m\":\"q1\",\"needResult\":\"1\",\"urlParam\":\"from=app\"}");
        IntentForResult scan = startedForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(1, scan.intent.getIntExtra("i1", -1));
        // The scanner answers with request code 10001 and the text in the extra "Qrcode_Result".
        shadowOf(main).receiveResult(scan.intent, 10001, new Intent().putExtra("Qrcode_Result", "https://x.org/s?tag=7"));
        AppHarness.idle();
        assertEquals("https://x.org/s?tag=7&from=app",
                AppHarness.reply(main, "q1").getJSONObject("data").getString("resultStr"));

        // nothing read: the page hears of the failure
        AppHarness.invoke(main, "{\"cmd\":\"sweepQrcode\",\"m\":\"q2\",\"needResult\":\"1\"}");
        // A result without "Qrcode_Result" is answered with code 0.
        shadowOf(main).receiveResult(startedForResult().intent, 10001, new Intent());
        AppHarness.idle();
        assertEquals(0, AppHarness.reply(main, "q2").getIntValue("code"));

        // needResult 0: the screen is told so and its result is not sent back
        AppHarness.invoke(main, "{\"cmd\":\"sweepQrcode\",\"m\":\"q3\",\"needResult\":\"0\"}");
        scan = startedForResult();
        // needResult "0" is passed on to the scan screen as i1 = 0.
        assertEquals(0, scan.intent.getIntExtra("i1", -1));
        shadowOf(main).receiveResult(scan.intent, 10001, new Intent().putExtra("Qrcode_Result", "abc"));
        AppHarness.idle();
        // The last URL is still q2's reply, so the q3 result was not sent to the page.
        assertTrue(AppHarness.lastLoaded(main).startsWith("javascript:znt.fn.q2("));
    }

    /**
     * Turns the started intent into a tag-discovered intent that carries the given tag id. It
     * changes the intent passed in and returns it, so a caller who wants the original left
     * untouched must pass a copy.
     */
    private static Intent tag(Intent started, byte[] id) {
        return started.setAction(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, id);
    }

    @Test
    public void nfcTagReadReachesTheRegisteredPage() {
        assertEquals(1, call("registerBleCallBack", "r1", ",\"register\":true").getIntValue("code"));
        assertEquals(1, call("nfcEarTag", "n1", "").getIntValue("code"));
        // nfcEarTag starts ReadNFCActivity from the application, so it is found in the
        // application's started activities, not the activity's.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ReadNFCActivity.class.getName(), started.getComponent().getClassName());
        // Marks NFC hardware as present so the read screen accepts the tag intents built below.
        ShadowNfcAdapter.setNfcHardwareExists(true);

        // a 4-byte card is no ear tag: nothing is pushed
        Robolectric.buildActivity(ReadNFCActivity.class, tag(new Intent(started), new byte[]{1, 2, 3, 4})).setup();
        AppHarness.idle();
        // The last URL is still n1's reply, so the 4-byte id caused no push.
        assertTrue(AppHarness.lastLoaded(main).startsWith("javascript:znt.fn.n1("));
        Robolectric.buildActivity(ReadNFCActivity.class,
                tag(started, new byte[]{20, 26, -103, -66, 28, 39, 1, -128})).setup();
        AppHarness.idle();
        assertEquals(TAG_PUSH, AppHarness.lastLoaded(main));

        // a page opened later turns the reads on, off and on again: the answers and the reads reach it
        main = AppHarness.launchMain().get();
        assertEquals(1, call("registerBleCallBack", "r2", ",\"register\":true").getIntValue("code"));
        assertEquals(1, call("registerBleCallBack", "r3", ",\"register\":false").getIntValue("code"));
        assertEquals(1, call("registerBleCallBack", "r4", ",\"register\":true").getIntValue("code"));
        // Replays the 8-byte tag from the earlier read; after the on, off and on registration the
        // push must reach the new page.
        Robolectric.buildActivity(ReadNFCActivity.class, started).setup();
        AppHarness.idle();
        assertEquals(TAG_PUSH, AppHarness.lastLoaded(main));
        // Turning the reads off must also be answered with code 1 at the end.
        assertEquals(1, call("registerBleCallBack", "r5", ",\"register\":false").getIntValue("code"));
    }

    @Test
    public void readerFoundConnectedCountedAndItsReadsPushed() throws Exception {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // A fake LE reader with a fixed address and name, put into the scan results so the device
        // list can find it.
        BluetoothDevice reader = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(reader).setName("BaoSen R1");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(reader, null, -50, 0));
        // Before any connection the count must be 0.
        assertEquals(0, call("getBleConnectedNum", "c0", "").getJSONObject("data").getIntValue("num"));

        // the page opens the reader screens: none connected, so the scan starts; the user taps the reader
        assertEquals(1, call("openBleDevicePage", "o1", "").getIntValue("code"));
        ActivityController<BluetoothConnectListActivity> list =
                Robolectric.buildActivity(BluetoothConnectListActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ActivityController<BluetoothDevicesActivity> devices =
                Robolectric.buildActivity(BluetoothDevicesActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        AppHarness.idle();
        ListView found = devices.get().findViewById(R.id.lv_devices);
        // Exactly the one fake reader must be listed.
        assertEquals(1, found.getCount());
        // Tapping the reader makes the app open a GATT connection, which the shadow records on the
        // device.
        shadowOf(found).performItemClick(0);
        BluetoothGatt gatt = shadowOf(reader).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // A notify characteristic with the standard Client Characteristic Configuration
        // descriptor, UUID 0x2902, which is needed to turn notifications on.
        tx.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        service.addCharacteristic(tx);
        shadowOf(gatt).addDiscoverableService(service);
        // Reports the connection as made, so the app discovers the service and subscribes to the
        // characteristic.
        shadowOf(gatt).notifyConnection(reader.getAddress());
        AppHarness.idle();

        // while a reader screen is in front it takes the reads itself
        byte[] frame = "FDXB=141A99BE1C270180\r\n".getBytes(StandardCharsets.US_ASCII);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx, frame);
        AppHarness.idle();
        // The last URL is still o1's reply, so the read was not pushed to the page while the
        // reader screens were open.
        assertTrue(AppHarness.lastLoaded(main).startsWith("javascript:znt.fn.o1("));
        devices.pause().stop().destroy();
        // Destroying both screens hands the reads back to the page layer.
        list.pause().stop().destroy();

        // back on a page loaded anew, which asks for the count and so takes the reads
        main = AppHarness.launchMain().get();
        // The reader is still connected after its screens close, so the count is now 1.
        assertEquals(1, call("getBleConnectedNum", "c1", "").getJSONObject("data").getIntValue("num"));
        // For this connected reader the bridge must report true.
        assertTrue(call("isBaoSenDevice", "b1", "").getJSONObject("data").getBooleanValue("isBaoSen"));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx, frame);
        AppHarness.idle();
        // The same frame now reaches the new page as TAG_PUSH.
        assertEquals(TAG_PUSH, AppHarness.lastLoaded(main));
    }

    @Test
    public void vibrationSpeechAndNavigation() {
        assertEquals(1, call("startVibration", "v1", ",\"time\":300").getIntValue("code"));
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        // The time field is passed on as a 300 ms vibration.
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        // A missing time is answered with the message "参数错误".
        assertEquals("参数错误", error(call("startVibration", "v2", "")));

        // Empty text is refused with the same parameter error, before any speech engine is set up.
        assertEquals("参数错误", error(call("speechText", "s0", ",\"text\":\"\"")));
        AppHarness.invoke(main, "{\"cmd\":\"speechText\",\"m\":\"s1\",\"text\":\"请扫描耳标\"}");
        // The test runs the engine's init callback itself; the text is only checked as spoken
        // after that callback.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        AppHarness.idle();
        assertEquals("请扫描耳标", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // The page is answered only once the text has been spoken, which is why the reply is read
        // after idling.
        assertEquals(1, AppHarness.reply(main, "s1").getIntValue("code"));

        assertEquals(1, call("openMapNavigation", "g1", ",\"lat\":30.5,\"lng\":114.25,\"address\":\"一号田\"").getIntValue("code"));
        Intent nav = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        // The address is encoded in the intent's data, so it is decoded before comparing; the form
        // is geo:lat,lng?q=lat,lng(address).
        assertEquals("geo:30.5,114.25?q=30.5,114.25(一号田)", Uri.decode(nav.getDataString()));
        // A request without lng is refused as a parameter error.
        assertEquals("参数错误", error(call("openMapNavigation", "g2", ",\"lat\":30.5")));
    }

    @Test
    public void imagesPickedAreUploadedAndACancelledPickIsReported() throws Exception {
        AppHarness.invoke(main, "{\"cmd\":\"uploadImage2Qiniu\",\"m\":\"u1\",\"sourceType\":\"2\",\"count\":2}");
        IntentForResult pick = startedForResult();
        // sourceType "2" opens the picker with request code 100.
        assertEquals(100, pick.requestCode);
        File photo = MediaBridgeTest.jpeg("field.jpg", 40, 30);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload runs off the main thread, so the loop idles up to 40 times until u1's reply
        // has been loaded.
        for (int i = 0; i < 40 && !AppHarness.lastLoaded(main).startsWith("javascript:znt.fn.u1("); i++) {
            AppHarness.idle();
        }
        JSONObject image = AppHarness.reply(main, "u1").getJSONObject("data").getJSONArray("imgList").getJSONObject(0);
        // The test backend returns an upload URL containing "/files/".
        assertTrue(image.toString(), image.getString("uploadUrl").contains("/files/"));

        AppHarness.invoke(main, "{\"cmd\":\"uploadImage2Qiniu\",\"m\":\"u2\",\"sourceType\":\"2\"}");
        shadowOf(main).receiveResult(startedForResult().intent, Activity.RESULT_CANCELED, null);
        AppHarness.idle();
        // A cancelled pick is answered with "没有选择图片!".
        assertEquals("没有选择图片!", error(AppHarness.reply(main, "u2")));

        AppHarness.invoke(main, "{\"cmd\":\"uploadImage2Qiniu\",\"m\":\"u3\",\"sourceType\":\"2\"}");
        // A URI for a file that does not exist gets through the pick but fails in processing,
        // answered with "图片处理失败".
        shadowOf(main).receiveResult(startedForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(photo.getParent(), "gone.jpg"))));
        AppHarness.idle();
        assertEquals("图片处理失败", error(AppHarness.reply(main, "u3")));
    }

    @Test
    public void miniProgramResultBackKeyAndRefresh() throws Exception {
        AppHarness.invoke(main, "{\"cmd\":\"openWxMiniProgram\",\"m\":\"w1\",\"name\":\"gh_1\",\"path\":\"pages/pay\"}");
        // WeChat answers through its entry screen; an answer of another kind is not the program's
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // A sign-in response is a different kind of answer, so it must not reach the w1 callback.
        entry.onResp(new SendAuth.Resp());
        AppHarness.idle();
        assertFalse(AppHarness.lastLoaded(main).startsWith("javascript:znt.fn.w1"));
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "paid";
        // A fresh entry screen delivers the mini program's answer; its extMsg reaches the page as
        // data.message.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        AppHarness.idle();
        assertEquals("paid", AppHarness.reply(main, "w1").getJSONObject("data").getString("message"));

        // the page takes the back key, then gives it back; a bad value changes nothing
        AppHarness.invoke(main, "{\"cmd\":\"handlerBackAction\",\"m\":\"h1\",\"needHandler\":1}");
        // The value "x" is ignored, so the page keeps the back key it took with h1.
        AppHarness.invoke(main, "{\"cmd\":\"handlerBackAction\",\"m\":\"h2\",\"needHandler\":\"x\"}");
        main.onBackPressed();
        AppHarness.idle();
        // While the page holds the back key, pressing back calls zntHandleNativeBack('') on the
        // page.
        assertEquals("javascript:zntHandleNativeBack('')", AppHarness.lastLoaded(main));
        AppHarness.invoke(main, "{\"cmd\":\"handlerBackAction\",\"m\":\"h3\",\"needHandler\":0}");
        AppHarness.webView(main).loadUrl("about:blank");
        main.onBackPressed();
        AppHarness.idle();
        // With needHandler 0, back no longer calls the page, so the blank page loaded just before
        // is still the last URL.
        assertEquals("about:blank", AppHarness.lastLoaded(main));

        Object layout = main.findViewById(R.id.refreshLayout);
        // enableRefresh is a private field of the refresh layout, read by reflection because there
        // is no getter to check it.
        Field enabled = layout.getClass().getDeclaredField("enableRefresh");
        enabled.setAccessible(true);
        assertEquals(1, call("openWebRefresh", "f1", ",\"refreshStatus\":true").getIntValue("code"));
        assertTrue((Boolean) enabled.get(layout));
        call("openWebRefresh", "f2", ",\"refreshStatus\":false");
        // refreshStatus false switches pull-to-refresh off again.
        assertEquals(false, enabled.get(layout));
    }
}
