// Stands in for the speech SDK's synthesis modes (only MIX is used).
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
