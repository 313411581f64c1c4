package be.mt.corelib.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The osprey list: versions maps an app version to a server key, servers maps that key to hosts.
 * Both maps start empty and are filled by the caller.
 */
public class OspreyServerList {

    private final Map<String, String> mVersions = new HashMap<String, String>();
    private final Map<String, List<String>> mServers = new HashMap<String, List<String>>();

    public Map<String, String> getVersions() {
        return mVersions;
    }

    public Map<String, List<String>> getServers() {
        return mServers;
    }
}
