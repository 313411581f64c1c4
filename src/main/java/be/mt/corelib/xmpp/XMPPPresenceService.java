/*
 * Android service that holds an XMPP connection, relays presence subscription requests between the
 * server and bound clients, and reacts to app broadcasts. onCreate wires an IncomingHandler-backed
 * Messenger, an XmppClientManager and an XmppConnectionManager with two packet listeners,
 * registers the broadcast receiver, then logs in through ConnectTask off the main thread. Bound
 * clients send Message codes that accept, decline or create subscriptions; each handler sends
 * presence packets or edits the roster through the client manager and then pushes the queued
 * incoming and outgoing request lists to every client. Broadcasts, client requests and reconnect
 * callbacks each start a new ConnectTask when the connection is not authenticated.
 */
package be.mt.corelib.xmpp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import be.mt.cherry.Manifest;
import be.mt.cherry.R;
import be.mt.cherry.contacts.ContactsUtil;
import be.mt.cherry.contacts.EnduserInvalidException;
import be.mt.cherry.presence.IncomingPresenceRequest;
import be.mt.cherry.presence.PresenceUtil;
import be.mt.cherry.servers.ServerManagerImpl;
import be.mt.cherry.settings.Settings;
import be.mt.cherry.util.CherryUtils;
import be.mt.corelib.receiver.C2DMReceiver;
import be.mt.corelib.util.DebugLog;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public class XMPPPresenceService extends Service implements XmppConnectionManager.ReconnectionListener {

	/**
	 * Message.what codes for the Messenger channel; MSG_DELIVER_REQUESTS flows service to clients,
	 * while MSG_HAS_ACCOUNT is used both for the client's question and the service's reply.
	 */
	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;
	public static final int MSG_REQUEST_REQUESTS = 3;
	public static final int MSG_DELIVER_REQUESTS = 4;
	public static final int MSG_ACCEPT_REQUEST = 5;
	public static final int MSG_DECLINE_REQUEST = 6;
	public static final int MSG_OUTGOING_REQUEST = 7;
	public static final int MSG_HAS_ACCOUNT = 8;

	private Messenger mMessanger;
	private XmppConnectionManager mConnectionManager;
	private XmppClientManager mClientManager;

	@Override
	public void onCreate() {
		super.onCreate();

		// The Handler is built here on the main thread, so client messages are handled on the main
		// looper.
		mMessanger = new Messenger(new IncomingHandler());
		mClientManager = new XmppClientManager(getApplicationContext());

		// The service itself is the ReconnectionListener, so onShouldReconnect starts a fresh
		// ConnectTask.
		mConnectionManager = new XmppConnectionManager(getApplicationContext(), this, new PresencePacketListener(),
				new WakeupPacketListener());

		// Only senders holding the app's signature permission (this app) reach the receiver.
		registerReceiver(mXMPPBroadcastReceiver, new IntentFilter(XMPPConfig.XMPP_FILTER),
				Manifest.permission.C2D_MESSAGE, null);
		C2DMReceiver.registerToC2DM(getApplicationContext());

		// Login needs the network and runs in an AsyncTask, so onCreate returns before
		// authentication; handlers below check isConnected or isAuthenticated first.
		new ConnectTask().execute();
	}

	/**
	 * Starts only when the app is provisioned, incoming VoIP is enabled in settings, and at least
	 * one of the presencing or incoming-VoIP features is configured.
	 */
	public static void startService(Context context) {
		if (canUseXmpp(context))
			context.startService(new Intent(context, XMPPPresenceService.class));
	}

	/**
	 * Stopping is deferred: the ordered REMOVE_PRIVATE_DATA broadcast reaches the service's
	 * receiver first, and the result receiver, which runs after ordinary receivers, then stops the
	 * service through the captured application context.
	 */
	public static void stopService(Context context) {
		final Context appContext = context.getApplicationContext();
		context.sendOrderedBroadcast(getXMPPBroadcastIntent(XMPPConfig.XMPP_ACTION_REMOVE_PRIVATE_DATA), null,
				new BroadcastReceiver() {
					@Override
					public void onReceive(Context c, Intent i) {
						appContext.stopService(new Intent(appContext, XMPPPresenceService.class));
					}
				}, null, 0, null, null);
	}

	/**
	 * The availability value travels as the action extra; the receiver acts only on values 4 and
	 * 5, and only with presencing enabled.
	 */
	public static void setAvailability(Context context, int availability) {
		if (context.getResources().getBoolean(R.bool.config_feature_presencing))
			context.sendBroadcast(getXMPPBroadcastIntent(availability));
	}

	public static void sendResetIncomingPresenceEnableBroadcast(Context context) {
		context.sendBroadcast(getXMPPBroadcastIntent(XMPPConfig.XMPP_ACTION_RESET_INCOMING_PRESENCE));
	}

	public static void sendPrivatedata(Context context) {
		context.sendBroadcast(getXMPPBroadcastIntent(XMPPConfig.XMPP_ACTION_SEND_PRIVATE_DATA));
	}

	/**
	 * All broadcasts share one action string; the int extra selects the operation, and the
	 * receiver reads a missing extra as -1.
	 */
	private static Intent getXMPPBroadcastIntent(int action) {
		Intent i = new Intent(XMPPConfig.XMPP_FILTER);
		i.putExtra(XMPPConfig.XMPP_FILTER_EXTRA, action);
		return i;
	}

	private static boolean canUseXmpp(Context context) {
		return CherryUtils.isApplicationProvisioned(context) && Settings.get(context).isIncomingVoipEnabled()
				&& (context.getResources().getBoolean(R.bool.config_feature_presencing) || context.getResources()
						.getBoolean(R.bool.config_feature_incoming_voip));
	}

	@Override
	public void onDestroy() {
		// Goes through the override below, which logs instead of throwing when the receiver is not
		// registered.
		unregisterReceiver(mXMPPBroadcastReceiver);
		mConnectionManager.disconnect();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mMessanger.getBinder();
	}

	/**
	 * When not authenticated the clients get no reply now; they may get the lists later, when
	 * ConnectTask's initPresencing calls sendPendingRequests.
	 */
	private void handleRosterRequest() {
		if (mConnectionManager.isAuthenticated()) {
			mClientManager.sendPendingRequests();
		} else {
			new ConnectTask().execute();
		}
	}

	private void handleAcceptRequest(Message msg) {
		Bundle data = msg.getData();
		// The Bundle came from another process; giving it the service's class loader lets
		// getParcelable rebuild the IncomingPresenceRequest.
		data.setClassLoader(getClassLoader());
		final IncomingPresenceRequest request = (IncomingPresenceRequest) data.getParcelable("request");

		Presence packet = new Presence(Presence.Type.subscribed);
		packet.setFrom(mConnectionManager.getUser());
		packet.setTo(request.getCherryContact().getXmppAccount());
		// When disconnected nothing is sent and the request stays queued, yet the roster entry
		// below is still created.
		if (mConnectionManager.isConnected()) {
			mConnectionManager.sendPacket(packet);
			DebugLog.d(DebugLog.CATEGORY_XMPP, "sent subscribed message");
			mClientManager.removeIncomingPresenceRequest(request);
			mClientManager.sendPendingRequests();
		}

		// With the requester on the roster, a later subscribe from the same account can be
		// answered at once by PresencePacketListener.
		mClientManager.createRosterEntry(request.getCherryContact().getXmppAccount());
	}

	private void handleDeclineRequest(Message msg) {
		Bundle data = msg.getData();
		data.setClassLoader(getClassLoader());
		final IncomingPresenceRequest request = (IncomingPresenceRequest) data.getParcelable("request");
		Presence packet = new Presence(Presence.Type.unsubscribed);
		packet.setFrom(mConnectionManager.getUser());
		packet.setTo(request.getCherryContact().getXmppAccount());
		// Unlike accept, decline adds no roster entry, so a later subscribe from that account is
		// queued again as a new request.
		if (mConnectionManager.isConnected()) {
			mConnectionManager.sendPacket(packet);
			DebugLog.d(DebugLog.CATEGORY_XMPP, "sent unsubscribed message");
			mClientManager.removeIncomingPresenceRequest(request);
			mClientManager.sendPendingRequests();
		}
	}

	/**
	 * Order matters: the roster entry is created first because updateOutgoingPresenceRequest reads
	 * the roster, then both lists go to all clients.
	 */
	private void handleOutgoingPresenceRequest(Message msg) {
		long userid = msg.getData().getLong("be.mt.cherry.ENDUSERID");
		String username = ContactsUtil.createXmppAccountFromEnduserId(userid);
		mClientManager.createRosterEntry(username);
		mClientManager.updateOutgoingPresenceRequest();
		mClientManager.sendPendingRequests();
	}

	/**
	 * Replies on msg.replyTo with MSG_HAS_ACCOUNT and a "hasaccount" boolean that is true only
	 * when the account is on the roster; any exception, such as a failed send, is logged and the
	 * refresh after the reply is skipped.
	 */
	private void handleHasAccountRequest(Message msg) {
		try {
			long userid = msg.getData().getLong("be.mt.cherry.ENDUSERID");
			String username = ContactsUtil.createXmppAccountFromEnduserId(userid);
			Message msgToSend = Message.obtain(null, MSG_HAS_ACCOUNT);
			Bundle data = new Bundle();

			if (!mClientManager.hasRosterEntry(username))
				data.putBoolean("hasaccount", false);
			else
				data.putBoolean("hasaccount", true);

			msgToSend.setData(data);
			msg.replyTo.send(msgToSend);

			mClientManager.updateOutgoingPresenceRequest();
			mClientManager.sendPendingRequests();
		} catch (Exception e) {
			DebugLog.e(DebugLog.CATEGORY_XMPP, "Error while trying to send has account request", e);
		}
	}

	/**
	 * A missing server stops the service and rethrows a bare Exception so ConnectTask abandons the
	 * attempt.
	 */
	private String getXmppServer() throws Exception {
		try {
			ServerManagerImpl serverManager = new ServerManagerImpl(this);
			return serverManager.getKeyholeServerUrl();
		} catch (IllegalStateException e) {
			DebugLog.e(DebugLog.CATEGORY_XMPP, "No keyhole servers found, shutting down service.");
			this.stopSelf();
			throw new Exception();
		}
	}

	class IncomingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Unknown codes, including MSG_DELIVER_REQUESTS, fall through to Handler's default
			// handling.
			switch (msg.what) {
			case MSG_REGISTER_CLIENT:
				mClientManager.addClient(msg.replyTo);
				break;
			case MSG_UNREGISTER_CLIENT:
				mClientManager.removeClient(msg.replyTo);
				break;
			case MSG_REQUEST_REQUESTS:
				handleRosterRequest();
				break;
			case MSG_ACCEPT_REQUEST:
				handleAcceptRequest(msg);
				break;
			case MSG_DECLINE_REQUEST:
				handleDeclineRequest(msg);
				break;
			case MSG_OUTGOING_REQUEST:
				handleOutgoingPresenceRequest(msg);
				break;
			case MSG_HAS_ACCOUNT:
				handleHasAccountRequest(msg);
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	class PresencePacketListener implements PacketListener {

		@Override
		public void processPacket(Packet packet) {
			Presence presencePacket = (Presence) packet;
			DebugLog.d(DebugLog.CATEGORY_XMPP, "received Presence packet from " + presencePacket.getFrom() + " to "
					+ presencePacket.getTo() + "(" + presencePacket.getType() + " / " + presencePacket.getMode() + ")");
			if (presencePacket.getType() == Presence.Type.subscribe) {
				DebugLog.d(DebugLog.CATEGORY_XMPP, "new subscribe request arrived");
				// Auto-accept needs both a roster entry for the sender and a live connection; if
				// disconnected, even a known sender's request is queued as an incoming request.
				if (mClientManager.hasRosterEntry(presencePacket.getFrom()) && mConnectionManager.isConnected()) {
					Presence presence = new Presence(Presence.Type.subscribed);
					presence.setFrom(mConnectionManager.getUser());
					presence.setTo(presencePacket.getFrom());
					mConnectionManager.sendPacket(presence);
				} else { // unknown sender: look up its enduser data and queue an incoming request
					try {
						long enduserId = ContactsUtil.parseIdFromEnduser(packet.getFrom());
						new EnduserDataTask().execute(enduserId);
					} catch (EnduserInvalidException e) {
						DebugLog.e(DebugLog.CATEGORY_XMPP, "subscribe request received from invalid enduser");
					}
				}
			} else if (presencePacket.getType() == Presence.Type.subscribed) {
				// A subscribed packet means a contact accepted; outgoing requests are recomputed
				// from the roster and both lists are re-sent.
				mClientManager.updateOutgoingPresenceRequest();
				mClientManager.sendPendingRequests();
			}
		}
	}

	class WakeupPacketListener implements PacketListener {

		@Override
		public void processPacket(Packet packet) {
			// Any packet routed here starts incoming-call handling; the packet content is not
			// read, so the caller is passed as "unknown".
			CherryUtils.configureForIncomingCallAndStartCall(getBaseContext(), "unknown");
		}
	}

	/**
	 * The request is built and delivered on the AsyncTask's worker thread, not on the main thread.
	 */
	class EnduserDataTask extends AsyncTask<Long, Void, Void> {

		@Override
		protected Void doInBackground(Long... params) {
			mClientManager.addIncomingPresenceRequest(IncomingPresenceRequest.createNewRequest(getBaseContext(),
					params[0]));
			mClientManager.sendPendingRequests();

			return null;
		}
	}

	/**
	 * Each attempt clears queued incoming requests before connecting, so requests from an earlier
	 * connection are dropped.
	 */
	private class ConnectTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			SmackConfiguration.setKeepAliveInterval(XMPPConfig.XMPP_KEEP_ALIVE_INTERVAL);
			mClientManager.resetIncomingPresenceRequest();

			try {
				String xmppServerUrl = getXmppServer();
				String xmppAccountName = ContactsUtil.getXmppUsername(getApplicationContext());
				String userpassword = CherryUtils.getPassword(getApplicationContext());
				String username = CherryUtils.getUsername(getApplicationContext());

				mConnectionManager.connect(xmppServerUrl, xmppAccountName, userpassword, username);
				DebugLog.d(DebugLog.CATEGORY_XMPP, "Connected and Loggedin");

				// The roster reaches XmppClientManager only here, so without the presencing
				// feature the client manager never gets one.
				if (getResources().getBoolean(R.bool.config_feature_presencing)) {
					mClientManager.initPresencing(mConnectionManager.getRoster());
					mConnectionManager.resetDisableIncomingPrecenceTimer();
				}

				// The registration id is sent only when C2DM is in use and an id already exists.
				if (CherryUtils.useC2DM(getApplicationContext()) && CherryUtils.hasC2DMRegistrationId(getApplicationContext()))
					mConnectionManager.sendRegistrationId();

			} catch (Exception e) {
				DebugLog.e(DebugLog.CATEGORY_XMPP, "not logging in because no valid enduserId is found", e);
			}

			return null;
		}
	}

	/**
	 * Turns the IllegalArgumentException for an unregistered receiver into a log entry, so
	 * onDestroy continues to disconnect.
	 */
	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		try {
			super.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			DebugLog.e(DebugLog.CATEGORY_XMPP, "Failed with unregistering the receiver unregisterReceiver()");
		}
	}

	private final BroadcastReceiver mXMPPBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On an unauthenticated connection every broadcast starts a connect attempt and its
			// action is dropped, not replayed after login.
			if (mConnectionManager.isAuthenticated()) {
				int action = intent.getIntExtra(XMPPConfig.XMPP_FILTER_EXTRA, -1);
				if (getResources().getBoolean(R.bool.config_feature_presencing)) {

					// availability values as sent by setAvailability()
					if (action == 5 || action == 4) {
						Presence presence = PresenceUtil.getSmackPresenceFromAndroidPresence(action);
						DebugLog.d(DebugLog.CATEGORY_XMPP, "Changing presence: " + presence.getMode());
						mConnectionManager.sendPacket(presence);
					}

					if (action == XMPPConfig.XMPP_ACTION_RESET_INCOMING_PRESENCE) {
						DebugLog.i(DebugLog.CATEGORY_XMPP,
								"resetting incoming presences timer because of user activity");
						mConnectionManager.resetDisableIncomingPrecenceTimer();
					}
				}

				// Sending and removing private data do not depend on the presencing feature.
				if (action == XMPPConfig.XMPP_ACTION_SEND_PRIVATE_DATA) {
					DebugLog.i(DebugLog.CATEGORY_XMPP, "should send private data");
					mConnectionManager.sendRegistrationId();
				}

				if (action == XMPPConfig.XMPP_ACTION_REMOVE_PRIVATE_DATA) {
					mConnectionManager.removeXmppPrivateData();
				}
			} else {
				new ConnectTask().execute();
			}
		}
	};

	@Override
	public void onShouldReconnect() {
		new ConnectTask().execute();
	}
}
