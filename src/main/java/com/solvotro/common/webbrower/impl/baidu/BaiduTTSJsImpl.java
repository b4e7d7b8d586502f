/*
 * Speaks text from the page with the speech synthesizer and replies only when playback ends or
 * fails. The first execute sets the synthesizer up and attaches a MessageListener, which posts
 * finish and error messages to mainHandler. mainHandler turns those messages into sendSuccess or
 * sendError on the main thread. Later calls reuse the setup. A failed setup leaves initialized
 * false, so the next call tries again.
 */
package com.solvotro.common.webbrower.impl.baidu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.impl.BaseImpl;
import com.solvotro.common.webbrower.impl.JsWebViewInteractorImpl;
import com.solvotro.common.webbrower.interactor.JsInterfactor;

import java.util.HashMap;

/**
 * 播报文字：用语音合成读出 "text"，播放结束回传成功，出错回传错误
 */
public class BaiduTTSJsImpl extends BaseImpl implements JsInterfactor, MainHandlerConstant {

    //语音合成的应用信息
    private static final String APP_ID = "<TTS_APP_ID>";
    private static final String APP_KEY = "<TTS_APP_KEY>";
    private static final String SECRET_KEY = "<TTS_SECRET_KEY>";

    private final Context mContext;
    private final SpeechSynthesizer synthesizer = SpeechSynthesizer.getInstance();
    /**
     * True only after initTts returned 0. A failed setup leaves it false.
     */
    private boolean initialized;

    /**
     * MessageListener posts SPEECH_FINISH / SPEECH_ERROR here.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Success is sent only at SPEECH_FINISH, so the page waits until the whole text has
            // been spoken.
            if (msg.what == SPEECH_FINISH) {
                sendSuccess();
            } else if (msg.what == SPEECH_ERROR) {
                sendError("语音播报失败");
            }
        }
    };

    public BaiduTTSJsImpl(Context context, JsWebViewInteractorImpl impl) {
        super(impl);
        this.mContext = context;
    }

    @Override
    public void execute(JsRequest request) {
        JSONObject jsonObject = JSON.parseObject(request.getData());
        String text = jsonObject == null ? null : jsonObject.getString("text");
        if (TextUtils.isEmpty(text)) {
            sendError("参数错误");
            return;
        }
        if (!initialized) {
            InitConfig config = new InitConfig(APP_ID, APP_KEY, SECRET_KEY, TtsMode.MIX,
                    new HashMap<>(), new MessageListener(mainHandler));
            synthesizer.setContext(mContext);
            synthesizer.setSpeechSynthesizerListener(config.getListener());
            // initTts returns 0 on success; any other code counts as not initialized.
            initialized = synthesizer.initTts(config.getTtsMode()) == 0;
        }
        // A non-zero result from speak means the text was not accepted, so the error is sent at
        // once. On 0, the reply comes later through mainHandler.
        if (!initialized || synthesizer.speak(text) != 0) {
            sendError("语音播报失败");
        }
    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.speechText.toString();
    }
}
