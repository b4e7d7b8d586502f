/*
 * Reads an ear tag over NFC: the tag id is turned by HexUtils.decodeBcdCode into an animal code,
 * shown on screen and posted on the default EventBus as a BleReadEvent. Tags arrive in the launch
 * intent or, while the screen is resumed, through foreground dispatch, which re-delivers this
 * activity via onNewIntent. nfcAdapter stays null without NFC hardware, and each dispatch call
 * checks it first; dispatchIntent is built once in initData and reused by every onResume.
 */
package com.solvotro.common.ui.activity.nfc;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.solvotro.common.R;
import com.solvotro.common.model.event.BleReadEvent;
import com.solvotro.common.ui.activity.BaseActivity;
import com.solvotro.common.utils.HexUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * NFC 读耳标：标签经系统 NFC 分发（或本页前台分发）送达，标签 id 转成耳标号后显示，
 * 并以耳标读取事件交给 H5（与蓝牙阅读器读到的耳标走同一路径）
 */
public class ReadNFCActivity extends BaseActivity {

    private NfcAdapter nfcAdapter;
    private PendingIntent dispatchIntent;
    private TextView tvTips;
    private TextView tvEarTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_nfc);
        initTitleBar(getString(R.string.nfc_title));
        initComponent();
    }

    @Override
    protected void initViews() {
        tvTips = findViewById(R.id.tv_nfc_tips);
        tvEarTag = findViewById(R.id.tv_ear_tag);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            tvTips.setText(R.string.nfc_not_supported);
        } else {
            // From API 31 a PendingIntent must declare its mutability; it is mutable here so the
            // system can add the tag extras when it fires.
            int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
            // SINGLE_TOP makes a dispatched tag reach the running instance through onNewIntent
            // instead of stacking a new copy of the screen.
            Intent self = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            dispatchIntent = PendingIntent.getActivity(this, 0, self, flags);
        }
        // 由系统 NFC 分发启动时，标签就在启动 intent 里
        handleTagIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            if (!nfcAdapter.isEnabled()) {
                tvTips.setText(R.string.nfc_not_enabled);
            }
            // Null filters and tech lists catch every tag, and those arrive as
            // ACTION_TAG_DISCOVERED, the only action handleTagIntent accepts.
            nfcAdapter.enableForegroundDispatch(this, dispatchIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            // Foreground dispatch may stay on only while resumed, so it is turned off here before
            // the screen leaves the foreground.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest tag.
        setIntent(intent);
        handleTagIntent(intent);
    }

    private void handleTagIntent(Intent intent) {
        String action = intent.getAction();
        if (!NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            return;
        }
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        // 耳标号由 8 字节的 id 解出
        if (id == null || id.length < 8) {
            tvTips.setText(R.string.nfc_not_ear_tag);
            return;
        }
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two uppercase hex digits, e.g. 0x0A and 0xFF give "0AFF", so an 8-byte
        // id yields 16 characters.
        for (byte b : id) {
            hex.append(String.format("%02X", b));
        }
        String animalCode = HexUtils.decodeBcdCode(hex.toString());
        tvTips.setText(R.string.nfc_read_success);
        tvEarTag.setText(animalCode);
        EventBus.getDefault().post(new BleReadEvent(animalCode));
    }
}
