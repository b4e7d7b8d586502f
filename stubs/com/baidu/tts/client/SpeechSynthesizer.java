// Stands in for the speech SDK's synthesizer: hands the text on to Android's TextToSpeech.
package com.baidu.tts.client;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();

    private Context context;
    private SpeechSynthesizerListener listener;
    private TextToSpeech tts;
    private boolean ready;
    /** Texts asked for before the engine was ready, by utterance id. */
    private final Map<String, String> waiting = new LinkedHashMap<>();
    private int nextId;

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public synchronized void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /** Starts the engine; 0 when started, -1 without a context. Texts spoken before it is ready wait for it. */
    public synchronized int initTts(TtsMode mode) {
        // The mode is ignored here: every text goes to Android's TextToSpeech rather than the
        // SDK's mixed online and offline engines, and no app id or key is needed.
        if (context == null) {
            return -1;
        }
        if (tts == null) {
            ready = false;
            tts = new TextToSpeech(context, this::onInit);
            tts.setOnUtteranceProgressListener(new Progress());
        }
        return 0;
    }

    /** Queues the text for speaking; 0 when queued, -1 when the engine is not started. */
    public synchronized int speak(String text) {
        if (tts == null) {
            return -1;
        }
        String id = String.valueOf(nextId++);
        if (ready) {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, id);
        } else {
            waiting.put(id, text);
        }
        return 0;
    }

    public synchronized void release() {
        waiting.clear();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        ready = false;
    }

    private void onInit(int status) {
        Map<String, String> pending;
        SpeechSynthesizerListener l;
        synchronized (this) {
            ready = status == TextToSpeech.SUCCESS && tts != null;
            pending = new LinkedHashMap<>(waiting);
            waiting.clear();
            l = listener;
            if (ready) {
                for (Map.Entry<String, String> e : pending.entrySet()) {
                    tts.speak(e.getValue(), TextToSpeech.QUEUE_ADD, null, e.getKey());
                }
                return;
            }
        }
        for (String id : pending.keySet()) {
            report(l, id, status, "speech engine failed to start");
        }
    }

    private static void report(SpeechSynthesizerListener l, String id, int code, String description) {
        if (l != null) {
            SpeechError error = new SpeechError();
            error.code = code;
            error.description = description;
            l.onError(id, error);
        }
    }

    private synchronized SpeechSynthesizerListener listener() {
        return listener;
    }

    private class Progress extends UtteranceProgressListener {
        @Override
        public void onStart(String id) {
            SpeechSynthesizerListener l = listener();
            if (l != null) {
                // Synthesis start and speech start fire together at playback start, and
                // onSynthesizeDataArrived is never called, unlike the SDK, which reports synthesis
                // and its audio data apart from playback.
                l.onSynthesizeStart(id);
                l.onSpeechStart(id);
            }
        }

        @Override
        public void onRangeStart(String id, int start, int end, int frame) {
            SpeechSynthesizerListener l = listener();
            if (l != null) {
                l.onSpeechProgressChanged(id, end);
            }
        }

        @Override
        public void onDone(String id) {
            SpeechSynthesizerListener l = listener();
            if (l != null) {
                l.onSynthesizeFinish(id);
                l.onSpeechFinish(id);
            }
        }

        @Override
        public void onError(String id) {
            onError(id, TextToSpeech.ERROR);
        }

        @Override
        public void onError(String id, int errorCode) {
            report(listener(), id, errorCode, "speech failed");
        }
    }
}
