package be.mt.corelib.manager;

import android.content.Context;

import be.mt.cherry.servers.Urls;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.helper.VersionHelper;
import be.mt.corelib.jsonrpc.CherryJsonRPCClient;
import be.mt.corelib.jsonrpc.deserializer.KeyholeServerJsonDeserializer;
import be.mt.corelib.jsonrpc.deserializer.SapperServerJsonDeserializer;
import be.mt.corelib.jsonrpc.deserializer.SipServerJsonDeserializer;
import be.mt.corelib.jsonrpc.deserializer.SonarServerJsonDeserializer;
import be.mt.corelib.model.KeyholeServer;
import be.mt.corelib.model.SapperServer;
import be.mt.corelib.model.SipServer;
import be.mt.corelib.model.SonarServer;
import be.mt.corelib.util.DebugLog;
import be.mt.corelib.util.JacksonUtils;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

import org.alexd.jsonrpc.JSONRPCException;

/**
 * Access to the servers list through JSON-RPC
 *
 */
public class ServerListManager extends CherryJsonRPCClient {
    private final Context context;
    /**
     * These values only pick the log tag and the table in cacheServers. Keyhole servers are cached
     * separately by cacheKeyholeServers.
     */
    private static final int SERVER_TYPE_SPEAR = 0;
    private static final int SERVER_TYPE_SONAR = 2;
    private static final int SERVER_TYPE_SAPPER = 3;

    /**
     * Make a new ServerList manager via jsonrpc.
     *
     * @param c        {@link Context} in which we are used.
     * @param username The username for the jsonrpc server
     * @param passHash The password hash for the jsonrpc server
     */
    public ServerListManager(Context c, String username, String passHash) {
        // Unlike the other managers, credentials come from the caller and not from the stored
        // settings.
        super(Urls.get(c).getUrlRpcServers(), VersionHelper.getVersionName(c));
        context = c;
        updateCredentials(username, passHash);
    }

    /**
     * Retrieve the list of new SIP servers for the current user from the JSON-RPC server
     * Cache these servers to the client, if the server list is not empty (aka fetching servers has succeeded)
     *
     * @return a List of {@link SipServer}
     * @throws JSONRPCException when the path could not be called
     */
    public List<SipServer> getSpearServers(String clientVersion, boolean isDebug) throws JSONRPCException {
        // Fetch comes first, then cache. If the call throws, nothing is cached. If it returns an
        // empty or null list, the previously cached servers stay.
        List<SipServer> servers = getSpearServersFromServer(clientVersion, isDebug);
        cacheServers(servers, SERVER_TYPE_SPEAR);

        return servers;


    }

    /**
     * Retrieve the list of new Sonar servers for the current user from the JSON-RPC server
     * Cache these servers to the client, if the server list is not empty (aka fetching servers has succeeded)
     *
     * @return a List of {@link SonarServer}
     * @throws JSONRPCException when the path could not be called
     */
    public List<SonarServer> getSonarServers(String clientVersion, boolean isDebug) throws JSONRPCException {
        List<SonarServer> servers = getSonarServersFromServer(clientVersion, isDebug);
        cacheServers(servers, SERVER_TYPE_SONAR);

        return servers;

    }

    /**
     * Retrieve the list of new Sapper servers for the current user from the JSON-RPC server
     * Cache these servers to the client, if the server list is not empty (aka fetching servers has succeeded)
     *
     * @return a List of {@link SapperServer}
     * @throws JSONRPCException when the path could not be called
     */
    public List<SapperServer> getSapperServers(String clientVersion, boolean isDebug) throws JSONRPCException {
        List<SapperServer> servers = getSapperServersFromServer(clientVersion, isDebug);
        cacheServers(servers, SERVER_TYPE_SAPPER);

        return servers;

    }

    /**
     * Retrieve the list of new Keyhole servers for the current user from the JSON-RPC server
     * Cache these servers to the client, if the server list is not empty (aka fetching servers has succeeded)
     *
     * @return a List of {@link KeyholeServer}
     * @throws JSONRPCException when the path could not be called
     */
    public List<KeyholeServer> getKeyholeServers(String clientVersion, boolean isDebug) throws JSONRPCException {
        // Keyhole servers have their priority overwritten with 1 before they are cached.
        List<KeyholeServer> servers = getKeyHoleServersFromServer(clientVersion, isDebug);
        cacheKeyholeServers(servers);

        return servers;

    }

