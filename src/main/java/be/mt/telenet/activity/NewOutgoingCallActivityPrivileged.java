/*
 * Overrides init so the outgoing-call flow hands the dialed number to this build's
 * CallDecisionMaker.
 */
package be.mt.telenet.activity;

import be.mt.telenet.call.CallDecisionMaker;

public class NewOutgoingCallActivityPrivileged extends be.mt.cherry.activities.NewOutgoingCallActivityPrivileged {

	@Override
	public void init() {
		CallDecisionMaker mDecisionMaker = new CallDecisionMaker(getBaseContext(), this, this);
		mDecisionMaker.init(dialedNumber);
	}


}
