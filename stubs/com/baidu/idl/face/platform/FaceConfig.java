// Stands in for the face liveness SDK's detection settings.
package com.baidu.idl.face.platform;

import java.util.List;

public class FaceConfig {
    /**
     * Every setter here drops its value; the face SDK's FaceConfig keeps them for detection.
     */
    public void setLivenessTypeList(List<LivenessTypeEnum> list) { }
    public void setLivenessRandom(boolean random) { }
    public void setLivenessRandomCount(int count) { }
    public void setBlurnessValue(float value) { }
    public void setBrightnessValue(float value) { }
    public void setCropFaceValue(int value) { }
    public void setHeadPitchValue(int value) { }
    public void setHeadRollValue(int value) { }
    public void setHeadYawValue(int value) { }
    public void setMinFaceSize(int size) { }
    public void setNotFaceValue(float value) { }
    public void setOcclusionValue(float value) { }
    public void setCheckFaceQuality(boolean check) { }
    public void setFaceDecodeNumberOfThreads(int threads) { }
}
