/*
 * Fetches call rating reasons from the RPC server and keeps a local copy in a RatingReason
 * database table. The time of the last caching is stored in the default shared preferences. A
 * caller can fetch with getRatingReasons, store with cacheRatingReasons, and later read the copy
 * back with getCachedRatingReasons, whose timestamp is the local caching time, whereas a fresh
 * fetch carries the server's last_updated value.
 */
package be.mt.corelib.manager;

import android.content.Context;
import android.preference.PreferenceManager;

import be.mt.cherry.servers.Urls;
import be.mt.cherry.util.CherryUtils;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.jsonrpc.CherryJsonRPCClient;
import be.mt.corelib.model.RatingReason;
import be.mt.corelib.model.RatingReasonStructure;

import java.util.ArrayList;
import java.util.List;

import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallRatingManager extends CherryJsonRPCClient {

    private final Context context;
    private DatabaseAccess<RatingReason> mDatabase;


    public CallRatingManager(Context c) {
        // The version string comes from the application's AppInfo rather than from the package,
        // unlike the other RPC managers.
        super(Urls.get(c).getUrlRpcServers(), BaseApplication.App.AppInfo.versionName);
        updateCredentials(CherryUtils.getUsername(c), CherryUtils.getUsernamePasswordHash(c));
        this.context = c;
        mDatabase = new DatabaseAccess<RatingReason>(c, RatingReason.class);
    }

    public RatingReasonStructure getRatingReasons() throws JSONRPCException, JSONException {
        String flavour = BaseApplication.App.AppInfo.flavour;
        String locale = BaseApplication.App.AppInfo.locale;
        // The empty lastUpdate is ignored by the private overload.
        return getRatingReasons(flavour, locale, "");
    }


    //Returns the cached rating reasons, or null if none could be read.
    public RatingReasonStructure getCachedRatingReasons() {
        List<RatingReason> items = mDatabase.getAll();
        // The timestamp is 0 when nothing was ever cached, since that is the preference default.
        return (items == null) ? null : new RatingReasonStructure(getLastCachedTimestamp(), items);
    }

    public void cacheRatingReasons(RatingReasonStructure ratingReasons) {
        if (ratingReasons != null) {
            // Clearing first makes the table hold exactly the new set; reasons dropped on the
            // server do not survive.
            mDatabase.deleteAll();
            for (RatingReason reason : ratingReasons.getRatingReasons()) {
                mDatabase.create(reason);
            }
            // Local wall-clock time of caching, not the server's last_updated value.
            setLastCachedTimestamp(System.currentTimeMillis());
        }
    }

    /**
     * Fetch rating reasons from server
     *
     * @param flavour    called from App.AppInfo.flavour
     * @param locale     called from App.AppInfo.locale
     * @param lastUpdate unused; "0" is always sent
     * @return RatingReasonStructure
     * @throws JSONException    if there was an error with the returned JSON
     */
    private final RatingReasonStructure getRatingReasons(String flavour, String locale, String lastUpdate) throws JSONRPCException, JSONException {
        // Always asks for the full set by sending "0" as the last-update argument.
        Object[] params = new Object[]{flavour, locale, "0"};
        JSONObject callResult = callJSONObjectWrapped("whl.getRatingReasons", params);
        ArrayList<RatingReason> ratingReasonList = new ArrayList<>();
        String lastUpdateResult = callResult.getString("last_updated");
        JSONObject ratingReasons = callResult.getJSONObject("reasons");
        JSONArray names = ratingReasons.names();
        // Each key of reasons is a rating code, so {"R1":{"levels":[1,2],"text":"Echo"}} adds
        // RatingReason("R1", [1,2], "Echo"); an empty object has null names and yields an empty
        // list.
        for (int i = 0; names != null && i < names.length(); i++) {
            String ratingCode = names.getString(i);
            JSONObject currentJSONRating = ratingReasons.getJSONObject(ratingCode);
            JSONArray jSONlevels = currentJSONRating.getJSONArray("levels");
            int[] levels = new int[jSONlevels.length()];
            for (int j = 0; j < levels.length; j++) {
                levels[j] = jSONlevels.getInt(j);
            }
            String text = currentJSONRating.getString("text");
            ratingReasonList.add(new RatingReason(ratingCode, levels, text));
        }
        // A non-numeric last_updated leaves the timestamp at 0, while "1500" gives 1500.
        long timestamp = 0;
        try {
            timestamp = Long.parseLong(lastUpdateResult);
        } catch (NumberFormatException e) {
            // Do nothing
        }
        return new RatingReasonStructure(timestamp, ratingReasonList);
    }

    private long getLastCachedTimestamp() {
        // Same key as setLastCachedTimestamp; both must change together.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("CallRatingManager.lastCachedTimestamp", 0);
    }

    public void setLastCachedTimestamp(long timestamp) {
        // commit writes synchronously, so a read right after caching sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("CallRatingManager.lastCachedTimestamp", timestamp).commit();
    }
}
