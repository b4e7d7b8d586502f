package com.solvotro.common.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.solvotro.base.app.AppContextHolder
import kotlin.LazyThreadSafetyMode

/**
 * 描述：封装手机震动（默认）管理器
 */
class VibrateManager private constructor() {

    companion object {
        /**
         * One shared instance, created once even under concurrent first access.
         */
        val instance: VibrateManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { VibrateManager() }
    }

    val isVibratorAvailable: Boolean
        get() = vibrator.hasVibrator()

    //手机震动
    private val vibrator: Vibrator by lazy(mode = LazyThreadSafetyMode.NONE) { AppContextHolder.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator }

    /**
     * 开始震动
     *
     * @param time 震动时长 单位:ms
     */
    fun vibrate(time: Long) {
        // Zero or negative durations do nothing; createOneShot rejects non-positive durations.
        if (time <= 0) {
            return
        }
        if (!vibrator.hasVibrator()) {
            return
        }
        // Stops any running vibration first, so a new call replaces it instead of overlapping.
        vibrator.cancel()
        // VibrationEffect exists only from API 26, so older devices take the plain duration
        // overload.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            vibrator.vibrate(time)
        } else {
            //amplitude    震动强度 从1-255
            //         The strength of the vibration expressed as an integer between 1 and 255, or [.DEFAULT_AMPLITUDE] to use the device's default amplitude for the vibration.
            val vibrationEffect = VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE)
            vibrator.vibrate(vibrationEffect)
        }
    }

    /**
     * 按模式震动（不重复）
     *
     * @param timings 交替的关闭/震动时长 单位:ms
     */
    fun vibratePattern(timings: LongArray) {
        // Fewer than two entries cannot hold both an off and an on time, so the call does nothing.
        if (timings.size < 2) {
            return
        }
        if (!vibrator.hasVibrator()) {
            return
        }
        // Cancels first so the new pattern replaces any vibration still running.
        vibrator.cancel()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //            repeat:  震动模式重复循环
            //                    If repeat is -1 then the pattern will not repeat, if 0 then it will repeat from the first array element.
            vibrator.vibrate(timings, -1)
        } else {
            // A repeat index of -1 plays the waveform once.
            val vibrationEffect = VibrationEffect.createWaveform(timings, -1)
            vibrator.vibrate(vibrationEffect)
        }
    }

    /**
     * 取消震动
     */
    fun cancel() {
        vibrator.cancel()
    }
}
