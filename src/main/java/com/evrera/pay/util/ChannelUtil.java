/*
 * Turns a comma-separated product id string into the list of channels that can be shown.
 * filterChannels first merges the H5_CREDIT_PAY and H5_DEBIT_PAY ids into one
 * DicConstants.ProductId_Upay entry. getChannalsFromProductId then maps each id to a ChannelModel
 * through DicConstants and keeps only models whose jar and payment app are both present. Rejected
 * ids are logged and skipped, and the input order is kept.
 */
package com.evrera.pay.util;

import android.text.TextUtils;

import com.evrera.pay.code.DicConstants;
import com.evrera.pay.model.ChannelModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 支付渠道工具类.
 */
public class ChannelUtil {

	private static final String TAG = ChannelUtil.class.getSimpleName();

    private static List filterChannels(String[] productIds) {
        List channels = new ArrayList();
        boolean isUpayAdd = false;
        for(String channelId : productIds) {
            // 银联卡增强合并
            if("H5_CREDIT_PAY".equals(channelId) || "H5_DEBIT_PAY".equals(channelId)) {
                // The merged entry takes the place of whichever card id comes first:
                // "A,H5_CREDIT_PAY,B,H5_DEBIT_PAY" yields [A, ProductId_Upay, B].
                if(!isUpayAdd) {
                    channels.add(DicConstants.ProductId_Upay);
                    isUpayAdd = true;
                }
            } else {
                channels.add(channelId);
            }
        }
        return channels;
    }

	/**
	 * 通过 ProductId(产品号) 获取可显示渠道列表.
	 * @param productId
	 *
	 * @return
	 */
	public static ArrayList getChannalsFromProductId(String productId) {
        ArrayList channels = new ArrayList<ChannelModel>();

		if(TextUtils.isEmpty(productId)) {
			return channels;
		}

        // Split on commas with no trimming, so a space after a comma becomes part of the next id.
        List productIds = filterChannels(productId.split(","));
        for (Iterator it = productIds.iterator(); it.hasNext();) {
            String channelId = (String) it.next();
            ChannelModel model = DicConstants.createChannelModelFromProductId(channelId);
			if (model != null) {
				// isLibSupport runs first, so the installed-app check is skipped when the jar is
				// missing.
				if (isLibSupport(model) && isAppSupport(model)) {
					channels.add(model);
				} else {
					UmfLog.e(TAG, model.getNickname() + " : 未添加对应jar包");
				}
			} else {
				UmfLog.e(TAG, channelId + " : SDK不支持此产品号");
			}
		}
		return channels;
	}

	/**
	 * 判断 支付应用是否支持.
	 *
	 * @param channelModel
	 * @return
	 */
	public static boolean isAppSupport(ChannelModel channelModel) {
		String appPackageName = channelModel.getAppPackageName();
		if(TextUtils.isEmpty(appPackageName)) {
			// 不带有支付应用包名 ，则直接返回支持
			return true;
		}

		return AppInfoUtil.isPackageInstalled(appPackageName);
	}

	/**
	 * 判断 jar包是否添加.
	 *
	 * @param channelModel
	 * @return
	 */
	public static boolean isLibSupport(ChannelModel channelModel) {
		String libName = channelModel.getLibName();
		if(TextUtils.isEmpty(libName)) {
			// 不带有 jar 包名 ，则直接返回支持
			return true;
		}

		return (AppInfoUtil.loadClass(libName) != null);
	}

}
