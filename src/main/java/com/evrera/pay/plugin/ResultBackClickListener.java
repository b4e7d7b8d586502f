/*
 * Handles the back-to-list button on the result page by finishing the page with the result data it
 * already holds, the same call the retry listener makes.
 */
package com.evrera.pay.plugin;

import android.view.View;

/**
 * 返回交易列表 监听.
 */
final class ResultBackClickListener implements View.OnClickListener {

    ResultBackClickListener(UmfResultPage resultPage) {
        this.resultPage = resultPage;
    }

    @Override
    public final void onClick(View v) {
        this.resultPage.finishWithResult(this.resultPage.resultData);
    }

    private UmfResultPage resultPage;
}
