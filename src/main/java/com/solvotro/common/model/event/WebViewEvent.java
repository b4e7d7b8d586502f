/*
 * Event telling a web view to run a command chosen by its type, which is fixed at construction.
 * The mini-program message is optional and set afterwards.
 */
package com.solvotro.common.model.event;

/**
 * H5相关事件
 */
public class WebViewEvent {
    public static final int TYPE_COMMAND_LAUNCH_WX_MINIPROGRAM = 0;

    private int type;
    private String miniProgramMessage;

    public WebViewEvent(int type) {
        this.type = type;
    }

    public String getMiniProgramMessage() {
        return miniProgramMessage;
    }

    public int getType() {
        return type;
    }

    public void setMiniProgramMessage(String miniProgramMessage) {
        this.miniProgramMessage = miniProgramMessage;
    }
}
