/*
 * Owns one Smack XMPP connection. connect builds a TLS-enabled configuration, opens the socket,
 * attaches the presence and wakeup packet listeners and a connection listener, then logs in.
 * Failures and error closes never reconnect directly: they post reconnectRunnable on mHandler,
 * which calls back into the ReconnectionListener so the owner decides whether to call connect
 * again. mConnectionAttempts grows on every connect call and resets after a successful login, and
 * getReconnectionInterval turns it into the retry delay. Every Runnable runs on the thread whose
 * Looper mHandler was created on, and each is removed before being re-posted so at most one copy
 * is pending.
 */
package be.mt.corelib.xmpp;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import be.mt.cherry.R;
import be.mt.cherry.presence.CherryPrivacyListManager;
import be.mt.cherry.presence.RegisterPrivateData;
import be.mt.cherry.presence.UnregisterPrivateData;
import be.mt.cherry.util.CherryUtils;
import be.mt.corelib.util.DebugLog;

import java.io.File;

import javax.net.SocketFactory;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.proxy.ProxyInfo;
import org.jivesoftware.smackx.PrivateDataManager;

public class XmppConnectionManager
{
    private Context mContext;
    /**
     * Counts connect calls since the last successful login and drives getReconnectionInterval.
     */
    private int mConnectionAttempts;
    /**
     * Created in the constructor, so it posts to the Looper of the thread that built this manager,
     * and that thread must have a Looper.
     */
    private Handler mHandler;
    private ReconnectionListener mReconnectionListener;
    /**
     * Replaced by each connect call and never set back to null, so after disconnect the query
     * methods report the old connection's state.
     */
    private XMPPConnection mConnection;
    private PacketListener mPresencePacketListener;
    private PacketListener mWakeUpPacketListener;

    /**
     * Posted immediately by resetDisableIncomingPrecenceTimer to let presence stanzas through the
     * privacy list again.
     */
    private final Runnable enableIncomingPresencesRunnable = new Runnable()
    {
        public void run()
        {
            CherryPrivacyListManager plManager = new CherryPrivacyListManager();
            plManager.enableIncomingPresenceMessages(mConnection);
        }
    };

    /**
     * Posted with a delay to block incoming presences once the timer runs out.
     */
    private final Runnable disableIncomingPresencesRunnable = new Runnable()
    {
        public void run()
        {
            CherryPrivacyListManager plManager = new CherryPrivacyListManager();
            plManager.disableIncomingPresenceMessages(mConnection);
        }
    };

    /**
     * Hands the actual reconnect to the owner; the manager never calls connect itself.
     */
    private final Runnable reconnectRunnable = new Runnable()
    {
        public void run()
        {
            mReconnectionListener.onShouldReconnect();
        }
    };

    /**
     * Keeps the registration alive: a live session resends, which reschedules this in 20 minutes,
     * otherwise the owner is asked to reconnect.
     */
    private final Runnable resendRegistrationRunnable = new Runnable()
    {
        public void run()
        {
            if (isAuthenticated())
            {
                sendRegistrationId();
            }
            else
            {
                mReconnectionListener.onShouldReconnect();
            }
        }
    };


    /**
     * Implemented by the owner, which is expected to call connect again when asked.
     */
    public interface ReconnectionListener
    {
        public void onShouldReconnect();
    }

    /**
     * Constructor
     *
     * @param context              a context used to read resources and settings
     * @param reconnectionListener the listener
     */
    public XmppConnectionManager(Context context, ReconnectionListener reconnectionListener, PacketListener packetListener , PacketListener wakeupPacketListener)
    {
        mContext = context;
        mConnectionAttempts = 0;
        mHandler = new Handler();
        mReconnectionListener = reconnectionListener;
        mWakeUpPacketListener = wakeupPacketListener;
        mPresencePacketListener = packetListener;
    }


