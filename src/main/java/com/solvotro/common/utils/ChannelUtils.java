/*
 * Reads the channel through the Walle reader, logs it as a warning, and returns a fixed default
 * when the reader gives null or an empty string.
 */
package com.solvotro.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.solvotro.base.app.AppContextHolder;

public class ChannelUtils {
    public static String getChannel(Context context) {
        String channel = WalleChannelReader.getChannel(AppContextHolder.getContext());
        AppSettings.logWarn("ChannelUtil  getChannel:" + channel);
        if (TextUtils.isEmpty(channel))
            return "c_home";
        return channel;
    }
}
