/*
 * Resolves the API base URLs for the app version in mPrefixedVersion. Provisioning POSTs to each
 * configured list URL in turn, parses the JSON into an OspreyServerList and matches the version,
 * shortening it step by step when there is no exact entry. The first non-empty match is stored and
 * turned into https URLs. If no list could be read, the last IOException is rethrown; if lists
 * were read but none matched, a ProvisioningException with a VersionDeprecatedActivity intent is
 * thrown. After provisioning, the URLs come from the database.
 */
package be.mt.corelib.dao.provider;

import android.content.Context;
import android.content.Intent;

import be.mt.cherry.R;
import be.mt.corelib.auth.AuthException;
import be.mt.corelib.auth.AuthManager;
import be.mt.corelib.dao.BaseDataListProvider;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.model.OspreyServer;
import be.mt.corelib.model.OspreyServerList;
import be.mt.corelib.provisioning.Provisionable;
import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.corelib.provisioning.ProvisioningManager;
import be.mt.corelib.provisioning.activity.VersionDeprecatedActivity;
import be.mt.corelib.sync.Syncable;
import be.mt.corelib.util.DataPullHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OspreyProvider extends BaseDataListProvider<String> implements Provisionable, Syncable {

    private static final long PULL_INTERVAL = 1000l * 60 * 1;
    private static final String PULL_ID = "OspreyProvider";
    private static final String DEFAULT_ENCODING = "UTF-8";

    private final Context mContext;
    private final String mPrefixedVersion;

    private List<String> mOspreyList;
    private final DataPullHelper mPullHelper;

    public OspreyProvider(Context context, String prefixedVersion) {
        super(String.class);
        mContext = context;
        mPrefixedVersion = prefixedVersion;
        mPullHelper = new DataPullHelper(context, PULL_ID, PULL_INTERVAL);
    }

    @Override
    public void onProvisioning(ProvisioningManager manager) throws ProvisioningException, IOException {
        // Lists are tried in resource order; the first one giving a non-empty match saves its
        // servers and returns at once.
        String[] urlList = mContext.getResources().getStringArray(R.array.osprey_list_server);
        IOException ioException = null;
        for (String url : urlList) {
            try {
                OspreyServerList serverList = getOspreyListFromServer(url);
                List<OspreyServer> servers = findServerForVersion(serverList, mPrefixedVersion);
                if (!servers.isEmpty()) {
                    saveServers(servers);
                    mOspreyList = getUrls(servers);
                    return;
                }
            } catch (IOException e) {
                // Only the last IOException is kept, and it is rethrown when nothing matched, so
                // checkDeprecated runs only when no fetch failed.
                ioException = e;
            }
        }
        if (ioException != null) {
            throw ioException;
        }
        // mOspreyList still holds whatever it had before this call, possibly null.
        checkDeprecated();
    }

    @Override
    public void onProvisioned(ProvisioningManager manager) throws ProvisioningException, IOException {
        // An empty table yields an empty list, which makes checkDeprecated throw.
        mOspreyList = getUrlsFromDB();
        // refresh has an empty body, so a due pull only updates the DataPullHelper bookkeeping.
        refreshIfRequired();
        checkDeprecated();
    }

    @Override
    public void onReset(ProvisioningManager manager) {
    }

    private List<String> getUrlsFromDB() {
        DatabaseAccess<OspreyServer> repo = new DatabaseAccess<OspreyServer>(mContext, OspreyServer.class);
        List<OspreyServer> ospreyList = repo.getAll();
        return getUrls(ospreyList);
    }

    private List<String> getUrls(List<OspreyServer> servers) {
        List<String> result = new ArrayList<String>(servers.size());
        for (OspreyServer s : servers) {
            result.add("https://" + s.url + "/client/api");
        }
        return result;
    }

    @Override
    public List<String> getData() {
        // getUrls never returns null, so after the first load the database is not read again, even
        // for an empty list.
        if (mOspreyList == null) {
            mOspreyList = getUrlsFromDB();
        }
        return mOspreyList;
    }

    @Override
    public void refresh() throws IOException {

    }

    public void saveServers(List<OspreyServer> servers) {
        DatabaseAccess<OspreyServer> repo = new DatabaseAccess<OspreyServer>(mContext, OspreyServer.class);
        // The previous server set is replaced entirely.
        repo.deleteAll();
        for (OspreyServer server : servers) {
            repo.create(server);
        }
    }

    /**
     * versions maps an app version to a server-version key, and servers maps that key to hosts.
     * Example: with no entry for "2.1.0-beta", the lookup tries "2.1.0", then "2.1", then "2",
     * then gives an empty list. A version whose key has no host list also gives an empty list,
     * without trying shorter versions.
     */
    private static List<OspreyServer> findServerForVersion(OspreyServerList ospreyServerList, String version) {
        List<OspreyServer> list;
        if (ospreyServerList == null || ospreyServerList.getVersions() == null || ospreyServerList.getVersions().isEmpty()
                || ospreyServerList.getVersions().get(version) == null) {
            // could not find match
            // go to shorter version
            String stripedVersion = stripLastPart(version);
            if (stripedVersion != null) {
                list = findServerForVersion(ospreyServerList, stripedVersion);
            } else {
                list = new ArrayList<OspreyServer>(0);
            }

        } else {
            list = new ArrayList<OspreyServer>();
            String ospreyVersion = ospreyServerList.getVersions().get(version);
            List<String> serverUrls = ospreyServerList.getServers().get(ospreyVersion);
            if (serverUrls != null) {
                for (String url : serverUrls) {
                    OspreyServer ospreyServer = new OspreyServer();
                    ospreyServer.url = url;
                    // Every server gets priority 1.
                    ospreyServer.priority = 1;
                    list.add(ospreyServer);
                }
            }
        }

        return list;
    }

    /**
     * Example: in "2.1.0-beta" the last '.' is at 3 and the last '-' at 5, so the later index 5
     * gives "2.1.0"; "2" has neither and gives null.
     */
    private static String stripLastPart(String version) {
        int lastIndexDot = version.lastIndexOf(".");
        int lastIndexDash = version.lastIndexOf("-");

        int index = lastIndexDot;
        if (lastIndexDash > index) {
            index = lastIndexDash;
        }
        // cannot strip
        if (index < 0) {
            return null;
        }
        return version.substring(0, index);

    }

    private OspreyServerList getOspreyListFromServer(String url) throws IOException {
        // Create a new HttpClient and Post Header
        HttpClient httpclient = new DefaultHttpClient();
        // A new client is made per call, and the finally block shuts its connection manager on
        // both success and failure.
        try {
            HttpPost httppost = new HttpPost(url);

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            InputStream is = response.getEntity().getContent();
            InputStreamReader reader = new InputStreamReader(is, DEFAULT_ENCODING);

            StringBuilder out = new StringBuilder();
            char[] buffer = new char[4096];
            // Reads the body as UTF-8 in 4096-char chunks until read returns -1.
            for (; ; ) {
                int readChars = reader.read(buffer);
                if (readChars == -1) {
                    break;
                }
                out.append(buffer, 0, readChars);
            }
            reader.close();

            String string = out.toString();

            // A top-level value that is not an object fails this cast and ends in the catch below.
            JSONObject json = (JSONObject) new JSONTokener(string).nextValue();
            return parseOspreyList(json);
        } catch (Exception e) {
            // we catch all exceptions as we just want to use the next URL
            throw new IOException("Couldn't fetch Ospreys from: " + url);
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

    }

    /**
     * Expects {"versions": {appVersion: key}, "servers": {key: [host, ...]}} and skips empty host
     * arrays. On JSONException the trace is printed and the partly filled list is returned. For
     * example, if "servers" is missing, the versions are filled but a matched version finds no
     * hosts.
     */
    private OspreyServerList parseOspreyList(JSONObject jsonObject) {

        OspreyServerList ospreyServerList = new OspreyServerList();
        try {

            JSONObject jsonVersions = jsonObject.getJSONObject("versions");
            Iterator<String> iteratorVersions = jsonVersions.keys();
            while (iteratorVersions.hasNext()) {
                String key = iteratorVersions.next();
                ospreyServerList.getVersions().put(key, jsonVersions.getString(key));
            }

            JSONObject jsonServers = jsonObject.getJSONObject("servers");
            Iterator<String> iteratorServers = jsonServers.keys();
            while (iteratorServers.hasNext()) {
                String key = iteratorServers.next();
                JSONArray urlsJson = jsonServers.getJSONArray(key);
                if (urlsJson.length() > 0) {
                    ArrayList<String> urls = new ArrayList<String>();
                    for (int i = 0; i < urlsJson.length(); i++) {
                        urls.add(urlsJson.getString(i));
                    }
                    ospreyServerList.getServers().put(key, urls);
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return ospreyServerList;
    }

    @Override
    public void sync(AuthManager authManager) throws AuthException, IOException {
        // Same pull check as after provisioning; it fetches nothing because refresh is empty.
        refreshIfRequired();
    }

    private void refreshIfRequired() throws IOException {
        if (mPullHelper.shouldPull()) {
            refresh();
            mPullHelper.notifyPulled();
        }
    }

    /**
     * A null or empty URL list throws a ProvisioningException carrying an Intent for
     * VersionDeprecatedActivity.
     */
    private void checkDeprecated() throws ProvisioningException {
        if (mOspreyList == null || mOspreyList.isEmpty()) {
            Intent intent = new Intent(mContext, VersionDeprecatedActivity.class);
            throw new ProvisioningException(intent);

        }
    }

}
