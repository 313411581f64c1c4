/*
 * Probes servers over UDP. testServers sends one ping datagram to the echo port of each stored SIP
 * server and stores the round trip as its delay. findSipPorts and findRtpPorts ping every
 * candidate port on the stored sonar servers, one server at a time, and keep the ports that
 * replied within PORT_TIMEOUT. The first server with any replying port decides the result.
 * findSipPort and findRtpPort return the first port of that result or throw PortNotFoundException.
 */
package be.mt.cherry.servers;

import android.content.Context;

import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.model.SipServer;
import be.mt.corelib.model.SonarServer;
import be.mt.corelib.util.DebugLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ServerPingChecker {
	private final String PING_TEXT = "PING";
	public static final int ECHO_PORT = 7;
	/**
	 * In milliseconds; used both as the socket read timeout and as the value testServer returns on
	 * failure.
	 */
	public static final int SERVER_PING_TIMEOUT = 500;
	/**
	 * The first port returned is the first to reply, not the first in these lists, because
	 * available ports are collected in order of arrival.
	 */
	protected static final Integer[] RTP_PORTS = { 5000, 5001, 4000, 4001, 7000, 7001 };
	protected static final Integer[] SIP_PORTS = { 5060, 6060, 1723 };
	/**
	 * Total listening window per server, in milliseconds.
	 */
	protected static final int PORT_TIMEOUT = 1000;

	private DatabaseAccess<SipServer> repoSip;
	private DatabaseAccess<SonarServer> repoSonar;

	public ServerPingChecker(Context context) {
		repoSip = new DatabaseAccess<SipServer>(context, SipServer.class);
		repoSonar = new DatabaseAccess<SonarServer>(context, SonarServer.class);
	}

	public void testServers() {
		ArrayList<SipServer> servers = (ArrayList<SipServer>)repoSip.getAll();
		if (servers != null) {
			for (SipServer server : servers) {
				int result = testServer(server.url, ECHO_PORT);
				// A failed ping still returns SERVER_PING_TIMEOUT (500), which is positive, so
				// unreachable servers are stored with a delay of 500.
				if (result > 0) {
					server.delay = result;
					repoSip.update(server);
				}
			}
		}
	}

	public int findRtpPort() throws PortNotFoundException {
		ArrayList<Integer> ports = findRtpPorts();
		if (ports.isEmpty()) {
			throw new PortNotFoundException();
		} else {
			return ports.get(0);
		}
	}

	public ArrayList<Integer> findRtpPorts() {
		ArrayList<Integer> ports = new ArrayList<Integer>();
		// Adding the list twice makes testPortsForAvailability open two channels per port, so each
		// port gets two probe datagrams. The contains check there keeps duplicate replies out.
		Collections.addAll(ports, RTP_PORTS);
		Collections.addAll(ports, RTP_PORTS);

		ArrayList<SonarServer> servers = (ArrayList<SonarServer>)repoSonar.getAll();
		ArrayList<Integer> availableports = null;
		// test all ports for availability and for each port whose next port is
		// also available, add the original port itself
		// if a port is working on a given server, break out of loop
		for (SipServer server : servers) {
			availableports = testPortsForAvailability(server.url, ports);
			if (!availableports.isEmpty()) {
				break;
			}
		}
		ArrayList<Integer> returnval = new ArrayList<Integer>();
		if (availableports != null) {
			for (Integer port : availableports) {
				// Keeps a port only when the next port also replied. Example: replies from 5000,
				// 5001 and 4000 give [5000], because neither 5002 nor 4001 replied.
				if (availableports.contains(port + 1)) {
					returnval.add(port);
				}
			}
		}
		return returnval;
	}

	public int findSipPort() throws PortNotFoundException {
		ArrayList<Integer> ports = findSipPorts();
		if (ports.isEmpty()) {
			throw new PortNotFoundException();
		} else {
			return ports.get(0);
		}
	}

	public ArrayList<Integer> findSipPorts() {
		ArrayList<Integer> ports = new ArrayList<Integer>();
		Collections.addAll(ports, SIP_PORTS);
		Collections.addAll(ports, SIP_PORTS);

		ArrayList<SonarServer> servers = (ArrayList<SonarServer>)repoSonar.getAll();
		// Starting empty means that no sonar servers, or no replies, yields an empty list.
		ArrayList<Integer> availableports = new ArrayList<Integer>();
		// test all configured ports for availability
		// if a port is working on a given server, break out of loop
		if (servers != null) {
			for (SipServer server : servers) {
				availableports = testPortsForAvailability(server.url, ports);
				if (!availableports.isEmpty()) {
					break;
				}
			}
		}
		return availableports;
	}

	/**
	 * Opens one non-blocking channel per list entry, each bound to an ephemeral local port. Each
	 * channel sends the ping text to the server port and is registered for reads. The selector is
	 * then polled until the deadline, and each reply's source port is recorded as an available
	 * server port.
	 */
	protected ArrayList<Integer> testPortsForAvailability(String serveraddr, List<Integer> ports) {
		ArrayList<Integer> availablePorts = new ArrayList<Integer>();
		ArrayList<DatagramChannel> channels = new ArrayList<DatagramChannel>();
		Selector selector = null;
		try {
			selector = Selector.open();
			for (Integer port : ports) {
				ByteBuffer req = ByteBuffer.wrap(PING_TEXT.getBytes());
				DatagramChannel channel = DatagramChannel.open();
				InetSocketAddress isa = new InetSocketAddress(0);
				channel.socket().bind(isa);
				channel.configureBlocking(false);
				channels.add(channel);
				InetSocketAddress sa = new InetSocketAddress(serveraddr, port);
				channel.send(req, sa);
				SelectionKey clientKey = channel.register(selector, SelectionKey.OP_READ);
				clientKey.attach(new Con());
			}
			// The deadline is checked only between 200 ms selects, so listening lasts the full
			// window, and up to about 200 ms more, even after every port has answered.
			long stop = System.currentTimeMillis() + PORT_TIMEOUT;
			while (System.currentTimeMillis() < stop) {
				selector.select(200);
				Iterator<SelectionKey> iter = selector.selectedKeys().iterator();
				while (iter.hasNext()) {
					SelectionKey key = iter.next();
					iter.remove();
					if (!key.isValid()) {
						continue;
					}
					if (key.isReadable()) {
						DatagramChannel chan = (DatagramChannel)key.channel();
						Con con = (Con)key.attachment();
						// The reply content is never inspected; only the sender's port matters. A
						// reply from a port other than the one pinged is recorded under that other
						// port.
						con.sa = chan.receive(con.req);
						int port = ((InetSocketAddress)con.sa).getPort();
						if (!availablePorts.contains(port)) {
							availablePorts.add(port);
						}
					}
				}
			}
		} catch (IOException e) {
			// An IOException ends the probing early, but ports found before it are still returned.
			// The finally block closes every channel opened so far and then the selector.
			DebugLog.e("IOException during rtp port selection", e);
		} finally {
			for (DatagramChannel channel : channels) {
				try {
					channel.close();
				} catch (IOException e) {
					DebugLog.e("error closing channel", e);
				}
			}
			if (selector != null) {
				try {
					selector.close();
				} catch (IOException e) {
					DebugLog.e("error closing selector", e);
				}
			}
		}
		return availablePorts;
	}

	/**
	 * Per-channel attachment holding a 1024-byte receive buffer and the sender address of the last
	 * reply.
	 */
	class Con {
		ByteBuffer req, resp;
		public SocketAddress sa;

		public Con() {
			req = ByteBuffer.allocate(1024);
		}
	}

	/**
	 * Pings the given server/port and measures the round trip time.
	 * 
	 * @param hostname
	 *            Server address
	 * @param port
	 *            Port on the server address
	 * @return the round trip time in milliseconds, or
	 *         <code>SERVER_PING_TIMEOUT</code> if the ping failed
	 */
	public int testServer(String hostname, int port) {

		DatagramSocket s = null;

		int delay = SERVER_PING_TIMEOUT;
		try {
			s = new DatagramSocket();
			s.setReuseAddress(true);
			// receive blocks for at most this many milliseconds, then throws, leaving delay at its
			// timeout value.
			s.setSoTimeout(delay);
			// receive buffer
			byte[] buffer = new byte[PING_TEXT.getBytes().length];
			DatagramPacket pingReply = new DatagramPacket(buffer, buffer.length);
			byte[] pingReq = PING_TEXT.getBytes();
			DatagramPacket pingRequest = new DatagramPacket(pingReq, pingReq.length, InetAddress.getByName(hostname), port);
			long currentTime = System.currentTimeMillis();
			s.send(pingRequest);
			s.receive(pingReply);
			long newTime = System.currentTimeMillis();
			// Any datagram counts as a reply, and its content is not compared with the request.
			long delayD = (newTime - currentTime);
			// downcasting delay... there should not be any overflow at all
			delay = (int)delayD;
		} catch (SocketException e) {
			DebugLog.e("SocketException while trying to ping " + hostname, e);
		} catch (IOException e) {
			DebugLog.e("IOException while trying to ping " + hostname, e);
		} finally {
			if (s != null) {
				s.close();
			}
		}
		return delay;
	}
}
