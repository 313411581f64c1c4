/*
 * Fetches the list of Spear server URLs during provisioning and caches them in the SipServer
 * table. onProvisioning reads the OspreyToken from the auth manager and asks the server-list API
 * for servers, using the token's username, password hash and the app version. It then stores each
 * URL as its own row. getData reads those rows once and keeps the URL strings in memory.
 * Authentication failures become ProvisioningExceptions that carry an intent, taken either from
 * the auth error or from resetting provisioning.
 */
package be.mt.corelib.dao.provider;

import android.content.Context;
import android.content.Intent;

import be.mt.corelib.auth.AuthException;
import be.mt.corelib.auth.AuthManager;
import be.mt.corelib.auth.token.OspreyToken;
import be.mt.corelib.dao.BaseDataListProvider;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.model.AppInfo;
import be.mt.corelib.model.SipServer;
import be.mt.corelib.provisioning.Provisionable;
import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.corelib.provisioning.ProvisioningManager;
import be.mt.corelib.remote.RemoteApiProvider;
import be.mt.corelib.remote.exception.CredentialsException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SpearProvider extends BaseDataListProvider<String> implements Provisionable {

    private final Context mContext;
    private final AppInfo mAppInfo;
    private final RemoteApiProvider mRemote;
    private final AuthManager mAuthManager;

    public SpearProvider(Context context, AppInfo appInfo, RemoteApiProvider remote, AuthManager manager) {
        super(String.class);
        mContext = context;
        mAppInfo = appInfo;
        mRemote = remote;
        mAuthManager = manager;
    }

    @Override
    public void onProvisioning(ProvisioningManager manager) throws ProvisioningException, IOException {
        try {
            OspreyToken token = mAuthManager.getAuthToken(OspreyToken.class);
            List<String> servers = mRemote.getServerListApi().getSpearServers(token.getUsername(), token.getPasswordHash(), mAppInfo.versionNumber, false);
            // An empty list counts as failure: provisioning is reset, and the reset intent travels
            // with the exception.
            if (servers.isEmpty()) {
                throw new ProvisioningException(manager.reset());
            }
            saveToDB(servers);
        } catch (AuthException e) {
            // The auth error already carries an intent, which is passed through unchanged.
            throw new ProvisioningException(e.getIntent(), e);
        } catch (CredentialsException e) {
            // Rejected credentials reset provisioning, and the resulting intent goes with the
            // exception.
            Intent intent = manager.reset();
            throw new ProvisioningException(intent, e);
        }
    }

    @Override
    public void onProvisioned(ProvisioningManager manager) throws ProvisioningException, IOException {
    }

    @Override
    public void onReset(ProvisioningManager manager) {
    }

    private List<String> mUrls;
    @Override
    public List<String> getData() {
        if( mUrls == null ) {
            mUrls = getFromDB();
        }
        return mUrls;
    }

    @Override
    public void refresh() throws IOException {

    }

    public List<String> getFromDB() {
        DatabaseAccess<SipServer> access = new DatabaseAccess<SipServer>(mContext, SipServer.class);
        List<SipServer> servers = access.getAll();
        // Keeps the database's row order; each row contributes only its url field.
        ArrayList<String> result = new ArrayList<String>(servers.size());
        for( SipServer s : servers ) {
            result.add(s.url);
        }
        return result;
    }

    public void saveToDB(List<String> urls) {
        DatabaseAccess<SipServer> urlAccess = new DatabaseAccess<SipServer>(mContext, SipServer.class);
        // The table is cleared first so the stored rows match the given list exactly, duplicates
        // included.
        urlAccess.deleteAll();
        for( String url : urls ) {
            SipServer sipServer = new SipServer();
            sipServer.url = url;
            urlAccess.create(sipServer);
        }
    }

}
