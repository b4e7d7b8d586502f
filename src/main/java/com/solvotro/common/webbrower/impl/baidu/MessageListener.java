/*
 * Adapts Baidu TTS synthesizer callbacks for the app. For each event it builds a text line and
 * passes it to the overridable sendMessage(info, isError), which does nothing here, so subclasses
 * decide whether to log or show it. Three events also post an empty message to the main Handler:
 * synthesis start sends SPEECH_PROGRESS, playback finish sends SPEECH_FINISH and an error sends
 * SPEECH_ERROR. The handler may be null, and then only the text path runs.
 */
package com.solvotro.common.webbrower.impl.baidu;

import android.os.Handler;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * 合成进度回调, 通过Handler把错误、结束、开始合成等事件通知给主线程。
 */
public class MessageListener implements SpeechSynthesizerListener,
		MainHandlerConstant {
	private static final String TAG = "MessageListener";

	private Handler mainHandler;

	public MessageListener(Handler mainHandler) {
		super();
		this.mainHandler = mainHandler;
	}
	/**
	 * 合成错误回调
	 */
	@Override
	public void onError(String utteranceId, SpeechError error) {
		String text = "错误发生：" + error.description + "，错误编码："
				+ error.code + "，序列号:" + utteranceId;
		sendErrorMessage(text);

		// The handler is optional; without this check a listener built with null would throw on
		// every error callback.
		if (mainHandler != null) {
			mainHandler.sendEmptyMessage(MainHandlerConstant.SPEECH_ERROR);
		}
	}

	/**
	 * 播放结束回调
	 */
	@Override
	public void onSpeechFinish(String utteranceId) {
		String text = "播放结束回调, 序列号:" + utteranceId;
		sendMessage(text);
		if (mainHandler != null) {
			mainHandler.sendEmptyMessage(MainHandlerConstant.SPEECH_FINISH);
		}
	}
	
	/**
	 * 以错误消息的形式转发.
	 *
	 * @param info 消息内容
	 */
	private void sendErrorMessage(String info) { 
		sendMessage(info, true);
	}
	/**
	 * 以普通消息的形式转发.
	 *
	 * @param info 消息内容
	 */
	private void sendMessage(String info) {
		sendMessage(info, false);
	}

	/**
	 * 默认不做处理，子类可覆盖.
	 *
	 * @param info    消息内容
	 * @param isError 是否为错误消息
	 */
	protected void sendMessage(String info, boolean isError) { 
	}

	/**
	 * 开始播放回调
	 */
	@Override
	public void onSpeechStart(String utteranceId) {
		String text = "播放开始回调, 序列号:" + utteranceId;
		sendMessage(text);
	}

	/**
	 * 播放进度回调接口
	 */
	@Override
	public void onSpeechProgressChanged(String utteranceId, int progress) {

	}

	public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
		String text = "合成进度回调, progress：" + progress + ";序列号:" + utteranceId;
	}

	/**
	 * 合成结束回调
	 */
	@Override
	public void onSynthesizeFinish(String utteranceId) {
		String text = "合成结束回调, 序列号:" + utteranceId;
		sendMessage(text);
	}
	
	/**
	 * 合成开始回调
	 */
	@Override
	public void onSynthesizeStart(String utteranceId) {
		String text = "准备开始合成,序列号:" + utteranceId;
		sendMessage(text);
		if (mainHandler != null) {
			// SPEECH_PROGRESS is posted once, when synthesis starts, not on each progress change;
			// onSpeechProgressChanged posts nothing.
			mainHandler.sendEmptyMessage(MainHandlerConstant.SPEECH_PROGRESS);
		}
	}

	/**
	 * 合成数据回调，转交给三参数版本处理.
	 */
	@Override
	public void onSynthesizeDataArrived(final String utteranceId, final byte[] data, final int progress, final int engineType) {
		// All data-arrival handling goes through the three-argument overload, so a subclass only
		// needs to override that one.
		onSynthesizeDataArrived(utteranceId, data, progress);
	}
}
