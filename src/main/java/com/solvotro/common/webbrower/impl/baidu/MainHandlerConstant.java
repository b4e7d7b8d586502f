/*
 * Message codes used as Handler "what" values; MessageListener posts SPEECH_PROGRESS,
 * SPEECH_FINISH and SPEECH_ERROR to its main-thread handler.
 */
package com.solvotro.common.webbrower.impl.baidu;

/**
 * 用于MessageListener回调的消息常量
 */
public interface MainHandlerConstant {

	int INIT_SUCCESS = 2;
	int INIT_FAILURE = 3;

	int UI_CHANGE_INPUT_TEXT_SELECTION = 1;
	int PRINT = 0;

	int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;

	int RESULT_INIT_FAILURE = -100;
	
	int REQUEST_TTS_PERMISSION = 100;

	int SPEECH_FINISH = 4;

	int SPEECH_ERROR = 5;
	
	int SPEECH_PROGRESS = 6;

}
