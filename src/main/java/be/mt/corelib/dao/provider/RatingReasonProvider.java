/*
 * Keeps the list of call-rating reasons in the local database and serves it to callers. refresh
 * fetches reasons for the app's flavour and locale from the remote rating API, replaces the stored
 * rows, and saves the structure's timestamp in default shared preferences. getData reads the
 * database once and keeps that structure in memory. Provisioning always performs a refresh and
 * then records a first pull with the pull helper, while sync refreshes only when the helper
 * reports that a pull is due.
 */
package be.mt.corelib.dao.provider;

import android.content.Context;
import android.preference.PreferenceManager;

import be.mt.corelib.auth.AuthException;
import be.mt.corelib.auth.AuthManager;
import be.mt.corelib.dao.BaseDataProvider;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.model.AppInfo;
import be.mt.corelib.model.RatingReason;
import be.mt.corelib.model.RatingReasonStructure;
import be.mt.corelib.provisioning.Provisionable;
import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.corelib.provisioning.ProvisioningManager;
import be.mt.corelib.remote.RemoteApiProvider;
import be.mt.corelib.sync.Syncable;
import be.mt.corelib.util.DataPullHelper;

import java.io.IOException;
import java.util.List;

public class RatingReasonProvider extends BaseDataProvider<RatingReasonStructure> implements Provisionable, Syncable {

    private final Context mContext;
    private final RemoteApiProvider mRemote;
    private final AppInfo mAppInfo;
    private final DataPullHelper mPullHelper;

    private static final String PULL_ID = "FaqProvider";
    /**
     * Evaluates to zero milliseconds; the pull helper receives it and answers shouldPull in sync.
     */
    private static final long PULL_INTERVAL = 0 * 60 * 1000;

    public RatingReasonProvider(Context context, RemoteApiProvider remote, AppInfo appInfo) {
        super(RatingReasonStructure.class);
        mContext = context;
        mRemote = remote;
        mAppInfo = appInfo;
        mPullHelper = new DataPullHelper(context, PULL_ID, PULL_INTERVAL);
    }

    @Override
    public void onProvisioning(ProvisioningManager manager) throws ProvisioningException, IOException {
        // refresh runs first, so if it throws, the first pull is not recorded.
        refresh();
        mPullHelper.notifyFirstPull();
    }

    @Override
    public void onProvisioned(ProvisioningManager manager) throws ProvisioningException, IOException {
    }

    @Override
    public void onReset(ProvisioningManager manager) {
    }

    private RatingReasonStructure mReasons;

    @Override
    public RatingReasonStructure getData() {
        // Loaded on the first call only; later calls return the same object without reading the
        // database again.
        if (mReasons == null) {
            mReasons = getReasonsFromDB();
        }
        return mReasons;
    }

    @Override
    public void refresh() throws IOException {
        final String flavor = mAppInfo.flavour;
        final String locale = mAppInfo.locale;
        RatingReasonStructure reasons = mRemote.getCallRatingApi().getRatingReasons(flavor, locale);
        saveReasonsToDB(reasons);
    }

    public RatingReasonStructure getReasonsFromDB() {
        DatabaseAccess<RatingReason> urlAccess = new DatabaseAccess<RatingReason>(mContext, RatingReason.class);
        List<RatingReason> reasons = urlAccess.getAll();
        // Read from preferences rather than from the rows, so it is 0 when nothing has been saved
        // yet.
        long timestamp = this.getLastCachedTimestamp();
        return new RatingReasonStructure(timestamp, reasons);
    }

    public void saveReasonsToDB(RatingReasonStructure reasons) {
        DatabaseAccess<RatingReason> urlAccess = new DatabaseAccess<RatingReason>(mContext, RatingReason.class);
        // Existing rows are removed first so the table holds exactly the fetched set; the
        // timestamp is written only after every row is created.
        urlAccess.deleteAll();

        for (RatingReason r : reasons.getRatingReasons()) {
            urlAccess.create(r);
        }
        setLastCachedTimestamp(reasons.getTimeStamp());
    }

    private long getLastCachedTimestamp() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getLong("CallRatingManager.lastCachedTimestamp", 0);
    }

    private void setLastCachedTimestamp(long timestamp) {
        // commit writes synchronously, so getLastCachedTimestamp sees the value as soon as this
        // returns.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putLong("CallRatingManager.lastCachedTimestamp", timestamp).commit();
    }

    @Override
    public void sync(AuthManager authManager) throws AuthException, IOException {
        // notifyPulled is reached only when refresh completes without throwing, so a failed fetch
        // is not recorded as a pull.
        if (mPullHelper.shouldPull()) {
            refresh();
            mPullHelper.notifyPulled();
        }
    }

}
