/*
 * Sends the statistics of one finished call to the RPC server as the positional parameters of
 * tgp.callSummaryEx. It returns the call id from the server, or -1 when the summary lacks a SIP
 * call id. The constructor aims the client at the RPC server URL with the app version and loads
 * the stored credentials, which lead the parameter list.
 */
package be.mt.corelib.manager;

import android.content.Context;
import android.text.TextUtils;

import be.mt.cherry.servers.Urls;
import be.mt.cherry.util.CherryUtils;
import be.mt.corelib.helper.VersionHelper;
import be.mt.corelib.jsonrpc.CherryJsonRPCClient;
import be.mt.corelib.model.CallSummary;
import be.mt.corelib.util.TelephonyUtil;

import org.alexd.jsonrpc.JSONRPCException;

public class CallSummaryRPCManager extends CherryJsonRPCClient {

    private final Context mContext;


    public CallSummaryRPCManager(Context c) {
        super(Urls.get(c).getUrlRpcServers(), VersionHelper.getVersionName(c));
        updateCredentials(CherryUtils.getUsername(c), CherryUtils.getUsernamePasswordHash(c));
        this.mContext = c;
    }

    /**
     * Send a CallSummary to the server
     *
     * @param callSummary The CallSummary to send to the server.
     * @return The id of the Call; return -1 if this wasn't send
     */
    public final int callSummaryEx(CallSummary callSummary, boolean isHandoverEnabled, boolean alwaysOnWifi, boolean allowsIncomingVoipCalls) throws JSONRPCException {
        int callInteger = -1;

        // Without a summary or a SIP call id nothing is sent and -1 is returned.
        if (callSummary != null && !TextUtils.isEmpty(callSummary.getSipCallId())) {

            String remoteNumber = callSummary.getNumber();
            // Missing number and codecs are sent as empty strings so the positional list keeps a
            // value in every slot.
            if (remoteNumber == null) {
                remoteNumber = "";
            }

            String codecs = callSummary.getCodecs();
            if (codecs == null) {
                codecs = "";
            }

            // The order must match what the server method expects. Cell id and LAC are read from
            // the device at send time, not from the summary. The duration is end minus start, so
            // start 1000 and end 61000 give 60000 in the timestamps' unit, and call delay is
            // always 0.
            Object[] params = new Object[]{username, passHash
                , callSummary.getSystemFingerPrint()
                , TelephonyUtil.getCid(mContext)
                , TelephonyUtil.getLac(mContext)
                , callSummary.isCrypted()
                , codecs
                , remoteNumber
                , callSummary.getStartTimestamp()
                , callSummary.getEndTimestamp()
                , (callSummary.getEndTimestamp() - callSummary.getStartTimestamp())  //call duration
                , callSummary.getDirection()
                , 0//call delay
                , callSummary.getNumberOfSuccessfulHandoversToWifi()
                , callSummary.getNumberOfSuccessfulHandoversToGsm()
                , callSummary.getNumberOfFailedHandoversToWifi()
                , callSummary.getNumberOfFailedHandoversToGsm()
                , isHandoverEnabled
                , alwaysOnWifi
                , allowsIncomingVoipCalls
                , callSummary.getNumberOfHandoverTriggers()
                , callSummary.getPacketLoss()
                , callSummary.getSipServerPort()
                , callSummary.getSipCallId()
                , callSummary.getVqcUnknownDuration()
                , callSummary.getVqcGreenDuration()
                , callSummary.getVqcOrangeDuration()
                , callSummary.getVqcRedDuration()
                , callSummary.getSsid()
                , callSummary.getWifiStrength()
            };
            // A JSONRPCException propagates to the caller rather than turning into -1.
            callInteger = callInteger("tgp.callSummaryEx", params);
        }

        return callInteger;
    }

}
