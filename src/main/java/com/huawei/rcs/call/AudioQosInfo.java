/*
 * Holds one snapshot of audio quality statistics as plain fields. The getters are public, but the
 * setters are protected, so only code in this package or a subclass fills the values in. No range
 * checks or unit conversions are done, and each value is returned exactly as it was stored.
 */
package com.huawei.rcs.call;

/**
 * This class is used to describe audio data service quality statistics.
 * 
 */
public class AudioQosInfo
{
    /**
     * Every int counter starts at 0 until its setter runs, so a 0 may be a measured zero or a
     * value that was never set.
     */
    private int delay, jitter, lostRatio, sendLostRatio, sendBitRate, recvBitRate;
    private int upMeanSpeechLevel,downMeanSpeechLevel;
    /**
     * Stays null until setCodec is called.
     */
    private String codec;

    public int getDelay()
    {
        return delay;
    }

    protected void setDelay(int delay)
    {
        this.delay = delay;
    }

    public int getJitter()
    {
        return jitter;
    }

    protected void setJitter(int jitter)
    {
        this.jitter = jitter;
    }

    public int getLostRatio()
    {
        return lostRatio;
    }

    protected void setLostRatio(int lostRatio)
    {
        this.lostRatio = lostRatio;
    }

    public int getSendLostRatio()
    {
        return sendLostRatio;
    }

    protected void setSendLostRatio(int sendLostRatio)
    {
        this.sendLostRatio = sendLostRatio;
    }

    public int getSendBitRate()
    {
        return sendBitRate;
    }

    protected void setSendBitRate(int sendBitRate)
    {
        this.sendBitRate = sendBitRate;
    }

    public int getRecvBitRate()
    {
        return recvBitRate;
    }

    protected void setRecvBitRate(int recvBitRate)
    {
        this.recvBitRate = recvBitRate;
    }

    public String getCodec()
    {
        return codec;
    }

    protected void setCodec(String codec)
    {
        this.codec = codec;
    }

    public int getUpMeanSpeechLevel()
    {
        return this.upMeanSpeechLevel;
    }

    /**
     * The send-side level passed in is stored as the up level; setDownMeanSpeechLevel stores the
     * receive-side level the same way.
     */
    protected void setUpMeanSpeechLevel(int sendSpeechLevel)
    {
        this.upMeanSpeechLevel = sendSpeechLevel;
    }

    public int getDownMeanSpeechLevel()
    {
        return this.downMeanSpeechLevel;
    }

    protected void setDownMeanSpeechLevel(int recvSpeechLevel)
    {
        this.downMeanSpeechLevel = recvSpeechLevel;
    }

}