    /**
     * connect to the xmpp server
     *
     * @param host     hostname or ip address of the server
     * @param user     username
     * @param password password
     * @param resource resource
     */
    public void connect(String host, String user, String password, String resource)
    {

        try
        {
            // Counted before any work, so a failure in this call already raises the delay logged
            // below; for example the sixth failing call in a row sees 6 and waits one hour instead
            // of 20 seconds.
            mConnectionAttempts++;
            // host is the address dialled on port 5222, while the XMPP service name is fixed.
            ConnectionConfiguration config = new ConnectionConfiguration(host, 5222, "chat.example", ProxyInfo.forDefaultProxy());
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
            config.setSocketFactory(SocketFactory.getDefault());
            // Smack's own automatic reconnection is turned off; retries go through
            // reconnectRunnable instead.
            config.setReconnectionAllowed(false);
            // API 14 and later read the system CA store directly, so no path or password is
            // needed; older versions use a BKS file named by javax.net.ssl.trustStore or, if that
            // is unset, java.home/etc/security/cacerts.bks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                config.setTruststoreType("AndroidCAStore");
                config.setTruststorePassword(null);
                config.setTruststorePath(null);
            }
            else
            {
                config.setTruststoreType("BKS");
                String path = System.getProperty("javax.net.ssl.trustStore");
                if (path == null)
                    path = System.getProperty("java.home") + File.separator + "etc" + File.separator + "security"
                            + File.separator + "cacerts.bks";
                config.setTruststorePath(path);
            }

            mConnection = new XMPPConnection(config);
            mConnection.connect();
            // Presence stanzas are delivered only when the presencing feature flag is on; the
            // wakeup listener below is always added.
            if (mContext.getResources().getBoolean(R.bool.config_feature_presencing))
            {
                // add our presence packet listener
                mConnection.addPacketListener(mPresencePacketListener, new PacketTypeFilter(Presence.class));
            }
            // add our wakeup listener
            mConnection.addPacketListener(mWakeUpPacketListener, new WakeupPacketFilter());

            // An IllegalStateException here is turned into XMPPException so the catch below
            // disconnects and schedules a retry like any other connection failure.
            try
            {
                mConnection.addConnectionListener(new XMPPConnectionListener());
            }
            catch (IllegalStateException e)
            {
                mConnection.disconnect();
                throw new XMPPException();
            }

            mConnection.login(user, password, resource);
            // Only a completed login clears the backoff counter.
            mConnectionAttempts = 0;
        }
        catch (XMPPException e)
        {
            DebugLog.e(DebugLog.CATEGORY_XMPP, "error connecting to host", e);
            DebugLog.e(DebugLog.CATEGORY_XMPP, "retrying in " + (getReconnectionInterval() / 1000) + " seconds");
            // Closes the half-open connection from this attempt before a retry is queued.
            if (mConnection != null)
            {
                mConnection.disconnect();
            }
            // Removing first keeps a single pending retry even when connect fails repeatedly.
            mHandler.removeCallbacks(reconnectRunnable);
            mHandler.postDelayed(reconnectRunnable, getReconnectionInterval());
        }
        catch (Exception e)
        {
            // Other exceptions are only logged: no retry is posted and mConnectionAttempts stays
            // raised.
            DebugLog.e(DebugLog.CATEGORY_XMPP, "error", e);
        }
    }


    /**
     * disconnect xmpp connection and remove callbacks
     */
    public void disconnect()
    {
        // Cancels pending reconnects and registration resends so nothing restarts the session
        // after disconnect; the presence timer runnables stay scheduled.
        if (mHandler != null)
        {
            mHandler.removeCallbacks(reconnectRunnable);
            mHandler.removeCallbacks(resendRegistrationRunnable);
        }

        if (mConnection != null)
        {
            try
            {
                mConnection.disconnect();
            }
            catch (Exception e)
            {
                // Errors while closing are logged and swallowed, so disconnect never throws from
                // here.
                DebugLog.e(DebugLog.CATEGORY_XMPP, "exception when disconnecting xmpp connection" + e);
            }
        }

    }

    public boolean isConnected()
    {
        return mConnection != null && mConnection.isConnected();
    }

    public String getUser()
    {
        return mConnection != null ? mConnection.getUser() : null;
    }

    public boolean isAuthenticated()
    {
        // Also requires an open socket, so a dropped session reports false even if it had logged
        // in.
        return mConnection != null && mConnection.isConnected() && mConnection.isAuthenticated();
    }

    public void sendPacket(Presence presence)
    {
        // Presences sent while disconnected are silently dropped.
        if (mConnection != null && mConnection.isConnected())
        {
            mConnection.sendPacket(presence);
        }
    }

    public Roster getRoster()
    {
        return mConnection != null ? mConnection.getRoster() : null;
    }

    /**
     * @return the next reconnection interval
     */
    public long getReconnectionInterval()
    {
        // Returns milliseconds: 20 000 while the counter is five or less, 3 600 000 (one hour)
        // once it exceeds five.
        return mConnectionAttempts > 5 ? 60 * 60 * 1000 : 20 * 1000;
    }

    public void resetDisableIncomingPrecenceTimer()
    {
        // Enable is posted, not run inline, so it runs on the handler thread ahead of the new
        // disable timer.
        mHandler.post(enableIncomingPresencesRunnable);
        // Cancelling the pending disable restarts the window, so presences stay enabled until
        // three minutes after the last call.
        mHandler.removeCallbacks(disableIncomingPresencesRunnable);
        mHandler.postDelayed(disableIncomingPresencesRunnable, 180000); // remove presence in 3 minutes
    }

    public void sendRegistrationId()
    {
        // Does nothing unless C2DM is in use; the registration id is stored as server private data
        // together with the username.
        if (CherryUtils.useC2DM(mContext))
        {
            String registrationId = CherryUtils.getC2DMRegistrationId(mContext);

            DebugLog.i(DebugLog.CATEGORY_XMPP, "sendRegistrationId()");
            String resource = CherryUtils.getUsername(mContext);
            try
            {
                PrivateDataManager manager = new PrivateDataManager(mConnection);
                manager.setPrivateData(new RegisterPrivateData(resource, registrationId));
                DebugLog.i(DebugLog.CATEGORY_XMPP, "registrationId sent!");

                DebugLog.i(DebugLog.CATEGORY_XMPP, "scheduling next registration sending in 20 minutes");
                // Only a successful send reschedules; after an XMPPException or
                // IllegalStateException the periodic resend stops until something calls this
                // again.
                mHandler.removeCallbacks(resendRegistrationRunnable);
                mHandler.postDelayed(resendRegistrationRunnable, 20 * 60 * 1000);

            }
            catch (XMPPException e)
            {
                DebugLog.e(DebugLog.CATEGORY_XMPP, "xmppexception", e);
            }
            catch (IllegalStateException e)
            {
                DebugLog.e(DebugLog.CATEGORY_XMPP, "IllegalStateException in sendRegistrationId", e);
            }
        }
    }

    public void removeXmppPrivateData()
    {
        DebugLog.d(DebugLog.CATEGORY_XMPP, "Removing private data from XMPP server");
        DebugLog.i(DebugLog.CATEGORY_XMPP, "sendUnregistration()");
        // Stores UnregisterPrivateData for the username without checking the connection first;
        // only XMPPException is caught.
        PrivateDataManager manager = new PrivateDataManager(mConnection);
        try
        {
            String resource = CherryUtils.getUsername(mContext);
            manager.setPrivateData(new UnregisterPrivateData(resource));
            DebugLog.i(DebugLog.CATEGORY_XMPP, "unregistration sent!");

        }
        catch (XMPPException e)
        {
            DebugLog.e(DebugLog.CATEGORY_XMPP, "xmppexception", e);
        }
    }

    /**
     * Matches on the serialized XML text, so any stanza whose XML contains the literal
     * <subject>wakeup</subject> goes to the wakeup listener.
     */
    class WakeupPacketFilter implements PacketFilter
    {
        @Override
        public boolean accept(Packet packet)
        {
            if (packet.toXML().contains("<subject>wakeup</subject>"))
            {
                return true;
            }
            return false;
        }
    }

    class XMPPConnectionListener implements ConnectionListener
    {


        /**
         * A clean close schedules no reconnect.
         */
        @Override
        public void connectionClosed()
        {
            DebugLog.i(DebugLog.CATEGORY_XMPP, "connection closed");
        }

        /**
         * Error closes retry after a fixed 20 seconds, independent of getReconnectionInterval,
         * through the same single pending reconnectRunnable.
         */
        @Override
        public void connectionClosedOnError(Exception e)
        {
            DebugLog.i(DebugLog.CATEGORY_XMPP, "Connection closed with error", e);
            DebugLog.i(DebugLog.CATEGORY_XMPP, "retrying in 20 seconds");
            mHandler.removeCallbacks(reconnectRunnable);
            mHandler.postDelayed(reconnectRunnable, 20 * 1000);
        }

        /**
         * These reconnection callbacks only log.
         */
        @Override
        public void reconnectingIn(int seconds)
        {
            DebugLog.i(DebugLog.CATEGORY_XMPP, "reconnecting in " + seconds);
        }

        @Override
        public void reconnectionFailed(Exception e)
        {
            DebugLog.i(DebugLog.CATEGORY_XMPP, "reconnection failed ", e);
        }

        @Override
        public void reconnectionSuccessful()
        {
            DebugLog.i(DebugLog.CATEGORY_XMPP, "reconnection successful");
        }
    }
}
