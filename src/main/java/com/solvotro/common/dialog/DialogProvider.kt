/*
 * Hands out dialogs through one cached DialogFactory that is created lazily on the first call. The
 * cached field is private and is assigned only in this class, so every dialog comes from
 * LoadingDialogFactory.
 */
package com.solvotro.common.dialog

import android.app.Activity
import android.app.Dialog

class DialogProvider {
    companion object{
        private var baseDialog: DialogFactory? = null

        /**
         * 未设置弹窗样式时默认使用加载弹窗
         */
        @JvmStatic
        fun createLoadingDialog(
                activity: Activity,
                content: String,
                cancelable: Boolean) :Dialog{
            baseDialog?.let {
                return it.createDialog(activity,content,cancelable)
            }
            // This is reached only on the first call. Later calls take the early return above.
            baseDialog = LoadingDialogFactory()
            return baseDialog!!.createDialog(activity, content, cancelable)
        }
    }
}
