/*
 * Implemented by the screen that receives network results; getContext must supply an Activity.
 */
package com.solvotro.common.network.interactor;

import android.content.Context;

import com.solvotro.common.network.AsyncTaskMessage;

public interface HttpResponseViewInteractor {

    Context getContext();
    void networkCallBack(AsyncTaskMessage taskMessage);
}
