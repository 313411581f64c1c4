/*
 * Records the metrics of one call as an ORMLite-persisted JacksonModel that is also Serializable:
 * direction, timing, SIP id, codecs, Wi-Fi and cell location, handover counts and per-colour
 * quality durations. Numeric fields start at -1 to mean "not recorded", so a reader can tell a
 * missing value from zero. The plain setters take values from the caller. The Context overloads
 * read Wi-Fi and telephony state at the moment they are called. toString flattens every field for
 * logging and adds derived duration and offset figures.
 */
package be.mt.corelib.model;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import be.mt.cherry.util.NetworkUtil;
import be.mt.corelib.util.TelephonyUtil;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class CallSummary extends JacksonModel implements Serializable {

    /**
     * ORMLite fills this in on insert; it stays 0 for a summary that was never stored.
     */
    @DatabaseField(generatedId = true)
    private int mId;

    @DatabaseField
    private boolean mIncoming;

    /**
     * Both timestamps stay -1 until set. toString subtracts them, so an unset pair gives a
     * duration of 0.
     */
    @DatabaseField
    private long mStartTimestamp = -1;

    @DatabaseField
    private long mEndTimestamp = -1;

    @DatabaseField
    private String mSipCallId;

    @DatabaseField
    private String mNumber;

    @DatabaseField
    private String mCodecs;

    /**
     * No unit or range is enforced; -1 stays until setPacketLoss is called.
     */
    @DatabaseField
    private int mPacketLoss = -1;

    /**
     * Holds an RSSI reading when setWifiStrength(Context) finds a completed association. Otherwise
     * it keeps -1, unless the float setter was used.
     */
    @DatabaseField
    private float mWifiStrength = -1;

    @DatabaseField
    private String mSsid;

    /**
     * The four handover counters and the trigger count share the -1 sentinel. They change only
     * through their setters and are never incremented here.
     */
    @DatabaseField
    private int mNumberOfSuccessfulHandoversToWifi = -1;

    @DatabaseField
    private int mNumberOfSuccessfulHandoversToGsm = -1;

    @DatabaseField
    private int mNumberOfFailedHandoversToWifi = -1;

    @DatabaseField
    private int mNumberOfFailedHandoversToGsm = -1;

    @DatabaseField
    private int mNumberOfHandoverTriggers = -1;

    /**
     * No range is checked; any int, including the -1 default, is stored and printed.
     */
    @DatabaseField
    private int mQualityRating = -1;

    /**
     * The four VQC durations are summed in toString and compared with the call duration.
     */
    @DatabaseField
    private long mVQCUnknownDuration = -1;

    @DatabaseField
    private long mVQCGreenDuration = -1;

    @DatabaseField
    private long mVQCOrangeDuration = -1;

    @DatabaseField
    private long mVQCRedDuration = -1;

    @DatabaseField
    private boolean mCrypted;

    /**
     * Stored as given; nothing here reads the fingerprint from the device.
     */
    @DatabaseField
    private String mSystemFingerPrint;

    @DatabaseField
    private int mSipServerPort = -1;

    /**
     * Cell id and location area code also default to -1. They can be set directly, or read from
     * TelephonyUtil through the Context overloads.
     */
    @DatabaseField
    private int mCellId = -1;

    @DatabaseField
    private int mLocationAreaCode = -1;


    public void setIncoming(boolean incoming) {
        mIncoming = incoming;
    }

    public boolean ismIncoming() {
        return mIncoming;
    }

    public void setStartTimestamp(long startTimestamp) {
        mStartTimestamp = startTimestamp;
    }

    public long getStartTimestamp() {
        return mStartTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        mEndTimestamp = endTimestamp;
    }

    public long getEndTimestamp() {
        return mEndTimestamp;
    }

    public void setSipCallId(String sipCallId) {
        mSipCallId = sipCallId;
    }

    public String getSipCallId() {
        return mSipCallId;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setCodecs(String codecs) {
        mCodecs = codecs;
    }

    public String getCodecs() {
        return mCodecs;
    }

    public float getWifiStrength() {
        return mWifiStrength;
    }

    public void setWifiStrength(float wifiStrength) {
        mWifiStrength = wifiStrength;
    }

    public String getSsid() {
        return mSsid;
    }

    public void setSsid(String ssid) {
        mSsid = ssid;
    }

    public int getNumberOfFailedHandoversToGsm() {
        return mNumberOfFailedHandoversToGsm;
    }

    public void setNumberOfFailedHandoversToGsm(int numberOfFailedHandoversToGsm) {
        mNumberOfFailedHandoversToGsm = numberOfFailedHandoversToGsm;
    }

    public int getNumberOfSuccessfulHandoversToGsm() {
        return mNumberOfSuccessfulHandoversToGsm;
    }

    public void setNumberOfSuccessfulHandoversToGsm(int numberOfSuccessfulHandoversToGsm) {
        mNumberOfSuccessfulHandoversToGsm = numberOfSuccessfulHandoversToGsm;
    }

    public int getNumberOfFailedHandoversToWifi() {
        return mNumberOfFailedHandoversToWifi;
    }

    public void setNumberOfFailedHandoversToWifi(int numberOfFailedHandoversToWifi) {
        mNumberOfFailedHandoversToWifi = numberOfFailedHandoversToWifi;
    }

    public int getNumberOfSuccessfulHandoversToWifi() {
        return mNumberOfSuccessfulHandoversToWifi;
    }

    public void setNumberOfSuccessfulHandoversToWifi(int numberOfSuccessfulHandoversToWifi) {
        mNumberOfSuccessfulHandoversToWifi = numberOfSuccessfulHandoversToWifi;
    }

    public int getNumberOfHandoverTriggers() {
        return mNumberOfHandoverTriggers;
    }

    public void setNumberOfHandoverTriggers(int numberOfHandoverTriggers) {
        mNumberOfHandoverTriggers = numberOfHandoverTriggers;
    }

    public int getQualityRating() {
        return mQualityRating;
    }

    public void setQualityRating(int qualityRating) {
        mQualityRating = qualityRating;
    }

    public long getVqcUnknownDuration() {
        return mVQCUnknownDuration;
    }

    public void setVQCUnknownDuration(long VQCUnknownDuration) {
        mVQCUnknownDuration = VQCUnknownDuration;
    }

    public long getVqcGreenDuration() {
        return mVQCGreenDuration;
    }

    public void setVQCGreenDuration(long VQCGreenDuration) {
        mVQCGreenDuration = VQCGreenDuration;
    }

    public long getVqcOrangeDuration() {
        return mVQCOrangeDuration;
    }

    public void setVQCOrangeDuration(long VQCOrangeDuration) {
        mVQCOrangeDuration = VQCOrangeDuration;
    }

    public long getVqcRedDuration() {
        return mVQCRedDuration;
    }

    public void setVQCRedDuration(long VQCRedDuration) {
        mVQCRedDuration = VQCRedDuration;
    }

    public String getSystemFingerPrint() {
        return mSystemFingerPrint;
    }

    public void setSystemFingerPrint(String systemFingerPrint) {
        mSystemFingerPrint = systemFingerPrint;
    }

    public boolean isCrypted() {
        return mCrypted;
    }

    public void setCrypted(boolean mIsCrypted) {
        mCrypted = mIsCrypted;
    }

    public int getSipServerPort() {
        return mSipServerPort;
    }

    public void setSipServerPort(int sipServerPort) {
        mSipServerPort = sipServerPort;
    }

    public int getLocationAreaCode() {
        return mLocationAreaCode;
    }

    public void setLocationAreaCode(int locationAreaCode) {
        mLocationAreaCode = locationAreaCode;
    }

    public int getCellId() {
        return mCellId;
    }

    public void setCellId(int cellId) {
        mCellId = cellId;
    }

    public int getPacketLoss() {
        return mPacketLoss;
    }

    public void setPacketLoss(int packetLoss) {
        mPacketLoss = packetLoss;
    }

    /**
     * Turns the flag into the word "incoming" or "outgoing".
     */
    public String getDirection() {
        return mIncoming ? "incoming"
                         : "outgoing";
    }

    /**
     * Changes the strength only when NetworkUtil reports an IP network and the supplicant state is
     * COMPLETED. In every other case the earlier value, -1 by default, stays in place.
     */
    public void setWifiStrength(Context context) {
        if (NetworkUtil.hasIpNetwork(context)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                mWifiStrength = wifiInfo.getRssi();
            }
        }
    }

    /**
     * Unlike setWifiStrength, this checks only for a null manager or info, not the connection
     * state, so it stores whatever SSID getConnectionInfo reports.
     */
    public void setSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            if (wifiInfo != null) {
                mSsid = wifiInfo.getSSID();
            }
        }
    }

    /**
     * The value TelephonyUtil returns replaces any earlier one, whatever it is.
     */
    public void setCellId(Context context) {
        mCellId = TelephonyUtil.getCid(context);
    }

    public void setLocationAreaCode(Context context) {
        mLocationAreaCode = TelephonyUtil.getLac(context);
    }


    /**
     * Builds a comma-separated dump in field order, with no field names except on the three
     * derived figures at the end.
     */
    @Override
    public String toString() {
        String id                                   = mId + ", ";
        // Prints the raw boolean, not the words from getDirection.
        String direction                            = mIncoming + ", ";
        String start                                = mStartTimestamp + ", ";
        String end                                  = mEndTimestamp + ", ";
        String callid                               = mSipCallId + ", ";
        String number                               = mNumber + ", ";
        String wifiStrength                         = mWifiStrength + ", ";
        String ssid                                 = mSsid + ", ";
        String codecs                               = mCodecs + ", ";
        String numberOfSuccessfulHandoversToWifi = mNumberOfSuccessfulHandoversToWifi + ", ";
        String numberOfSuccessfulHandoversToGsm = mNumberOfSuccessfulHandoversToGsm + ", ";
        String numberOfFailedHandoversToWifi = mNumberOfFailedHandoversToWifi + ", ";
        String numberOfFailedHandoversToGsm = mNumberOfFailedHandoversToGsm + ", ";
        String numberOfHandoverTriggers             = mNumberOfHandoverTriggers + ", ";
        String qualityRating                        = mQualityRating + ", ";
        String VQCUnknownDuration                   = mVQCUnknownDuration + ", ";
        String VQCGreenDuration                     = mVQCGreenDuration + ", ";
        String VQCOrangeDuration                    = mVQCOrangeDuration + ", ";
        String VQCRedDuration                       = mVQCRedDuration + ", ";
        String isCrypted                            = mCrypted + ", ";
        String systemFingerPrint                    = mSystemFingerPrint + ", ";
        String sipServerPort                        = mSipServerPort + ", ";
        String cellId                               = mCellId + ", ";
        String locationAreaCode                     = mLocationAreaCode + ", ";
        // Example: start 1,000 and end 61,000 give DURATION: 60000.
        String duration                             = "DURATION: " + (mEndTimestamp - mStartTimestamp) + ", ";
        String totalVqiDurations                    = "TOTAL VQI TIME: " + (mVQCUnknownDuration + mVQCGreenDuration + mVQCOrangeDuration + mVQCRedDuration) + ", ";
        // OFFSET is the duration minus the summed VQC time. With a duration of 60000 and VQC
        // totals of 58000 it prints 2000. If nothing was set, the -1 defaults give a duration of
        // 0, a total of -4 and an offset of 4.
        String vqcOffSet                          = "OFFSET: " + ((mEndTimestamp - mStartTimestamp) - (mVQCUnknownDuration + mVQCGreenDuration + mVQCOrangeDuration + mVQCRedDuration));

        // concat joins the handover-trigger and quality-rating pieces just as + would, because
        // each piece already ends with ", ".
        return "CallSummary : { " + id + direction + start + end + callid + number + wifiStrength + ssid + codecs + numberOfSuccessfulHandoversToWifi + numberOfSuccessfulHandoversToGsm + numberOfFailedHandoversToWifi + numberOfFailedHandoversToGsm + numberOfHandoverTriggers.concat(qualityRating) + VQCUnknownDuration + VQCGreenDuration + VQCOrangeDuration + VQCRedDuration +
                                isCrypted + systemFingerPrint + sipServerPort + cellId + locationAreaCode + duration + totalVqiDurations + vqcOffSet + " }";
    }
}
