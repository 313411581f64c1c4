/*
 * Keeps an XMPP connection to a keyhole server for presence and messaging and passes incoming
 * messages to registered listeners. Enabling starts a dedicated handler thread that runs the
 * connect task; a failed connect schedules another attempt ten seconds later, and a connection
 * closed on error posts one at once, because the library's own reconnection is turned off.
 * Provisioning refreshes the keyhole server list and then enabling follows, while sync refreshes
 * that list only when a pull is due. Roster addresses are tracked in a set replaced on each
 * change, and the send and roster methods expect a connection to exist already.
 */
package be.mt.corelib.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import be.mt.cherry.util.CherryUtils;
import be.mt.corelib.activity.PersencingWakeupTest;
import be.mt.corelib.auth.AuthException;
import be.mt.corelib.auth.AuthManager;
import be.mt.corelib.auth.token.KeyholeToken;
import be.mt.corelib.provisioning.Provisionable;
import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.corelib.provisioning.ProvisioningManager;
import be.mt.corelib.remote.RemoteApiProvider;
import be.mt.corelib.sync.Syncable;
import be.mt.corelib.util.DebugLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.SocketFactory;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.FromContainsFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.proxy.ProxyInfo;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Manager for presencing.
 */
public class MessageManager implements Provisionable, Syncable {

    /**
     * Bare address treated as the system sender: its messages go to onSystemReceived and can carry
     * wakeup commands. It is compared case-insensitively.
     */
    private static final String SYSTEM_USER = "system@messaging.example";

    private static final int XMPP_PORT = 5222;

    private static final String XMPP_SERVICE_NAME = "messaging.example";

    private final AuthManager mAuthManager;
    private final KeyholeHelper mKeyholeProvider;
    /**
     * Replaced on every connect attempt and null before the first one; getPresence, sendMessage
     * and the roster edit methods use it without a null check.
     */
    private XMPPConnection mConnection;
    /**
     * Bound in start to the handler thread's looper, so every connect attempt and retry runs on
     * that one thread.
     */
    private Handler mHandler;
    /**
     * Also read by the connect task on the handler thread, so a retry queued before disabling does
     * nothing.
     */
    private boolean mEnabled = false;
    private final Context mContext;
    /**
     * Copy-on-write so packet callbacks can iterate over listeners while other threads add or
     * remove them.
     */
    private final List<MessageListener> mListeners = new CopyOnWriteArrayList<>();
    private HandlerThread mThread;
    /**
     * Built from roster listener callbacks and replaced with a new set on each change rather than
     * edited in place, so a reader holding the old reference sees a collection that does not
     * change under it.
     */
    private Collection<String> mEntries;

