/*
 * Keeps one shared theme color for the process: loadThemeColor reads the color_base attribute from
 * an activity's theme, falling back to color_fox, and getThemeColor returns the stored value
 * afterwards.
 */
package com.solvotro.common.strategy.theme

import android.app.Activity
import androidx.core.content.ContextCompat
import com.solvotro.common.R

class ThemeCompat private constructor() {
    companion object {
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ThemeCompat() }
        val instance get() = instanceHolder.value
    }

    private var themeColor: Int? = null

    /**
     * Throws if called before loadThemeColor has run.
     */
    fun getThemeColor(): Int = themeColor!!

    fun loadThemeColor(activity: Activity) {
        val ta = activity.theme.obtainStyledAttributes(intArrayOf(R.attr.color_base))
        this.themeColor = ta.getColor(0, ContextCompat.getColor(
            activity, R.color.color_fox))
        ta.recycle()
    }

}
