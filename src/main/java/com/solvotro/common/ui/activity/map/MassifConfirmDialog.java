package com.solvotro.common.ui.activity.map;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.solvotro.common.R;

/**
 * 保存地块前的确认框：显示面积（亩）、地址和首个顶点坐标，输入地块名称后确认。
 * 名称输入框预填服务端给出的建议名称（{@link #pendingState}，由地块配置接口返回）。
 * 取消、确认都交给回调，由页面决定何时关闭本对话框。
 */
public class MassifConfirmDialog extends Dialog {

    /**
     * 地块配置接口返回的建议名称，页面收到后写入，保存成功或离开页面时清空。
     */
    public static final PendingState pendingState = new PendingState();

    private final TextView areaText;
    private final TextView addressText;
    private final TextView coordsText;
    private final EditText nameInput;

    private double area;
    private ConfirmCallback confirmCallback;

    public MassifConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_massif_confirm);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        areaText = findViewById(R.id.tv_confirm_area);
        addressText = findViewById(R.id.tv_confirm_address);
        coordsText = findViewById(R.id.tv_confirm_coords);
        nameInput = findViewById(R.id.et_massif_name);
        findViewById(R.id.tv_confirm_cancel).setOnClickListener(v -> onCancelClicked());
        findViewById(R.id.tv_confirm_ok).setOnClickListener(v -> onConfirmClicked());
        // 返回键与取消按钮相同
        setOnCancelListener(dialog -> onCancelClicked());
    }

    /**
     * @param area    面积，亩
     * @param address 地址
     * @param coords  首个顶点 "纬度、经度"
     */
    public void setData(double area, String address, String coords) {
        this.area = area;
        areaText.setText(getContext().getString(R.string.map_massif_area, String.valueOf(area)));
        addressText.setText(address);
        coordsText.setText(coords);
    }

    public void setConfirmCallback(ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    @Override
    public void show() {
        if (TextUtils.isEmpty(nameInput.getText()) && !TextUtils.isEmpty(pendingState.getId())) {
            nameInput.setText(pendingState.getId());
            nameInput.setSelection(nameInput.length());
        }
        super.show();
    }

    private void onCancelClicked() {
        if (confirmCallback != null) {
            confirmCallback.onCancel();
        }
    }

    private void onConfirmClicked() {
        String name = nameInput.getText().toString().trim();
        if (name.isEmpty()) {
            nameInput.setError(getContext().getString(R.string.map_massif_name_empty));
            return;
        }
        if (confirmCallback != null) {
            confirmCallback.onConfirm(name, area);
        }
    }

    public interface ConfirmCallback {
        void onCancel();

        void onConfirm(String name, double area);
    }

    /**
     * 建议的地块名称
     */
    public static class PendingState {
        private volatile String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
