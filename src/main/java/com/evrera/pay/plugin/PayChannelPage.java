/*
 * createContentView must run before onHostContentView, which fills the views it finds.
 * onHostContentView reads the UmfRequest from the activity's "data" extra, checks the order and
 * lists the channels. Picking one calls doPay, which creates a channel and sends its results to
 * handleActivityResult. Finishing results replace this page with UmfResultPage; other results show
 * as tips. The order, the current channel and the chosen card are shared across these steps.
 */
package com.evrera.pay.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrera.pay.channel.BaseChannel;
import com.evrera.pay.channel.ChannelFactory;
import com.evrera.pay.code.DicConstants;
import com.evrera.pay.model.ChannelModel;
import com.evrera.pay.model.UmfOrder;
import com.evrera.pay.sdk.UmfPay;
import com.evrera.pay.sdk.UmfPayActivity;
import com.evrera.pay.sdk.UmfRequest;
import com.evrera.pay.util.ChannelUtil;
import com.evrera.pay.util.UmfLog;
import com.evrera.pay.util.ViewUtil;
import com.evrera.pay.view.BasePage;

import java.util.List;

/**
 * 收银台页: 列出请求的可用渠道, 选中渠道后下单支付, 结束的结果转到结果页.
 */
public class PayChannelPage extends BasePage {

    private static final String TAG = "PayChannelPage";

    View morePayLayout;
    ItemSelector payChannelSelector;
    ItemSelector bindCardSelector;
    /**
     * The text last passed to showTips, or null once cleared.
     */
    String tips;

    private ViewGroup payListLayout;
    private ViewGroup bindCardLayout;
    private TextView amountView;
    private TextView tipsView;
    private UmfOrder order;
    private BaseChannel channel;
    private ChannelModel selectedCard;

    public PayChannelPage(UmfPayActivity activity) {
        super(activity);
    }

    @Override
    public View createContentView() {
        // Layout and view ids are looked up by name through ViewUtil.
        View view = LayoutInflater.from(getActivity()).inflate(ViewUtil.getResourcesId("umf_pay_channel_page", "layout"), null);
        amountView = view.findViewById(id("umf_pay_amount"));
        tipsView = view.findViewById(id("umf_pay_tips"));
        payListLayout = view.findViewById(id("umf_pay_channel_list"));
        bindCardLayout = view.findViewById(id("umf_pay_bind_card_list"));
        morePayLayout = view.findViewById(id("umf_pay_more_layout"));
        view.findViewById(id("umf_pay_close")).setOnClickListener(new CloseClickListener(this));
        view.findViewById(id("umf_pay_refresh")).setOnClickListener(new RefreshClickListener(this));
        // Selecting a pay item starts payment at once, with the chosen card or null if none is
        // chosen.
        payChannelSelector = new ItemSelector(payListLayout) {
            @Override
            void onSelected(ChannelModel model) {
                doPay(model.getProductId(), selectedCard);
            }
        };
        // Choosing a card only records it; payment waits for a pay item.
        bindCardSelector = new ItemSelector(bindCardLayout) {
            @Override
            void onSelected(ChannelModel model) {
                selectedCard = model;
            }
        };
        return view;
    }

