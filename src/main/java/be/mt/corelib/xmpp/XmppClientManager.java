/*
 * Holds the service's client-side state: bound client Messengers, controllers for queued incoming
 * and outgoing presence requests, and the Smack roster. The roster arrives only through
 * initPresencing, which registers a listener forwarding presence changes to
 * ContactPresenceAdapter, switches to manual subscription, replays current presence for every
 * entry and pushes the request lists to clients. createRosterEntry, hasRosterEntry and
 * updateOutgoingPresenceRequest all read mRoster, so they depend on initPresencing having run.
 * sendPendingRequests packs both request lists into a MSG_DELIVER_REQUESTS message for each client
 * and drops clients whose send fails.
 */
package be.mt.corelib.xmpp;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import be.mt.cherry.contacts.ContactPresenceAdapter;
import be.mt.cherry.presence.IncomingPresenceRequest;
import be.mt.cherry.presence.IncomingPresenceRequestController;
import be.mt.cherry.presence.OutgoingPresenceRequest;
import be.mt.cherry.presence.OutgoingPresenceRequestController;
import be.mt.corelib.util.DebugLog;

import java.util.ArrayList;
import java.util.Collection;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

public class XmppClientManager {

	/**
	 * Bound clients in registration order; duplicates are kept, so a client registered twice gets
	 * each delivery twice.
	 */
	private ArrayList<Messenger> mClients;
	private ContactPresenceAdapter mContactPresenceAdapter;
	private IncomingPresenceRequestController mIncomingPresenceRequestController;
	private OutgoingPresenceRequestController mOutgoingPresenceRequestController;

	private Roster mRoster;

	public XmppClientManager(Context context) {
		mContactPresenceAdapter = ContactPresenceAdapter.getInstance(context);
		mClients = new ArrayList<Messenger>();
		mIncomingPresenceRequestController = new IncomingPresenceRequestController();
		mOutgoingPresenceRequestController = new OutgoingPresenceRequestController();
	}

	public void addClient(Messenger clientMessanger) {
		mClients.add(clientMessanger);
	}

	/**
	 * ArrayList.remove drops only the first equal Messenger.
	 */
	public void removeClient(Messenger clientMessanger) {
		mClients.remove(clientMessanger);
	}

	public void addIncomingPresenceRequest(IncomingPresenceRequest request) {
		mIncomingPresenceRequestController.addPresenceRequest(request);
	}

	public void removeIncomingPresenceRequest(IncomingPresenceRequest request) {
		mIncomingPresenceRequestController.removeRequest(request);
	}

	public void resetIncomingPresenceRequest() {
		mIncomingPresenceRequestController.reset();
	}

	public void updateOutgoingPresenceRequest() {
		// Recomputed from every contact-list user and the current roster; the controller decides
		// which become outgoing requests.
		mOutgoingPresenceRequestController.updateRequests(mContactPresenceAdapter.getAllCherryUsersList(), mRoster);
	}

	public void processPresence(Presence packet) {
		mContactPresenceAdapter.processPresence(packet);
	}

	/**
	 * Both lists are read once, and the same list objects go into every client's bundle.
	 */
	public void sendPendingRequests() {
		DebugLog.d(DebugLog.CATEGORY_XMPP, "sendPendingRequests");
		ArrayList<IncomingPresenceRequest> inReqs = mIncomingPresenceRequestController.getAllRequests();
		ArrayList<OutgoingPresenceRequest> outReqs = mOutgoingPresenceRequestController.getAllRequests();
		// Iterates from the end so removing a client whose send threw RemoteException does not
		// shift indices still to visit; with three clients, a failure at index 2 removes it and
		// the loop continues at index 1.
		for (int i = mClients.size() - 1; i >= 0; i--) {
			try {
				Bundle b = new Bundle();
				// A new Message is obtained for each client because a sent Message is handed off
				// and cannot be reused.
				Message msg = Message.obtain(null, XMPPPresenceService.MSG_DELIVER_REQUESTS);

				b.putParcelableArrayList(XMPPConfig.KEY_INCOMING_REQUESTS, inReqs);
				b.putParcelableArrayList(XMPPConfig.KEY_OUTGOING_REQUESTS, outReqs);
				msg.setData(b);

				mClients.get(i).send(msg);
			} catch (RemoteException e) {
				mClients.remove(i);
			}
		}
	}

	public void createRosterEntry(String username) {
		try {
			// The account doubles as the display name, with no groups; a failure is only logged.
			mRoster.createEntry(username, username, null);
		} catch (XMPPException e) {
			DebugLog.e(DebugLog.CATEGORY_XMPP, "Error while trying to send outgoing presence request", e);
		}
	}

	public boolean hasRosterEntry(String entry) {
		return mRoster.getEntry(entry) != null;
	}

	public void initPresencing(Roster roster) {
		mRoster = roster;
		mRoster.addRosterListener(new XMPPRosterListener());
		// Manual mode keeps Smack from answering subscribe requests itself, leaving them to the
		// service's presence listener.
		mRoster.setSubscriptionMode(Roster.SubscriptionMode.manual);
		Collection<RosterEntry> rosterEntries = mRoster.getEntries();
		// Presences known at login are replayed for each entry; later changes arrive through the
		// listener added above.
		for (RosterEntry entry : rosterEntries) {
			Presence presence = mRoster.getPresence(entry.getUser());
			processPresence(presence);
		}

		sendPendingRequests();
	}

	/**
	 * Only presence changes have an effect; entry add, delete and update events are just logged.
	 */
	class XMPPRosterListener implements RosterListener {

		@Override
		public void entriesAdded(Collection<String> addresses) {
			DebugLog.i(DebugLog.CATEGORY_XMPP, "roster entries added " + addresses.toString());
		}

		@Override
		public void entriesDeleted(Collection<String> addresses) {
			DebugLog.i(DebugLog.CATEGORY_XMPP, "roster entries deleted" + addresses.toString());
		}

		@Override
		public void entriesUpdated(Collection<String> addresses) {
			DebugLog.i(DebugLog.CATEGORY_XMPP, "roster entries updated" + addresses.toString());
		}

		@Override
		public void presenceChanged(Presence presence) {
			XmppClientManager.this.processPresence(presence);
		}
	}
}
