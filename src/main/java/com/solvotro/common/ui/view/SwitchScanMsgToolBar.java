/*
 * Inflates a fixed toolbar layout and forwards taps on its scan, switch and extra views to a
 * single OnSwitchScanMsgClickListener. The listener is read at tap time, so it can be set or
 * replaced after construction, and taps while it is null are ignored.
 */
package com.solvotro.common.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvotro.common.R;

/**
 * 标题 + 扫一扫、切换、消息三个按钮的工具栏
 */
public class SwitchScanMsgToolBar extends FrameLayout {
    private TextView titleView;
    private View switchView;

    private OnSwitchScanMsgClickListener clickListener;

    public SwitchScanMsgToolBar(Context context) {
        super(context);
        initView(context);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        // Inflating with a null root drops the layout's own root params; addView then gives it
        // FrameLayout's default params, which fill this view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.switch_scan_msg_toolbar_layout, null);
        addView(rootView);

        titleView = rootView.findViewById(R.id.tv_title);
        switchView = rootView.findViewById(R.id.tv_switch);

        rootView.findViewById(R.id.tv_scan).setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onScanClick();
            }
        });
        switchView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onSwitchClick();
            }
        });
        rootView.findViewById(R.id.tv_extra).setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onExtraClick();
            }
        });
    }

    /**
     * The same view that reports onSwitchClick, for callers that change it directly.
     */
    public View getSwitchView() {
        return switchView;
    }

    public void setClickListener(OnSwitchScanMsgClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Each method maps to one view: tv_scan, tv_switch and tv_extra.
     */
    public interface OnSwitchScanMsgClickListener {
        void onScanClick();

        void onSwitchClick();

        void onExtraClick();
    }
}
