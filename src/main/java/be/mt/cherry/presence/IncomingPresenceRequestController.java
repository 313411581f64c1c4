package be.mt.cherry.presence;

import java.util.ArrayList;

public class IncomingPresenceRequestController {


	/**
	 * All incoming presence requests in the past that have not been answered
	 */
	public ArrayList<IncomingPresenceRequest> requests = new ArrayList<IncomingPresenceRequest>();

	/**
	 * Add a new incoming presence request
	 * 
	 * @param request
	 *            The incoming presence request
	 */
	public void addPresenceRequest(IncomingPresenceRequest request) {
		requests.add(request);
	}

	public void reset() {
		// Replaces rather than clears the list, so a list obtained earlier from getAllRequests
		// keeps its old entries.
		requests = new ArrayList<IncomingPresenceRequest>();
	}

	/**
	 * Get all incoming requests
	 * 
	 * @return the incoming requests
	 */
	public ArrayList<IncomingPresenceRequest> getAllRequests() {
		// Returns the live list, not a copy.
		return requests;
	}

	/**
	 * Remove all requests from the same xmpp account from arraylist
	 * 
	 * @param request
	 *            The request to be removed
	 */
	public void removeRequest(IncomingPresenceRequest request) {
		// Walks backwards so that removing an entry does not shift the ones still to be checked.
		// Every request sharing the account is removed.
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (requests.get(i).getCherryContact().getXmppAccount()
					.equals(request.getCherryContact().getXmppAccount())) {
				requests.remove(i);
			}
		}
	}
}
