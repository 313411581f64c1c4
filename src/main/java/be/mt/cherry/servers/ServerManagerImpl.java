/*
 * Holds an in-memory queue of SIP servers loaded from the local database, sorted and optionally
 * shuffled. The head of the queue is the current server, and moveToNextServer discards it.
 * getCurrentServer reloads the queue from the database when it has run empty, and reset always
 * reloads it. updateServerList asks ServerListManager for the spear, keyhole, sapper and sonar
 * lists, each in its own try, so one failed RPC does not stop the others. It does not touch the
 * queue itself.
 */
package be.mt.cherry.servers;

import android.content.Context;

import be.mt.cherry.R;
import be.mt.cherry.util.CherryUtils;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.helper.VersionHelper;
import be.mt.corelib.manager.ServerListManager;
import be.mt.corelib.model.KeyholeServer;
import be.mt.corelib.model.SipServer;
import be.mt.corelib.model.SonarServer;
import be.mt.corelib.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;

import org.alexd.jsonrpc.JSONRPCException;

public class ServerManagerImpl implements ServerManager {
	/**
	 * Passed unchanged as the last argument of every server-list request.
	 */
	private boolean DEBUG_SERVERS = false;
	/**
	 * Read from a boolean resource. When true, the sorted order is replaced by a random one.
	 */
	private boolean randomizeSpearServers;

	private DatabaseAccess<SipServer> repoSip;
	private DatabaseAccess<SonarServer> repoSonar;
	private DatabaseAccess<KeyholeServer> repoKeyhole;
	private ArrayList<SipServer> servers;
	private final Context context;

	/**
	 * Creates a new <code>ServerManagerImpl</code> using the given
	 * <code>Context</code>.
	 * 
	 * @param context
	 *            The context in which this manager will be used.
	 */
	public ServerManagerImpl(Context context) {
		this.context = context;
		repoSip = new DatabaseAccess<SipServer>(context, SipServer.class);
		repoSonar = new DatabaseAccess<SonarServer>(context, SonarServer.class);
		repoKeyhole = new DatabaseAccess<KeyholeServer>(context, KeyholeServer.class);
		randomizeSpearServers = context.getResources().getBoolean(R.bool.config_feature_randomize_spear_servers);
		servers = getSortedSipServers();
	}

	public SipServer getCurrentServer() {
		SipServer result;
		// An empty queue triggers a reload. The recursive call runs only when the reload is
		// non-empty, so it goes at most one level deep and returns the new head.
		if (servers.isEmpty()) {
			servers = getSortedSipServers();
			if (!servers.isEmpty()) {
				result = getCurrentServer();
			} else {
				result = null;
			}
		} else {
			result = servers.get(0);
		}
		return result;
	}

	public boolean hasMoreServers() {
		// True while the queue still holds the current server, not only when another server
		// follows it.
		return servers.size() > 0;
	}

	/**
	 * Removes the head and returns the new head, or null once nothing remains. Example: with the
	 * queue [A, B], the first call returns B and the second returns null, leaving the queue empty.
	 * A later getCurrentServer then reloads [A, B].
	 */
	public SipServer moveToNextServer() {
		SipServer result = null;
		if (servers.size() != 0) {
			servers.remove(0);
			if (servers.size() != 0) {
				result = servers.get(0);
			}
		}
		return result;
	}

	/**
	 * Restarts from the first server of a fresh database load.
	 */
	public void reset() {
		servers.clear();
		servers = getSortedSipServers();
	}

	public void updateServer(SipServer currentServer) {
		repoSip.update(currentServer);
	}

	public int getServerCount() {
		return servers.size();
	}

	/**
	 * Each fetch builds its own ServerListManager from the stored username and password hash, and
	 * logs a JSONRPCException without rethrowing it. Stored changes reach the queue only after
	 * reset or after the queue runs empty.
	 */
	public void updateServerList() {
		fetchSpearServers();
		fetchKeyholeServers();
		fetchSapperServers();
		fetchSonarServers();
	}

	private void fetchSpearServers() {
		ServerListManager mgr = new ServerListManager(context, CherryUtils.getUsername(context), CherryUtils.getUsernamePasswordHash(context));
		try {
			mgr.getSpearServers(VersionHelper.getVersionNumber(context), DEBUG_SERVERS);
		} catch (JSONRPCException e) {
			DebugLog.e("Error fetching list of spear servers", e);
		}
	}

	private void fetchSapperServers() {
		ServerListManager mgr = new ServerListManager(context, CherryUtils.getUsername(context), CherryUtils.getUsernamePasswordHash(context));
		try {
			mgr.getSapperServers(VersionHelper.getVersionNumber(context), DEBUG_SERVERS);
		} catch (JSONRPCException e) {
			DebugLog.e("Error fetching list of sapper servers", e);
		}
	}

	private void fetchSonarServers() {
		ServerListManager mgr = new ServerListManager(context, CherryUtils.getUsername(context), CherryUtils.getUsernamePasswordHash(context));
		try {
			mgr.getSonarServers(VersionHelper.getVersionNumber(context), DEBUG_SERVERS);
		} catch (JSONRPCException e) {
			DebugLog.e("Error fetching list of sonar servers", e);
		}
	}

	private void fetchKeyholeServers() {
		ServerListManager mgr = new ServerListManager(context, CherryUtils.getUsername(context), CherryUtils.getUsernamePasswordHash(context));
		try {
			mgr.getKeyholeServers(VersionHelper.getVersionNumber(context), DEBUG_SERVERS);
		} catch (JSONRPCException e) {
			DebugLog.e("Error fetching list of keyhole servers", e);
		}
	}

	/**
	 * Checks if all information required to run a client is present.
	 * 
	 * @return <b>true</b> if sane, <b>false</b> if not.
	 */
	public boolean isSane() {
		boolean result;
		// Only stored SIP servers are checked. Keyhole and sonar lists are not looked at.
		if (repoSip.getAll().isEmpty()) {
			DebugLog.e("Not sane: no sipservers found");
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Returns the first keyhole server in database order, not in sorted order, and throws
	 * IllegalStateException when none is stored.
	 */
	public String getKeyholeServerUrl() {
		ArrayList<KeyholeServer> servers = (ArrayList<KeyholeServer>)repoKeyhole.getAll();
		int size = servers.size();
		if (size > 0) {
			return servers.get(0).url;
		} else {
			throw new IllegalStateException("attempting to contact XMPP server while none is configured");
		}
	}

	public ArrayList<SipServer> getSortedSipServers() {
		ArrayList<SipServer> result = (ArrayList<SipServer>)repoSip.getAll();
		if (result == null) {
			result = null;
		} else {
			// With randomization on, the shuffle that follows discards the effect of this sort.
			Collections.sort(result);
			if(randomizeSpearServers)
			{
				Collections.shuffle(result);	
			}
		}
		return result;
	}

	public ArrayList<KeyholeServer> getSortedKeyholeServers() {
		ArrayList<KeyholeServer> result = (ArrayList<KeyholeServer>)repoKeyhole.getAll();
		Collections.sort(result);
		return result;
	}
}
