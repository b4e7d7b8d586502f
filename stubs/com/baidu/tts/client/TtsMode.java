// Stands in for the speech SDK's synthesis modes.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
