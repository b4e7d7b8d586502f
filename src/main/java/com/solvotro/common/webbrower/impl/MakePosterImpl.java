/*
 * Shows a poster image sent by the page as a data URL in a dialog, and reports success to the page
 * once the dialog is dismissed.
 */
package com.solvotro.common.webbrower.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.common.dialog2.PosterPictureDialog;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;

public class MakePosterImpl extends BaseImpl implements JsInterfactor {
    Context mContext;

    public MakePosterImpl(Context context, JsWebViewInteractorImpl jsWebViewInteractor) {
        super(jsWebViewInteractor);
        this.mContext = context;
    }

    @Override
    public void execute(JsRequest jsRequest) {
        JSONObject jsonObject = JSON.parseObject(jsRequest.getData());
        if (jsonObject == null) {
            return;
        }
        String img = jsonObject.getString("image");
        if (TextUtils.isEmpty(img)) {
            return;
        }
        // A data URL such as data:image/png;base64,AAAA splits into two parts at the comma, and
        // the second part, AAAA, is the Base64 payload. Input with no comma is dropped without a
        // reply.
        String[] splitArray = img.split(",");
        if (splitArray.length < 2) {
            return;
        }
        img = splitArray[1];
        // The dialog needs an Activity. With any other context nothing is shown and the page never
        // gets a callback.
        if (mContext instanceof Activity) {
            PosterPictureDialog posterPictureDialog = new PosterPictureDialog((Activity) mContext);
            posterPictureDialog.setImageBase64(img);
            posterPictureDialog.show();
            posterPictureDialog.setOnDismissListener(dialog -> onPosterDismissed(dialog));
        }
    }

    /**
     * Dismissing the dialog for any reason counts as success.
     */
    private void onPosterDismissed(DialogInterface dialog) {
        sendSuccess();
    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.showPosterDialog.toString();
    }
}
