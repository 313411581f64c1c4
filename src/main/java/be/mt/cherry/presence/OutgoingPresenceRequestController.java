/*
 * Rebuilds the outgoing request list from scratch on each updateRequests call by looking up every
 * given contact's XMPP account in the Smack roster; getAllRequests returns that same live list.
 */
package be.mt.cherry.presence;

import be.mt.cherry.contacts.CherryContact;

import java.util.ArrayList;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.RosterPacket;

public class OutgoingPresenceRequestController {

	private final ArrayList<OutgoingPresenceRequest> requests;

	public OutgoingPresenceRequestController() {
		this.requests = new ArrayList<OutgoingPresenceRequest>();
	}

	public ArrayList<OutgoingPresenceRequest> getAllRequests() {
		return requests;
	}

	public void updateRequests(ArrayList<CherryContact> allCherryContacts,
			Roster roster) {

		requests.clear();

		for (CherryContact contact : allCherryContacts) {
			String xmppAcc = contact.getXmppAccount();
			RosterEntry entry = roster.getEntry(xmppAcc);
			// Contacts missing from the roster produce no request.
			if (entry != null) {
				RosterPacket.ItemType type = entry.getType();
				// Type to or both means our subscription to the contact is already granted; any
				// other type reaches the else branch.
				if (type == RosterPacket.ItemType.to || type == RosterPacket.ItemType.both) {
					// if we can already see each other then ignore the person
				} else {
					RosterPacket.ItemStatus status = entry.getStatus();

					// Example: an entry of type none with pending status becomes STATE_REQUESTED,
					// and the same entry with no status becomes STATE_NOT_STARTED.
					if (status == RosterPacket.ItemStatus.SUBSCRIPTION_PENDING) {
						OutgoingPresenceRequest request = new OutgoingPresenceRequest();
						request.setCherryContact(contact);
						request.setState(OutgoingPresenceRequest.STATE_REQUESTED);
						requests.add(request);
					} else {
						OutgoingPresenceRequest request = new OutgoingPresenceRequest();
						request.setCherryContact(contact);
						request.setState(OutgoingPresenceRequest.STATE_NOT_STARTED);
						requests.add(request);
					}
				}
			}
		}
	}
}
