package com.solvotro.common.ui.activity.map;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.solvotro.common.R;

/**
 * 选择测量方式：绘制（{@link MapMode#DRAW}）或走地（{@link MapMode#WALK}），选中后把模式序号交给监听器并关闭。
 */
public class MeasureModeDialog extends Dialog {

    private OnModeSelectedListener onModeSelectedListener;

    public MeasureModeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_measure_mode);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_mode_draw).setOnClickListener(v -> select(MapMode.DRAW));
        findViewById(R.id.tv_mode_walk).setOnClickListener(v -> select(MapMode.WALK));
        findViewById(R.id.tv_mode_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnModeSelectedListener(OnModeSelectedListener onModeSelectedListener) {
        this.onModeSelectedListener = onModeSelectedListener;
    }

    private void select(MapMode mode) {
        dismiss();
        if (onModeSelectedListener != null) {
            onModeSelectedListener.onModeSelected(mode.ordinal());
        }
    }

    public interface OnModeSelectedListener {
        void onModeSelected(int mode);
    }
}
