/*
 * Request bean for querying a binding status by channel, extId and extendExtId. These values reach
 * the JSON body only through their getters when toJson is called.
 */
package com.solvotro.common.model.request;

public class QueryBindingStatusRequest extends BaseRequest {

    //渠道
    private String channel;
    private String extId;
    private String extendExtId;

    public String getChannel() {
        return channel;
    }

    public String getExtId() {
        return extId;
    }

    public String getExtendExtId() {
        return extendExtId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public void setExtendExtId(String extendExtId) {
        this.extendExtId = extendExtId;
    }
}
