/*
 * Shows the message of a finishing result Intent set by PayChannelPage. On back, it returns that
 * same Intent to the caller with an activity result code derived from its code extra.
 * createContentView must have run and resultData must be set before onHostContentView.
 */
package com.evrera.pay.plugin;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrera.pay.code.DicConstants;
import com.evrera.pay.sdk.UmfPay;
import com.evrera.pay.sdk.UmfPayActivity;
import com.evrera.pay.util.ViewUtil;
import com.evrera.pay.view.BasePage;

/**
 * 支付结果页: 显示结果信息, 返回时把结果交给调用方.
 */
public class UmfResultPage extends BasePage {

    Intent resultData;
    private View contentView;

    public UmfResultPage(UmfPayActivity activity) {
        super(activity);
    }

    @Override
    public View createContentView() {
        contentView = LayoutInflater.from(getActivity()).inflate(ViewUtil.getResourcesId("umf_pay_result_page", "layout"), null);
        contentView.findViewById(ViewUtil.getResourcesId("umf_pay_result_back", "id")).setOnClickListener(new ResultBackClickListener(this));
        contentView.findViewById(ViewUtil.getResourcesId("umf_pay_result_retry", "id")).setOnClickListener(new ResultRetryClickListener(this));
        return contentView;
    }

    @Override
    public void onHostContentView() {
        TextView msgView = contentView.findViewById(ViewUtil.getResourcesId("umf_pay_result_msg", "id"));
        msgView.setText(resultData.getStringExtra(UmfPay.RESULT_MSG));
    }

    @Override
    public boolean onHostBackPressed() {
        finishWithResult(resultData);
        // Back is always consumed and always finishes the activity with the result.
        return true;
    }

    /**
     * 成功为 RESULT_OK, 取消为 RESULT_CANCELED, 其他为 RESULT_FIRST_USER.
     */
    void finishWithResult(Intent data) {
        String code = data.getStringExtra(UmfPay.RESULT_CODE);
        // Example: 0402 stays RESULT_FIRST_USER, 0000 becomes RESULT_OK and 0300 becomes
        // RESULT_CANCELED.
        int resultCode = Activity.RESULT_FIRST_USER;
        if (DicConstants.isResultOk(code)) {
            resultCode = Activity.RESULT_OK;
        } else if (DicConstants.isResultCancel(code)) {
            resultCode = Activity.RESULT_CANCELED;
        }
        // The Intent is passed on unchanged, so the caller reads the code, msg, channel and
        // channel_data extras from it.
        getActivity().setResult(resultCode, data);
        getActivity().finish();
    }
}
