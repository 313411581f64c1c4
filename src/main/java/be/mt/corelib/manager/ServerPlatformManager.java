/*
 * Fetches lists of Osprey servers over HTTP POST from the configured list URLs, picks the servers
 * that match a client version, and keeps them in the local OspreyServer table. update and
 * needsClientUpgrade both go through getAvailableServers, which downloads each list with
 * getResponse and parses it with getServersByVersion; update saves the result only when it is
 * non-empty. The stored rows then answer isAssociatedToPlatform, getOsprey and getOspreys.
 * saveServers replaces the whole table, while addOspreyServer appends one row.
 */
package be.mt.corelib.manager;

import android.content.Context;

import be.mt.cherry.servers.Urls;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.model.OspreyServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerPlatformManager {
    private final Context context;

    private DatabaseAccess<OspreyServer> repo;

    public ServerPlatformManager(Context context) {
        this.context = context;
        repo = new DatabaseAccess<>(context, OspreyServer.class);
    }


    public void update(String clientVersion) {
        // The "android-" prefix is added here, so callers pass only the bare version, e.g.
        // "prod-1.0-2" becomes the lookup key "android-prod-1.0-2".
        ArrayList<OspreyServer> servers = getAvailableServers("android-" + clientVersion);
        if (servers.size() > 0) {
            saveServers(servers);
        }
    }

    /**
     * Returns true whenever no list yields servers for this version, which also covers every list
     * URL failing to download or parse.
     */
    public boolean needsClientUpgrade(String clientVersion) {
        ArrayList<OspreyServer> servers = getAvailableServers("android-" + clientVersion);
        if (servers.size() > 0) {
            return false;
        }
        return true;
    }

    private ArrayList<OspreyServer> getAvailableServers(String clientVersion) {
        ArrayList<OspreyServer> servers = new ArrayList<>();
        ArrayList<String> ospreyListUrls = Urls.get(context).getOspreyListUrls();
        // Every URL is tried, and each one that parses overwrites servers, so the result of the
        // last readable list wins; a URL that throws leaves the previous value in place.
        for (String url : ospreyListUrls) {
            try {
                String response = getResponse(url);
                servers = getServersByVersion(response, clientVersion);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return servers;
    }

    private String getResponse(String url) throws IOException {
        InputStream is;
        HttpClient httpclient = new DefaultHttpClient();
        // http post
        try {
            HttpPost httppost = new HttpPost(url);
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
        } catch (Exception e) {
            // Shutting down here releases the connection when the request itself fails, before the
            // finally block below exists for this path.
            httpclient.getConnectionManager().shutdown();
            throw new IOException("Error in http connection " + e.toString());
        }
        // convert response to string
        try {
            // The body is decoded as ISO-8859-1 and read line by line; each line gets a trailing
            // "\n", so the returned text always ends with a newline if it is not empty.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            return sb.toString();
        } catch (Exception e) {
            throw new IOException("Error converting result " + e.toString());
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
            httpclient.getConnectionManager().shutdown();
        }
    }


    public ArrayList<OspreyServer> getAllServers() {
        ArrayList<OspreyServer> result = new ArrayList<>();
        ArrayList<String> ospreyListUrls = Urls.get(context).getOspreyListUrls();
        for (String url : ospreyListUrls) {
            try {
                String json = getResponse(url);
                // Unlike getServersByVersion, this ignores "versions" and flattens the server
                // arrays of every platform under "servers" into one list.
                JSONObject jsonServers = new JSONObject(json).getJSONObject("servers");
                Iterator<String> iterator = jsonServers.keys();
                while (iterator.hasNext()) {
                    String platform = iterator.next();
                    JSONArray servers = jsonServers.getJSONArray(platform);
                    for (int i = 0; i < servers.length(); i++) {
                        OspreyServer server = new OspreyServer();
                        server.url = servers.getString(i);
                        server.priority = 1;
                        result.add(server);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            /* stop at the first list that could be read */
            break;
        }
        return result;
    }

    /**
     * Expects JSON with a "versions" object that maps a version string to a platform name, and a
     * "servers" object that maps platform names to arrays of URL strings.
     */
    public ArrayList<OspreyServer> getServersByVersion(String json, String version) throws JSONException {
        ArrayList<OspreyServer> result = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(json);
        JSONObject jsonVersions = jsonObject.getJSONObject("versions");
        JSONObject jsonServers = jsonObject.getJSONObject("servers");

        String match = "";
        Iterator<String> iterator = jsonVersions.keys();
        boolean found = false;
        while (iterator.hasNext() && !found) {
            String key = iterator.next();
            if (version.equals(key)) {
                found = true;
                match = jsonVersions.getString(key);
            }
        }

        // With no exact match, the lookup retries recursively on a shorter version:
        // "android-prod-1.0-2" tries "android-prod-1.0", then "android-prod-1", "android-prod",
        // "android", and stops with an empty list once stripLastPart returns "".
        if (!found) {
            // Check without last part: android-testflavour-1.0-2 -> android-testflavour-1.0
            String modVersion = this.stripLastPart(version);
            // if modVersion == "" -> failed
            if (modVersion.equals("")) {
                return result;
            }
            return getServersByVersion(json, modVersion);
        } else {
            iterator = jsonServers.keys();
            found = false;
            while (!found && iterator.hasNext()) {
                String platform = iterator.next();
                // If the version matches but its platform has no entry under "servers", the loop
                // ends and an empty list is returned without trying shorter versions.
                if (match.equals(platform)) {
                    found = true;
                    JSONArray servers = jsonServers.getJSONArray(match);
                    for (int i = 0; i < servers.length(); i++) {
                        OspreyServer server = new OspreyServer();
                        server.url = servers.getString(i);
                        // Every server gets the same priority of 1.
                        server.priority = 1;
                        result.add(server);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Deletes all stored servers before inserting, so the table holds exactly the given list
     * afterwards; an empty list leaves it empty.
     */
    public void saveServers(ArrayList<OspreyServer> servers) {
        repo.deleteAll();
        for (OspreyServer s : servers) {
            repo.create(s);
        }
    }

    /**
     * Strip the last part (string rfind the "separators. - ") to get an parent version
     * eg: strip(android-prod-1.0-2) is android-prod-1.0
     *
     * @param v - string version to strip
     * @return stripped version upto the "last" separator
     */
    private String stripLastPart(String v) {

        int indexDot = v.lastIndexOf(".");
        int indexDash = v.lastIndexOf("-");
        // The later of the two separators wins, e.g. in "android-prod-1.0" the "." at the end is
        // after the last "-", giving "android-prod-1".
        indexDot = (indexDash > indexDot) ? indexDash : indexDot;
        if (indexDot < 0) {
            return "";
        }
        String result = v.substring(0, indexDot);
        return result;
    }

    /**
     * Check whether any Osprey servers are stored
     *
     * @return true if at least one Osprey server is stored
     */
    public boolean isAssociatedToPlatform() {
        List<OspreyServer> servers = repo.getAll();
        if (servers != null && !servers.isEmpty()) {
            return true;
        }
        return false;
    }

    public void addOspreyServer(OspreyServer ospreyServer) {
        repo.create(ospreyServer);
    }


    public String getOsprey() {

        ArrayList<OspreyServer> ospreyServers = (ArrayList<OspreyServer>) repo.getAll();

        // An empty table throws IllegalStateException, so callers should check
        // isAssociatedToPlatform first; otherwise the URL of the first stored row is returned.
        if (ospreyServers.isEmpty()) {
            throw new IllegalStateException();
        }
        return ospreyServers.get(0).url;
    }

    public ArrayList<OspreyServer> getOspreys(Context context) {
        return (ArrayList<OspreyServer>) repo.getAll();
    }
}
