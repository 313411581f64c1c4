package be.mt.corelib.manager;

import android.content.Context;

import be.mt.cherry.R;
import be.mt.cherry.settings.Settings;
import be.mt.cherry.util.NetworkUtil;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.model.CallSummary;
import be.mt.corelib.util.DebugLog;

import java.util.List;

import org.alexd.jsonrpc.JSONRPCException;

public class CallSummaryManager {

    private final DatabaseAccess<CallSummary> mDatabaseCallSummary;
    private final Context mContext;


    public CallSummaryManager(Context context) {
        mDatabaseCallSummary = new DatabaseAccess<>(context, CallSummary.class);
        this.mContext = context;
    }


    /**
     * Send a CallSummary to the server; if sending fails then the CallSummary is cached to the
     * Database.
     *
     * @param summary The CallSummary to send to the server
     * @return The id of the Call; return -1 if this wasn't send
     */
    public int sendCallSummary(CallSummary summary) {
        int id = sendCallSummaryToServer(summary);
        if (id == -1) {
            // Sending failed: cache for later
            cacheCallSummary(summary);
        }
        return id;
    }

    public void sendCachedSummariesToServer() {
        List<CallSummary> callSummaryList = mDatabaseCallSummary.getAll();
        if (callSummaryList != null && !callSummaryList.isEmpty()) {
            for (CallSummary summary : callSummaryList) {
                // Only successfully sent summaries are deleted. Failures stay in the database for
                // the next call, and no duplicate row is created.
                if (sendCallSummaryToServer(summary) != -1) {
                    mDatabaseCallSummary.delete(summary);
                }
            }
        }
    }

    /**
     * Send a CallSummary to the server.
     *
     * @param summary The CallSummary to send to the server
     * @return The id of the Call; return -1 if this wasn't send
     */
    private int sendCallSummaryToServer(CallSummary summary) {
        int i = -1;

        // Without an IP network no request is attempted and -1 is returned. Only JSONRPCException
        // is caught, so other exceptions reach the caller.
        if (NetworkUtil.hasIpNetwork(mContext)) {
            try {
                // Wi-Fi counts as always-on only when the current Wi-Fi permission setting equals
                // the configured "always" string.
                boolean alwaysOnWifi = mContext.getString(R.string.config_call_permission_always)
                        .equals(Settings.currentWifiConnectionPermission(mContext));
                CallSummaryRPCManager rpcManager = new CallSummaryRPCManager(mContext);
                // The handover flag is the inverse of isHandoverDisabled, because callSummaryEx
                // takes an enabled flag.
                i = rpcManager.callSummaryEx(summary, !Settings.get(mContext).isHandoverDisabled(), alwaysOnWifi, Settings.get(mContext).isIncomingVoipEnabled());
            } catch (JSONRPCException e) {
                DebugLog.e(DebugLog.LogCategory.JsonRPCHttpClient, "sendCallSummaryToServer failed", e);
            }
        }

        return i;
    }

    /**
     * Write a Call to the Database for a later retry to sending
     *
     * @param summary The CallSummary to cache
     */
    private void cacheCallSummary(CallSummary summary) {
        mDatabaseCallSummary.create(summary);
    }


}