    /**
     * 无效订单或没有可用渠道时直接显示 "0401" 结果.
     */
    @Override
    public void onHostContentView() {
        // The "data" extra is the one UmfPayment.pay puts in.
        UmfRequest request = (UmfRequest) getActivity().getIntent().getSerializableExtra("data");
        order = request == null ? null : UmfOrder.createOrder(request);
        if (order == null || !order.isValid()) {
            // A missing request or an order with empty required fields ends straight away with
            // 0401 and no channel name.
            handleActivityResult(DicConstants.getIntentForCode(null, "0401", null));
            return;
        }
        // The list is raw; its items are cast to ChannelModel below.
        List channels = ChannelUtil.getChannalsFromProductId(request.channel);
        if (channels.isEmpty()) {
            // No usable channel also ends with 0401, this time naming the requested channel.
            handleActivityResult(DicConstants.getIntentForCode(request.channel, "0401", null));
            return;
        }
        // The amount string resource is a format that takes the order amount.
        amountView.setText(getActivity().getString(ViewUtil.getResourcesId("umf_pay_amount", "string"), order.orderAmount));
        for (Object item : channels) {
            ChannelModel model = (ChannelModel) item;
            TextView itemView = new TextView(getActivity());
            itemView.setText(model.getNickname());
            // The tag holds the model, which ItemSelector.select compares by identity.
            itemView.setTag(model);
            // 16 dp by 12 dp padding, converted to pixels.
            itemView.setPadding(ViewUtil.dip2px(16), ViewUtil.dip2px(12), ViewUtil.dip2px(16), ViewUtil.dip2px(12));
            itemView.setOnClickListener(new CardTagClickListener(this));
            payListLayout.addView(itemView);
        }
        // 未选渠道就关闭时返回取消
        getActivity().setResult(Activity.RESULT_CANCELED, DicConstants.getIntentForCode(null, DicConstants.CODE_CANCEL, null));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // channel stays null until the first doPay, so earlier results are ignored.
        if (channel != null) {
            channel.onActivityResult(requestCode, resultCode, data);
        }
    }

    void doPay(String channelName, ChannelModel card) {
        UmfLog.i(TAG, "[支付] channel: " + channelName + (card == null ? "" : ", card: " + card.getNickname()));
        // Any tip from an earlier attempt is cleared before a new one.
        showTips(null);
        // Each attempt creates a new channel and replaces the previous one as the target for
        // activity results.
        channel = ChannelFactory.createChannel(getActivity(), channelName);
        if (channel == null) {
            // An unsupported channel name ends with a 0401 result page.
            handleActivityResult(DicConstants.getIntentForCode(channelName, "0401", null));
            return;
        }
        // The callback is set before requestInitPay, so that request's results have a target.
        channel.setChannelCallback(new ChannelResultCallback(this));
        channel.requestInitPay(order);
    }

    /**
     * 结束支付的结果转到结果页, 其他结果作为提示显示.
     */
    void handleActivityResult(Intent intent) {
        // Example: 0406, or an unlisted code, shows its message as a tip and keeps this page;
        // 0000, 0300 and 0402 open the result page.
        if (!DicConstants.isResultFinish(intent.getStringExtra(UmfPay.RESULT_CODE))) {
            showTips(intent.getStringExtra(UmfPay.RESULT_MSG));
            return;
        }
        UmfResultPage page = new UmfResultPage(getActivity());
        page.resultData = intent;
        getActivity().getPageController().pushPage(page);
        // resultData must be set before this call, which copies its message into the page.
        page.onHostContentView();
    }

    void showTips(String text) {
        tips = text;
        tipsView.setText(text);
        // A null or empty text hides the tip view.
        tipsView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    void showAplipayTips(boolean unknownResult) {
        // true shows the 0406 message and false shows the 0404 message.
        showTips(DicConstants.getResultMsgForCode(unknownResult ? DicConstants.CODE_UNKNOWN : "0404"));
    }

    void showPayList() {
        payListLayout.setVisibility(View.VISIBLE);
    }

    void showBindCardList(boolean showMorePay) {
        bindCardLayout.setVisibility(View.VISIBLE);
        morePayLayout.setVisibility(showMorePay ? View.VISIBLE : View.GONE);
    }

    void hideBindCardList() {
        bindCardLayout.setVisibility(View.GONE);
    }

    void hideMorePayList() {
        morePayLayout.setVisibility(View.GONE);
    }

    private static int id(String name) {
        return ViewUtil.getResourcesId(name, "id");
    }

    /**
     * 列表单选: 标记选中项并回调.
     */
    abstract static class ItemSelector {

        private final ViewGroup list;

        ItemSelector(ViewGroup list) {
            this.list = list;
        }

        void select(Object tag) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                // Only the child whose tag is the same object is selected; all others are
                // deselected.
                child.setSelected(child.getTag() == tag);
            }
            // The tag must be a ChannelModel, or this cast throws.
            onSelected((ChannelModel) tag);
        }

        abstract void onSelected(ChannelModel model);
    }
}
