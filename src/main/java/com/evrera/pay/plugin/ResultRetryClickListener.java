/*
 * Handles the retry button on the result page by finishing the page with its stored result data,
 * exactly as the back listener does.
 */
package com.evrera.pay.plugin;

import android.view.View;

/**
 * 重新支付 监听.
 */
final class ResultRetryClickListener implements View.OnClickListener {

    ResultRetryClickListener(UmfResultPage resultPage) {
        this.resultPage = resultPage;
    }

    @Override
    public final void onClick(View v) {
        this.resultPage.finishWithResult(this.resultPage.resultData);
    }

    private UmfResultPage resultPage;

}