    private List<SipServer> getSpearServersFromServer(String clientVersion, boolean isDebug) throws JSONRPCException {
        Object[] params = createParams(clientVersion, isDebug);

        String spearsString = callStringWrapped("whl.getSpearServers", params);

        // Each server type is parsed by its own deserializer, registered for its class.
        List<SipServer> servers = JacksonUtils.toList(spearsString, new TypeReference<List<SipServer>>() {
        }, new SipServerJsonDeserializer(), SipServer.class);

        return servers;
    }

    private List<SonarServer> getSonarServersFromServer(String clientVersion, boolean isDebug) throws JSONRPCException {
        Object[] params = createParams(clientVersion, isDebug);

        String sonarsString = callStringWrapped("whl.getSonarServers", params);

        List<SonarServer> servers = JacksonUtils.toList(sonarsString, new TypeReference<List<SonarServer>>() {
        }, new SonarServerJsonDeserializer(), SonarServer.class);

        return servers;
    }

    private List<SapperServer> getSapperServersFromServer(String clientVersion, boolean isDebug) throws JSONRPCException {
        Object[] params = createParams(clientVersion, isDebug);

        String sapperString = callStringWrapped("whl.getSapperServers", params);

        List<SapperServer> servers = JacksonUtils.toList(sapperString, new TypeReference<List<SapperServer>>() {
        }, new SapperServerJsonDeserializer(), SapperServer.class);

        return servers;
    }

    private List<KeyholeServer> getKeyHoleServersFromServer(String clientVersion, boolean isDebug) throws JSONRPCException {
        Object[] params = createParams(clientVersion, isDebug);
        String keyholeString = callStringWrapped("whl.getKeyholeServers", params);

        List<KeyholeServer> servers = JacksonUtils.toList(keyholeString, new TypeReference<List<KeyholeServer>>() {
        }, new KeyholeServerJsonDeserializer(), KeyholeServer.class);

        return servers;
    }

    private Object[] createParams(String clientVersion, boolean isDebug) {
        // Positional parameters: username, password hash, client version, debug flag.
        Object[] params = {username, passHash, clientVersion, isDebug};
        return params;
    }

    /**
     * Because the list is typed "? extends SipServer", Sonar and Sapper lists can be passed. Type
     * has to match the element class, or the casts below throw ClassCastException. A type not
     * listed does nothing except log when the list is empty.
     */
    private void cacheServers(List<? extends SipServer> servers, int type) {
        // The tag is used only in the error log line.
        String logTag = "";
        switch (type) {
            case SERVER_TYPE_SPEAR:
                logTag = "Spear";
                break;
            case SERVER_TYPE_SONAR:
                logTag = "Sonar";
                break;
            case SERVER_TYPE_SAPPER:
                logTag = "Sapper";
                break;
            default:
                break;
        }

        // A table is cleared only when replacement rows exist, so a failed fetch never empties the
        // cache.
        if (servers != null && !servers.isEmpty()) {
            /* clear the current spear/sonar/sapper DB */
            switch (type) {
                case SERVER_TYPE_SPEAR:
                    new DatabaseAccess<>(context, SipServer.class).deleteAll();
                    break;
                case SERVER_TYPE_SONAR:
                    new DatabaseAccess<>(context, SonarServer.class).deleteAll();
                    break;
                case SERVER_TYPE_SAPPER:
                    new DatabaseAccess<>(context, SapperServer.class).deleteAll();
                    break;
                default:
                    break;
            }

            /* and insert the new servers */
            for (SipServer server : servers) {
                switch (type) {
                    case SERVER_TYPE_SPEAR:
                        new DatabaseAccess<>(context, SipServer.class).create(server);
                        break;
                    case SERVER_TYPE_SONAR:
                        new DatabaseAccess<>(context, SonarServer.class).create((SonarServer) server);
                        break;
                    case SERVER_TYPE_SAPPER:
                        new DatabaseAccess<>(context, SapperServer.class).create((SapperServer) server);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // For example, an empty Sonar result logs "getSonarServersReturned nothing" without a
            // separator, because the tag is inserted directly.
            DebugLog.e("get" + logTag + "Servers returned nothing");
        }
    }

    /**
     * The table is replaced only for a non-empty list. An empty or null list only logs and keeps
     * the stored servers.
     */
    private void cacheKeyholeServers(List<KeyholeServer> servers) {
        if (servers != null && !servers.isEmpty()) {
			/* clear the current Keyhole DB */
            DatabaseAccess<KeyholeServer> repo = new DatabaseAccess<>(context, KeyholeServer.class);
            repo.deleteAll();

			/* and insert the new servers */
            for (KeyholeServer server : servers) {
				/* give every server the same priority */
                server.priority = 1;
                repo.create(server);
            }
        } else {
            DebugLog.e("getKeyholeServers returned nothing");
        }
    }
}
