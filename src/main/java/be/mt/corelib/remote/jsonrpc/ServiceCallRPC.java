/*
 * Sends call-related reports (dialed numbers, call details, call summaries and call attempts) to a
 * JSON-RPC service through the client held by the base class. Every request carries the username
 * and password hash as its first two arguments. Each method makes one synchronous call, then
 * either checks a boolean acknowledgement or returns the integer the server replies with. Client
 * failures go first to the IOException and credentials checkers and then to a generic handler
 * keyed by the remote method name, so the same name string appears in each call and in its error
 * paths.
 */
package be.mt.corelib.remote.jsonrpc;

import android.util.Pair;

import be.mt.corelib.remote.api.ServiceCallApi;
import be.mt.corelib.remote.exception.CredentialsException;

import java.io.IOException;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCallRPC extends BaseRpcCaller implements ServiceCallApi {

    public ServiceCallRPC(JSONRPCClient mClient) {
        super(mClient);
    }

    @Override
    public void notifyDialedNumber(String username, String passHash, String dialedNumber) throws CredentialsException, IOException {
        try {
            boolean result = mClient.callBoolean("whl.notifyDialedNumber", username, passHash, dialedNumber);
            // A false acknowledgement is treated as a failed request: it is wrapped in an
            // IOException and passed to the same handler used for client exceptions, because the
            // void method has no other way to report it.
            if (!result) RemoteHelper.handleUnexpectedException("whl.notifyDialedNumber", new IOException("Invalid response"));
        } catch (JSONRPCException e) {
            // The specific checkers run ahead of the generic handler so that transport and
            // credential failures can surface as the declared IOException or CredentialsException
            // instead of the generic path.
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);
            RemoteHelper.handleUnexpectedException("whl.notifyDialedNumber", e);
        }
    }

    @Override
    public void updateLastCallDetails(String username, String passHash, int callDetailsId, String tag) throws CredentialsException, IOException {
        try {
            boolean result = mClient.callBoolean("tgp.updateLastCallDetails", username, passHash, callDetailsId, tag);
            if (!result) RemoteHelper.handleUnexpectedException("tgp.updateLastCallDetails", new IOException("Invalid response"));
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);
            RemoteHelper.handleUnexpectedException("tgp.updateLastCallDetails", e);
        }
    }

    @Override
    public void updateCallSummary(String username, String passHash, int callSummaryId, Pair<String, Object>[] values) throws CredentialsException, IOException {
        try {
            // Flattens the pairs into one JSON object sent as a single argument. With org.json a
            // repeated key keeps the value of the last pair, and an empty array sends an empty
            // object.
            JSONObject data = new JSONObject();
            for (Pair<String, Object> p : values) {
                data.put(p.first, p.second);
            }
            boolean result = mClient.callBoolean("tgp.updateCallSummary", username, passHash, callSummaryId, data);
            if (!result) RemoteHelper.handleUnexpectedException("tgp.updateCallSummary", new IOException("Invalid response"));
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);
            RemoteHelper.handleUnexpectedException("tgp.updateCallSummary", e);
        } catch (JSONException e) {
            // A JSONException, such as one from building the data object above, skips the
            // IOException and credentials checks and goes straight to the generic handler.
            RemoteHelper.handleUnexpectedException("tgp.updateCallSummary", e);
        }
    }

    @Override
    public int callSummary(String username, String passHash, String filterFamily, String filterManufacturer, String filterModel, String filterOsVersion, String filterfingerprint, String filterAppVersion, int startCid, int startLac, boolean startEncrypted, String startAudioCodec, String startPartner, long startTime, long stopTime, long duration, String whlDirection, int qualityRating, int nbSuccessfulV2DHO, int nbSccessfulD2VHO, int nbFailedV2DHO, int nbFailedD2VHO, boolean handoverEnabled, boolean alwaySonWifi, boolean incommingVoipCal, int handoverTrigger, float packetLoss, int sipServerPort, String sipServerBrand, float vqiStatusNa, float vqiStatusGood, float vqiStatusAvg, float vqiStatusBad) throws CredentialsException, IOException {
        try {
            // Arguments are sent positionally, so their order must match what the server expects.
            // Adding, removing or swapping any parameter shifts every value after it. The integer
            // reply is returned unchanged.
            return mClient.callInt("tgp.callSummary", username, passHash, filterFamily, filterManufacturer, filterModel, filterOsVersion, filterfingerprint, filterAppVersion, startCid, startLac, startEncrypted, startAudioCodec, startPartner, startTime, stopTime, duration, whlDirection, qualityRating, nbSuccessfulV2DHO, nbSccessfulD2VHO, nbFailedV2DHO, nbFailedD2VHO, handoverEnabled, alwaySonWifi, incommingVoipCal, handoverTrigger, packetLoss, sipServerPort, sipServerBrand, vqiStatusNa, vqiStatusGood, vqiStatusAvg, vqiStatusBad);
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);
            RemoteHelper.handleUnexpectedException("tgp.callSummary", e);
            // The method must return an int, so the catch block needs a throw to complete. It
            // wraps the original exception in case the handlers above return normally.
            throw new RuntimeException(e);
        }
    }

    @Override
    public int callSummaryEx(String username, String passHash, String filterfingerprint, int startCid, int startLac, boolean startEncrypted, String startAudioCodec, String startPartner, long startTime, long stopTime, long duration, String whlDirection, int qualityRating, int nb_successfulV2DHO, int nbSccessfulD2VHO, int nbFailedV2DHO, int nbFailedD2VHO, boolean handoverEnabled, boolean alwaySonWifi, boolean incommingVoipCal, int handoverTrigger, float packetLoss, int sipServerPort, String sipServerBrand, float vqiStatusNa, float vqiStatusGood, float vqiStatusAvg, float vqiStatusBad, String currentWifiAccessPointName, float wifiSignalStrength) throws CredentialsException, IOException {
        try {
            // Same pattern as callSummary, but the only device filter field sent is the
            // fingerprint, and the Wi-Fi access point name and signal strength are appended last.
            // The same positional-order rule applies.
            return mClient.callInt("tgp.callSummaryEx", username, passHash, filterfingerprint, startCid, startLac, startEncrypted, startAudioCodec, startPartner, startTime, stopTime, duration, whlDirection, qualityRating, nb_successfulV2DHO, nbSccessfulD2VHO, nbFailedV2DHO, nbFailedD2VHO, handoverEnabled, alwaySonWifi, incommingVoipCal, handoverTrigger, packetLoss, sipServerPort, sipServerBrand, vqiStatusNa, vqiStatusGood, vqiStatusAvg, vqiStatusBad, currentWifiAccessPointName, wifiSignalStrength);
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);
            RemoteHelper.handleUnexpectedException("tgp.callSummaryEx", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void addCallAttempt(String username, final String passHash, long timestamp, ServiceCallApi.CallAttemptReason reason) throws CredentialsException, IOException {
        try {
            // The timestamp and the reason value are handed to the client as they are. How the
            // reason is written into the request depends on the client's serialization.
            boolean result = mClient.callBoolean("tgp.addCallAttempt", username, passHash, timestamp, reason);
            if (!result) RemoteHelper.handleUnexpectedException("tgp.addCallAttempt", new IOException("Invalid response"));
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);
            RemoteHelper.handleUnexpectedException("tgp.addCallAttempt", e);
        }
    }
}
