/*
 * Contract for starting POST requests by task id with a loading dialog around each, cancelling
 * them by id, and reporting their results through onPostExecute.
 */
package com.solvotro.common.network.interactor;

import com.alibaba.fastjson.JSONObject;
import com.solvotro.common.network.AsyncTaskMessage;

import java.util.Map;

public interface HttpTaskInteractor {

    void clearAllTask();//clear all task

    void clearTask(int taskId);//clear task by id


    /**
     * message controls the loading dialog; an empty message shows none.
     */
    void httpPostJson(int taskId, String message, String httpRequestUrl, JSONObject param);

    void httpPostMap(int taskId, String message, String httpRequestUrl, Map<String, Object> param);

    void onPostExecute(int taskId, AsyncTaskMessage asyncTaskMessage);

    void onPreExecute(int taskId, String message);


}
