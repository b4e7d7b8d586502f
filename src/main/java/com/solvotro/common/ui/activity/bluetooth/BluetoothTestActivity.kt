/*
 * Shows ear tag codes from Bluetooth read events as a log whose newest entry sits at the top. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy. Each read event on
 * the main thread that passes a one-second throttle gets a timestamp, is stored in messageList and
 * is added to the list as a TextView, and the first one hides the empty-state tip. A disconnect
 * event opens a dialog that cannot be dismissed, and its confirm button closes the page.
 */
package com.solvotro.common.ui.activity.bluetooth

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.solvotro.common.R
import com.solvotro.common.model.event.BleReadEvent
import com.solvotro.common.model.event.BlueDeviceDisconnect
import com.solvotro.common.ui.activity.BaseActivity
import com.solvotro.common.utils.ScreenUtils
import com.solvotro.common.utils.ConfirmDialogHelper
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BluetoothTestActivity : BaseActivity() {
    /***
     * 上次请求的时间戳
     */
    private var lastRequestTime: Long = 0

    /**
     * 已扫描的耳标数据列表
     */
    private val messageList: ArrayList<String> = ArrayList(20)

    override fun initViews() {

    }

    override fun setListener() {

    }

    override fun initData() {

    }

    private fun addInfoView(info: String?) {
        val tvInfo = TextView(mContext)
        tvInfo.text = info
        tvInfo.textSize = 15f
        val layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = ScreenUtils.dpToPx(mContext, 10f)
        tvInfo.layoutParams = layoutParams
        val llInfo = findViewById<LinearLayout>(R.id.ll_info)!!
        // Index 0 puts the newest entry first.
        llInfo.addView(tvInfo, 0)
    }

    @SuppressLint("SimpleDateFormat")
    private fun recordAnimalCode(animalCode: String?) {
        val now = System.currentTimeMillis()
        // A new formatter is built on each call and gives local time to the second.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val timeStr = sdf.format(Date(now))

        val info = "$timeStr\n" + "扫描到耳标：" + animalCode
        messageList.add(info)

        if (messageList.size > 0) {
            // The placeholder tip is hidden when the first entry arrives, and later calls leave it
            // as it is.
            val tvTips = findViewById<TextView>(R.id.tv_tips)!!
            if (tvTips.visibility == View.VISIBLE) {
                tvTips.visibility = View.GONE
            }
        }

        addInfoView(info)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bluetooth_test)
        initTitleBar("测试蓝牙连接")
        EventBus.getDefault().register(this);
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceDisconnect(event: BlueDeviceDisconnect?) {
        // cancelable(false) stops back presses and outside taps from closing the dialog, and
        // confirming finishes the activity.
        ConfirmDialogHelper.create(
            mContext,
            "设备连接状态发生变化，请重新进入本页面",
            "确定",
            "",
            { dialog: MaterialDialog? -> finish() },
            null
        )
            .title(R.string.dialog_title, null)
            .cancelable(false).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleRead(event: BleReadEvent?) {
        if (event == null) return
        // 间隔小于1s，不更新
        if (System.currentTimeMillis() - lastRequestTime < 1000) {
            return
        }
        // The timestamp is updated only for events that pass. With events at 0, 400, 800 and 1200
        // ms, only the events at 0 and 1200 are recorded.
        lastRequestTime = System.currentTimeMillis()
        recordAnimalCode(event.getAnimalCode())
    }
}
