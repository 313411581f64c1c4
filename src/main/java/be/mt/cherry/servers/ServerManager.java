/*
 * Contract for walking an ordered list of SIP servers: read the current one, advance past it,
 * restart, save changes and refresh the stored server lists.
 */
package be.mt.cherry.servers;

import be.mt.corelib.model.SipServer;

public interface ServerManager {
	public SipServer getCurrentServer();

	public boolean hasMoreServers();

	public SipServer moveToNextServer();

	public void reset();

	public void updateServer(SipServer server);

	public int getServerCount();

	public void updateServerList();
}
