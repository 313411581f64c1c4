/*
 * Keeps the keyhole server URLs in memory and in a database table, pulling a fresh list from the
 * remote server-list API when asked. refreshServers always fetches and then tells the pull helper
 * a first pull happened, while sync fetches only when the pull helper reports a pull is due and
 * then records it. Each fetch authenticates with the Osprey token's username and password hash,
 * replaces every stored row and updates the in-memory list. getServers makes no request and falls
 * back to the stored rows when nothing is in memory yet.
 */
package be.mt.corelib.messaging;

import android.content.Context;

import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.auth.AuthException;
import be.mt.corelib.auth.AuthManager;
import be.mt.corelib.auth.token.OspreyToken;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.model.KeyholeServer;
import be.mt.corelib.remote.RemoteApiProvider;
import be.mt.corelib.remote.exception.CredentialsException;
import be.mt.corelib.sync.Syncable;
import be.mt.corelib.util.DataPullHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides keyhole servers, by reading them from the storage or by pulling them from the server.
 */
public class KeyholeHelper implements Syncable {

    private static final String PULL_ID = "KeyholeProvider";

    private static final long PULL_INTERVAL = 0L;

    private final RemoteApiProvider mRemote;

    private final DataPullHelper mPullHelper;

    private final Context mContext;

    /**
     * Null until a fetch or the first getServers call; afterwards it holds the last fetched or
     * loaded list and is returned as is.
     */
    private List<String> mUrls;

    public KeyholeHelper(Context c, RemoteApiProvider remote) {
        mContext = c;
        mRemote = remote;
        mPullHelper = new DataPullHelper(c, PULL_ID, PULL_INTERVAL);
    }

    /**
     * Re-fetch the keyhole servers from the server.
     *
     * @param authManager the manager providing the authentication token
     * @return the new servers list, as last fetched
     */
    List<String> refreshServers(AuthManager authManager) throws AuthException, IOException {
        List<String> result = doRefreshServers(authManager);
        mPullHelper.notifyFirstPull();
        return result;
    }

    private List<String> doRefreshServers(AuthManager authManager) throws AuthException, IOException {
        try {
            OspreyToken token = authManager.getAuthToken(OspreyToken.class);
            mUrls = mRemote.getServerListApi().getKeyholeServers(token.getUsername(),
                                                                 token.getPasswordHash(),
                                                                 BaseApplication.App.AppInfo.versionNumber,
                                                                 false);
            saveToDB(mUrls);
        } catch (CredentialsException e) {
            // When the server rejects the credentials, the list and database stay unchanged and
            // the failure becomes an AuthException carrying the auth manager's intent.
            throw new AuthException(authManager.getIntent());
        }
        return mUrls;
    }

    /**
     * Returns the current keyhole servers, without making any requests.
     *
     * @return the current keyhole servers
     */
    List<String> getServers() {
        if (mUrls == null) {
            // An empty table gives an empty list that is kept, so later calls do not read the
            // database again until a fetch replaces mUrls.
            mUrls = getFromDB();
        }
        return mUrls;
    }

    /**
     * Load the keyhole servers if needed
     */
    @Override
    public void sync(AuthManager authManager) throws AuthException, IOException {
        if (mPullHelper.shouldPull()) {
            doRefreshServers(authManager);
            mPullHelper.notifyPulled();
        }
    }

    private List<String> getFromDB() {
        final DatabaseAccess<KeyholeServer> da = new DatabaseAccess<>(mContext, KeyholeServer.class);
        // Request
        final List<KeyholeServer> dbData = da.getAll();
        // Parse entries
        final ArrayList<String> result = new ArrayList<>(dbData.size());
        for (KeyholeServer dbEntry : dbData) {
            result.add(dbEntry.url);
        }
        return result;
    }

    private void saveToDB(List<String> urls) {
        final DatabaseAccess<KeyholeServer> da = new DatabaseAccess<>(mContext, KeyholeServer.class);
        // Delete old entries
        da.deleteAll();
        // Insert new entries
        for (final String url : urls) {
            final KeyholeServer sn = new KeyholeServer();
            sn.url = url;
            // Every row gets the same priority of 1, so priority does not distinguish one server
            // from another.
            sn.priority = 1;
            da.create(sn);
        }
    }
}
