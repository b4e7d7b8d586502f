/*
 * Routes clicks on the payment channel list by the clicked view's tag. A String tag is one of the
 * fixed flag actions (add card, more cards, more payment methods), a ChannelModel tag selects an
 * item, and any other tag, null included, is ignored. Every effect goes through the host
 * PayChannelPage.
 */
package com.evrera.pay.plugin;

import android.view.View;

import com.evrera.pay.model.ChannelModel;

/**
 * 渠道列表的 tag 监听.
 */
final class CardTagClickListener implements View.OnClickListener {

    CardTagClickListener(PayChannelPage host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof String) {
            // 添加
            String stringTag = (String) tag;
            if ("Flag_Add_Card".equals(stringTag)) {
                this.host.doPay("upay", null);
            }
            // 更多卡支付
            else if ("Flag_More_Card".equals(stringTag)) {
                this.host.hideBindCardList();
                this.host.showPayList();
            }
            // 更多支付方式
            else if ("Flag_More_Pay".equals(stringTag)
                     || "Flag_More_Pay".equals(stringTag)) {
                this.host.showBindCardList(false);
            } else {
                // Any String tag not matched above fails loudly, so a new flag needs its own
                // branch here.
                throw new IllegalArgumentException("未实现此类型 :" + tag);
            }
        }
        // 卡支付项目
        else if (tag instanceof ChannelModel) {
            // 如果已经显示更多支付渠道, 则为选择卡操作
            if (this.host.morePayLayout.getVisibility() == View.VISIBLE) {
                // 更换卡
                this.host.bindCardSelector.select(tag);
                // While the more-payments layout is visible, a ChannelModel click picks a bound
                // card and then closes that list. Otherwise it selects the pay channel.
                this.host.hideMorePayList();
            } else {
                this.host.payChannelSelector.select(tag);
            }
        }
    }

    private PayChannelPage host;

}
