/*
 * Asks the server for this device's account state over JSON-RPC. The constructor stores the
 * username and password hash from local settings, and getDeviceStatus sends them with the app's
 * flavour and locale to whl.getStatus. It returns a pair of state and code, where code is read
 * only for INACTIVE or PENDING states. An RPC or JSON failure is logged and turned into an empty
 * state string rather than an exception.
 */
package be.mt.corelib.manager;

import android.content.Context;
import android.util.Pair;

import be.mt.cherry.servers.Urls;
import be.mt.cherry.util.CherryUtils;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.helper.VersionHelper;
import be.mt.corelib.jsonrpc.CherryJsonRPCClient;

import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusManager extends CherryJsonRPCClient {


    public static enum STATE {
        ACTIVE, INACTIVE, PENDING, ERROR
    }

    public static enum INACTIVE_CODE {
        DELETED, SUSPENDED, DEVICE_PENDING, DEVICE_DISABLED, DEVICE_DELETED
    }

    private Context mContext;

    public StatusManager(Context c) {
        super(Urls.get(c).getUrlRpcServers(), VersionHelper.getVersionName(c));
        updateCredentials(CherryUtils.getUsername(c), CherryUtils.getUsernamePasswordHash(c));
        mContext = c;
    }

    /**
     * For example, a reply {state: "INACTIVE", code: "SUSPENDED"} gives ("INACTIVE", "SUSPENDED"),
     * while {state: "ACTIVE"} gives ("ACTIVE", "") without reading any code field.
     */
    public final Pair<String, String> getDeviceStatus() {
        final String state;
        String code = "";

        String flavour = BaseApplication.App.AppInfo.flavour;
        String locale = BaseApplication.App.AppInfo.locale;
        Object[] params = new Object[]{username, passHash, flavour, locale};
        try {
            JSONObject jsonStatus = callJSONObjectWrapped("whl.getStatus", params);

            state = jsonStatus.getString("state");
            if (state.equals(STATE.INACTIVE.toString()) ||
                state.equals(STATE.PENDING.toString())) {
                // getString throws JSONException when the code field is missing, so an INACTIVE
                // reply without a code ends in the catch below and yields an empty state.
                code = jsonStatus.getString("code");
            }

        } catch (JSONRPCException e) {
            e.printStackTrace();
            return new Pair<>("", code);
        } catch (JSONException e) {
            e.printStackTrace();
            return new Pair<>("", code);

        }

        return new Pair<>(state, code);
    }

}
