/*
 * Asynchronous location lookup: getLocation reports back through the nested listener, with either
 * a LocationInfo or an error number and message.
 */
package com.solvotro.common.webbrower.interactor;

import com.solvotro.common.model.domain.map.LocationInfo;

public interface JsLocationInteractor {
    /**
     * 获取定位信息
     * @param listener  返回执行的结果
     */
    void getLocation(OnLocationFinishListener listener);

    public interface OnLocationFinishListener{
        void onSuccess(LocationInfo info);
        void onError(int errorNo,String errorMsg);
    }

}