    private Runnable mConnectTask = new Runnable() {
        @Override
        public void run() {
            if (mEnabled) {
                try {
                    connect();
                } catch (IOException e) {
                    // Retries every 10 seconds (10 * 1000 ms) for as long as connect keeps failing
                    // and the manager stays enabled.
                    mHandler.postDelayed(mConnectTask, 10 * 1000);
                }
            }
        }
    };
    private RosterListener mRosterListener = new RosterListener() {
        @Override
        public void entriesAdded(Collection<String> addresses) {
            DebugLog.i(DebugLog.LogCategory.PRESENCING, "Presence entriesAdded: " + addresses);
            // A LinkedHashSet keeps insertion order and drops duplicates, so adding an address
            // already present leaves the set the same size.
            final Collection<String> entries = (mEntries == null) ? new LinkedHashSet<String>() : new LinkedHashSet<>(mEntries);
            entries.addAll(addresses);
            mEntries = entries;
        }

        @Override
        public void entriesDeleted(Collection<String> addresses) {
            DebugLog.i(DebugLog.LogCategory.PRESENCING, "Presence entriesDeleted: " + addresses);
            // Deletions that arrive before any addition have nothing to remove and are ignored.
            if (mEntries != null) {
                final Collection<String> entries = new LinkedHashSet<>(mEntries);
                entries.removeAll(addresses);
                mEntries = entries;
            }
        }

        @Override
        public void entriesUpdated(Collection<String> addresses) {
            DebugLog.i(DebugLog.LogCategory.PRESENCING, "Presence entriesUpdated: " + addresses);
        }

        @Override
        public void presenceChanged(Presence presence) {
            DebugLog.i(DebugLog.LogCategory.PRESENCING, "Presence changed: " + presence.getFrom() + " " + presence);
        }
    };
    private ConnectionListener mConnectionListener = new ConnectionListener() {
        @Override
        public void connectionClosed() {
            DebugLog.i(DebugLog.LogCategory.XMPP, "ConnectionListener.connectionClosed");
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            DebugLog.i(DebugLog.LogCategory.XMPP, "ConnectionListener.connectionClosedOnError");
            // With library reconnection disabled, this is the only automatic reconnect path; a
            // normal connectionClosed does not reconnect.
            mHandler.post(mConnectTask);
        }

        @Override
        public void reconnectingIn(int seconds) {
            DebugLog.i(DebugLog.LogCategory.XMPP, "ConnectionListener.reconnectingIn");
        }

        @Override
        public void reconnectionFailed(Exception e) {
            DebugLog.i(DebugLog.LogCategory.XMPP, "ConnectionListener.reconnectionFailed");
        }

        @Override
        public void reconnectionSuccessful() {
            DebugLog.i(DebugLog.LogCategory.XMPP, "ConnectionListener.reconnectionSuccessful");
        }
    };

    public MessageManager(AuthManager authManager, Context c, RemoteApiProvider remote) {
        mAuthManager = authManager;
        mContext = c;
        mKeyholeProvider = new KeyholeHelper(c, remote);
    }

    /**
     * @return true if the presencing is enabled, otherwise false
     */
    public synchronized boolean getEnabled() {
        return mEnabled;
    }

    /**
     * Set the presencing enable state. If true is passed, it will be enabled, otherwise it gets disabled.
     *
     * @param enabled the new enable state
     */
    public synchronized void setEnabled(boolean enabled) {
        // Calls with the current value do nothing, so start never runs twice without a stop in
        // between and stop never runs before start.
        if (mEnabled != enabled) {
            mEnabled = enabled;
            if (mEnabled) {
                start();
            } else {
                stop();
            }
        }
    }

    public void addMessageListener(MessageListener listener) {
        mListeners.add(listener);
    }

