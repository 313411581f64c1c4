package com.huawei.rcs.call;

/**
 * Adds video frame rate, resolution, redundancy, loss and score figures to the audio figures in
 * AudioQosInfo.
 */
public class VideoQosInfo extends AudioQosInfo {

    /**
     * Getters are public and setters protected, so values are filled only within this package or
     * by subclasses. An unset field reads as 0.
     */
    private int sendFramRate;
    private int recvFramRate;
    private int sendResWidth;
    private int sendResHeight;
    
    private int recvResWidth;
    private int recvResHeight;
    
    /**
     * Redundance rates are kept separately for key, ref and no-ref frames.
     */
    private int keyRedundanceRate;
    private int refRedundanceRate;
    private int noRefRedundanceRate;
    
    /**
     * Counts and rates are ints, while the scores below are doubles.
     */
    private int netLostPktCounts;
    /**
     * Scores are stored as given. No range is enforced here.
     */
    private double qualityScore;
    private double interactionScore;
    private double viewScore;
    private double vmosScore;

    /**
     * sending frame rate
     * @return
     */
    public int getSendFramRate() {
        return sendFramRate;
    }

    /**
     * sending frame rate
     * @param sendFramRate
     */
    protected void setSendFramRate(int sendFramRate) {
        this.sendFramRate = sendFramRate;
    }

    /**
     * recv frame rate 
     * @return
     */
    public int getRecvFramRate() {
        return recvFramRate;
    }

    /**
     * recv frame rate 
     * @param recvFramRate
     */
    protected void setRecvFramRate(int recvFramRate) {
        this.recvFramRate = recvFramRate;
    }

    /**
     * send Res Width
     * @return
     */
    public int getSendResWidth() {
        return sendResWidth;
    }

    /**
     * send Res Width
     * @param sendResWidth
     */
    protected void setSendResWidth(int sendResWidth) {
        this.sendResWidth = sendResWidth;
    }

    /**
     * send Res Height
     * @return
     */
    public int getSendResHeight() {
        return sendResHeight;
    }

    /**
     * send Res Height
     * @param sendResHeight
     */
    protected void setSendResHeight(int sendResHeight) {
        this.sendResHeight = sendResHeight;
    }

    /**
     * recv res width
     * @return
     */
    public int getRecvResWidth() {
        return recvResWidth;
    }

    /**
     * recv res width
     * @param recvResWidth
     */
    protected void setRecvResWidth(int recvResWidth) {
        this.recvResWidth = recvResWidth;
    }

    /**
     * recv res height
     * @return
     */
    public int getRecvResHeight() {
        return recvResHeight;
    }

    /**
     * recv res height
     * @param recvResHeight
     */
    protected void setRecvResHeight(int recvResHeight) {
        this.recvResHeight = recvResHeight;
    }

    /**
     * key frame redundance rate
     * @return
     */
    public int getKeyRedundanceRate() {
        return keyRedundanceRate;
    }

    /**
     * key frame redundance rate
     * @param keyRedundanceRate
     */
    protected void setKeyRedundanceRate(int keyRedundanceRate) {
        this.keyRedundanceRate = keyRedundanceRate;
    }

    /**
     * ref frame redundance rate
     * @return
     */
    public int getRefRedundanceRate() {
        return refRedundanceRate;
    }

    /**
     * ref frame redundance rate
     * @param refRedundanceRate
     */
    protected void setRefRedundanceRate(int refRedundanceRate) {
        this.refRedundanceRate = refRedundanceRate;
    }

    /**
     * no ref frame redundance rate
     * @return
     */
    public int getNoRefRedundanceRate() {
        return noRefRedundanceRate;
    }

    /**
     * no ref frame redundance rate
     * @param noRefRedundanceRate
     */
    protected void setNoRefRedundanceRate(int noRefRedundanceRate) {
        this.noRefRedundanceRate = noRefRedundanceRate;
    }

    /**
     * net lost packet counts
     * @return
     */
    public int getNetLostPktCounts() {
        return netLostPktCounts;
    }

    /**
     * net lost packet counts
     * @param netLostPktCounts
     */
    protected void setNetLostPktCounts(int netLostPktCounts) {
        this.netLostPktCounts = netLostPktCounts;
    }

    /**
     * quality score
     * @return
     */
    public double getQualityScore() {
        return qualityScore;
    }

    /**
     * quality score
     * @param qualityScore
     */
    protected void setQualityScore(double qualityScore) {
        this.qualityScore = qualityScore;
    }

    /**
     * interaction score
     * @return
     */
    public double getInteractionScore() {
        return interactionScore;
    }

    /**
     * interaction Score
     * @param interactionScore
     */
    protected void setInteractionScore(double interactionScore) {
        this.interactionScore = interactionScore;
    }

    /**
     * view score
     * @return
     */
    public double getViewScore() {
        return viewScore;
    }

    /**
     * view Score
     * @param viewScore
     */
    protected void setViewScore(double viewScore) {
        this.viewScore = viewScore;
    }

    /**
     * vmos score
     * @return
     */
    public double getVmosScore() {
        return vmosScore;
    }

    /**
     * vmos Score
     * @param vmosScore
     */
    protected void setVmosScore(double vmosScore) {
        this.vmosScore = vmosScore;
    }
    
    
}
