/*
 * Makes sure a server host is set in AppConfig before the caller continues. It asks the user to
 * pick one only when neither memory nor saved preferences hold a host. The choices are AppConfig's
 * host map plus one development entry whose address depends on isFox. The picked host is both
 * saved through SpUtils and set in memory before the callback runs.
 */
package com.solvotro.common.controller.host;

import android.content.Context;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvotro.common.R;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.utils.ResourceUtils;
import com.solvotro.common.utils.SpUtils;
import com.solvotro.common.utils.ConfirmDialogHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * 未选择服务器地址时，弹框让用户选择
 */
public class HostChooser {

    public interface HostCallback {
        void onComplete();
    }

    /**
     * Lookup order is the in-memory host, then the saved host, then a dialog. In the first two
     * cases the callback runs immediately. Otherwise it runs only after a choice is made.
     */
    public static void chooseHost(Context context, HostCallback callback) {
        if (!TextUtils.isEmpty(AppConfig.getInstance().host)) {
            callback.onComplete();
            return;
        }
        String savedHost = SpUtils.getSelectedHost();
        if (!TextUtils.isEmpty(savedHost)) {
            AppConfig.getInstance().host = savedHost;
            callback.onComplete();
            return;
        }

        ArrayList<String> hostList = new ArrayList<>(6);
        for (Map.Entry<String, String> entry : AppConfig.getInstance().hostMap.entrySet()) {
            // Each entry has the form "name： \naddress"; the click handler splits on this same
            // separator to recover the address.
            hostList.add(entry.getKey() + "：" + " \n" + entry.getValue());
        }

        if (AppConfig.getInstance().isFox()) {
            hostList.add("开发环境" + "： \n" + "https://dev1.example");
        } else {
            hostList.add("开发环境" + "： \n" + "https://dev2.example");
        }


        MaterialDialog materialDialog = ConfirmDialogHelper.showListDialog(context, ResourceUtils.getString(R.string.please_choose_host), hostList, (dialog, which, text) -> {
            String host = hostList.get(which).split("：" + " \n")[1];
            SpUtils.saveSelectedHost(host);
            AppConfig.getInstance().host = host;
            callback.onComplete();
            return null;
        });

        // Touch-outside and back cancelling are both turned off, so the dialog stays open until an
        // item is chosen.
        materialDialog.cancelOnTouchOutside(false);
        materialDialog.cancelable(false);
        materialDialog.show();
    }
}
