/*
 * Holds the values needed to start a speech synthesizer: app credentials, an optional sn, the
 * synthesis mode, a parameter map and a listener for synthesis events. Fields are set only in the
 * constructors and read through getters; there are no setters.
 */
package com.solvotro.common.webbrower.impl.baidu;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 *
 * 语音合成的初始化参数
 *
 */
public class InitConfig {
    private String appId;
    private String appKey;
    private String secretKey;
    private String sn;
    private TtsMode ttsMode;
    /**
     * The map reference is stored as given, so later changes made by the caller show through
     * getParams.
     */
    private Map<String, String> params; // 合成的参数
    private SpeechSynthesizerListener listener;

    /**
     * Being private, this constructor forces every instance to be built through one of the public
     * constructors.
     */
    private InitConfig() {

    }

    public InitConfig(String appId, String appKey, String secretKey, String sn,
                      TtsMode ttsMode, Map<String, String> params,
                      SpeechSynthesizerListener listener) {
        // Delegates to the six-argument constructor and then sets sn; with that constructor alone,
        // sn stays null.
        this(appId, appKey, secretKey, ttsMode,  params, listener);
        this.sn = sn;
    }

    public InitConfig(String appId, String appKey, String secretKey,
                      TtsMode ttsMode, Map<String, String> params,
                      SpeechSynthesizerListener listener) {

        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.params = params;
        this.listener = listener;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public SpeechSynthesizerListener getListener() {
        return listener;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getSn() {
        return sn;
    }

    public TtsMode getTtsMode() {
        return ttsMode;
    }
}