    public void removeMessageListener(MessageListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Returns the entries from the roster, or null if there is no connection or roster.
     *
     * @return the collection of roster entries
     */
    public Collection<RosterEntry> getRosterEntries() {
        return mConnection == null || mConnection.getRoster() == null ? null : mConnection.getRoster().getEntries();
    }

    /**
     * Unlike getRosterEntries, this reads the locally tracked addresses and returns an empty array
     * instead of null when none are known.
     */
    public String[] getRosterEntriesStrings() {
        String[] result = (mEntries == null) ? new String[0] : new String[mEntries.size()];
        return (mEntries == null) ? result : mEntries.toArray(result);
    }

    /**
     * Returns the presence information for this user
     *
     * @param user the user to request presence for
     * @return the presence information for this user
     */
    public Presence getPresence(String user) {
        return mConnection.getRoster().getPresence(user);
    }

    /**
     * Sends a message
     *
     * @param user    the recipient of the message
     * @param subject the subject of the message
     * @param message the body of the message
     */
    public void sendMessage(String user, String subject, String message) {
        Message msg = new Message(user + "@" + XMPP_SERVICE_NAME, Message.Type.chat);
        msg.setSubject(subject);
        msg.setBody(message);
        mConnection.sendPacket(msg);
    }

    /**
     * Adds a roster entry on the server
     *
     * @param entry the roster entry
     * @throws XMPPException in case the entry could not be created
     */
    public void addRosterEntry(String entry) throws XMPPException {
        // The address doubles as the entry's display name, and the entry is put in no groups.
        mConnection.getRoster().createEntry(entry, entry, null);
    }

    public void removeRosterEntry(RosterEntry entry) throws XMPPException {
        mConnection.getRoster().removeEntry(entry);
    }

    /**
     * Starts the connection thread and connects.
     */
    private void start() {
        mThread = new HandlerThread("Presencing_connection");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        mHandler.post(mConnectTask);
    }

    /**
     * Stops connecting, and disconnects.
     */
    private void stop() {
        // Pending connect tasks are removed before the thread quits so no retry runs later; an
        // attempt already running on the thread finishes first.
        mHandler.removeCallbacks(mConnectTask);
        mThread.quit();
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }

    private ConnectionConfiguration getConfiguration() throws IOException {
        final String server = getKeyHoleServer();
        final String serviceName = XMPP_SERVICE_NAME;

        final ConnectionConfiguration result = new ConnectionConfiguration(server,
                                                                           XMPP_PORT,
                                                                           serviceName,
                                                                           ProxyInfo.forDefaultProxy());
        result.setCompressionEnabled(false);
        result.setSASLAuthenticationEnabled(true);
        // Library reconnection is off because reconnects are driven by the connect task and
        // connectionClosedOnError instead.
        result.setReconnectionAllowed(false);
        // TLS is required, so a server that cannot negotiate it makes connect fail and the attempt
        // is retried.
        result.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        result.setSocketFactory(SocketFactory.getDefault());
        return result;
    }

    /**
     * @return the keyhole server
     * @throws IOException when no server is known yet, so the connect task tries again later
     */
    private String getKeyHoleServer() throws IOException {
        final List<String> servers = mKeyholeProvider.getServers();
        // The IOException makes the connect task retry in 10 seconds, by which time provisioning
        // or sync may have filled the list.
        if (servers.isEmpty()) {
            throw new IOException("no keyhole server");
        }
        // Only the first server in the list is ever used.
        return servers.get(0);
    }

    private void connect() throws IOException {
        try {
            DebugLog.i(DebugLog.LogCategory.PRESENCING, "Connecting...");
            // The token is obtained before any network work, so an auth failure skips connecting
            // and goes to the AuthException handler.
            KeyholeToken credentials = mAuthManager.getAuthToken(KeyholeToken.class);
            mConnection = new XMPPConnection(getConfiguration());
            mConnection.connect();
            // The listener is added only after connect returns, so a failure during connect itself
            // arrives as an exception, not through connectionClosedOnError.
            mConnection.addConnectionListener(mConnectionListener);
            final Roster roster = mConnection.getRoster();
            // accept_all makes the roster accept every incoming subscription request without
            // asking.
            roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
            roster.addRosterListener(mRosterListener);

            mConnection.addPacketListener(new PacketListener() {
                @Override
                public void processPacket(Packet packet) {
                    // The cast relies on the Message type filter this listener is registered with.
                    final Message message = (Message) packet;
                    final String from = message.getFrom();
                    // parseBareAddress strips the resource, so a message from the system address
                    // with any resource still counts as a system message.
                    final boolean system = SYSTEM_USER.equalsIgnoreCase(StringUtils.parseBareAddress(from));
                    final String subject = message.getSubject();
                    final String body = message.getBody();
                    for (MessageListener messageListener : mListeners) {
                        if (system) {
                            messageListener.onSystemReceived(subject, body);
                        } else {
                            messageListener.onMessageReceived(from, subject, body);
                        }
                    }
                    // When at least one listener is registered, every message also starts the
                    // wakeup activity, with FLAG_ACTIVITY_NEW_TASK because the context may not be
                    // an activity.
                    if (!mListeners.isEmpty()) {
                        Intent i = new Intent(mContext, PersencingWakeupTest.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                    }
                }
            }, new PacketTypeFilter(Message.class));

            // for ALR
            mConnection.addPacketListener(new PacketListener() {
                @Override
                public void processPacket(Packet packet) {
                    final String sender = packet.getFrom();
                    // FromContainsFilter matches any sender containing the system address, so this
                    // exact bare-address comparison drops senders that merely include it.
                    if (sender == null || !SYSTEM_USER.equalsIgnoreCase(StringUtils.parseBareAddress(sender))) {
                        return;
                    }
                    if (!(packet instanceof Message)) {
                        String from = packet.getFrom();
                        DebugLog.i(DebugLog.LogCategory.PRESENCING,
                                   "--------ALR message from " + from + ":\n " + packet.toXML());
                        return;
                    }
                    Message msg = (Message) packet;
                    DebugLog.i(DebugLog.LogCategory.PRESENCING,
                               "ALR message: " + msg.getSubject() + ", '" + msg.getBody() + "' from " + msg.getFrom());
                    // A system message with subject wakeup carries a number in its body, passed to
                    // configureForIncomingCallAndStartCall; the same message also reaches
                    // listeners through onSystemReceived in the first listener.
                    if ("wakeup".equals(msg.getSubject())) {
                        final String number = msg.getBody();
                        CherryUtils.configureForIncomingCallAndStartCall(mContext, number);
                    }
                }
            }, new FromContainsFilter(SYSTEM_USER));

            // Debug logging of every received packet
            PacketFilter packetFilter = new PacketTypeFilter(Packet.class);
            mConnection.addPacketListener(new PacketListener() {
                @Override
                public void processPacket(Packet packet) {
                    if (!(packet instanceof Message)) {
                        String from = packet.getFrom();
                        DebugLog.i(DebugLog.LogCategory.PRESENCING,
                                   "-------Unknown packet received from " + from + ":\n " + packet.toXML());
                        return;
                    }
                    Message msg = (Message) packet;
                    DebugLog.i(DebugLog.LogCategory.PRESENCING, "---------Message received: " + msg.getSubject() +
                                                                ", '" + msg.getBody() + "' from " +
                                                                msg.getFrom());

                }
            }, packetFilter);

            // Every listener is registered before login, so packets the server sends right after
            // authentication are already dispatched.
            mConnection.login(credentials.getUsername(), credentials.getPassword(), credentials.getResource());
            // In XMPP, contacts see the session as unavailable until an available presence is sent
            // after login.
            Presence presence = new Presence(Presence.Type.available);
            presence.setStatus("I’m available");
            mConnection.sendPacket(presence);

            DebugLog.i(DebugLog.LogCategory.PRESENCING, "Connection OK!");
        } catch (final XMPPException e) {
            e.printStackTrace();
            // The half-open connection is closed before the retry, since the next attempt creates
            // a new connection object.
            if (mConnection != null) {
                mConnection.disconnect();
            }
            throw new IOException();
        } catch (final AuthException e) {
            // The cached token is dropped so the next attempt asks for a new one; both failure
            // kinds end as IOException, which makes the connect task schedule a retry.
            mAuthManager.invalidateAuthToken(KeyholeToken.class);
            throw new IOException();
        }
    }

    @Override
    public void onProvisioning(ProvisioningManager p) throws ProvisioningException, IOException {
        try {
            // On provisioning, refresh the keyhole servers, to make sure we are able to connect
            mKeyholeProvider.refreshServers(mAuthManager);
        } catch (final AuthException e) {
            // An auth failure becomes a ProvisioningException carrying the auth manager's intent;
            // IOException from the fetch passes through unchanged.
            throw new ProvisioningException(mAuthManager.getIntent());
        }
    }

    @Override
    public void onProvisioned(ProvisioningManager p) throws ProvisioningException, IOException {
        // Enable the service
        setEnabled(true);
    }

    @Override
    public void onReset(ProvisioningManager p) {
        // Nothing
    }

    @Override
    public void sync(AuthManager authManager) throws AuthException, IOException {
        // Just sync the keyhole provider
        mKeyholeProvider.sync(authManager);
    }
}
