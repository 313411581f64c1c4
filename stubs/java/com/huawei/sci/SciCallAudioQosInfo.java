// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.sci;

public class SciCallAudioQosInfo {
    public String codec;
    public int delay;
    public int downMeanSpeechLevel;
    public int jitter;
    public int lostRatio;
    public int recvBitRate;
    public int sendBitRate;
    public int sendLostRatio;
    public int upMeanSpeechLevel;
}
