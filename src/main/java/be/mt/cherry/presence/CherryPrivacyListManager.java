/*
 * Turns incoming presence off by creating and activating a one-item XMPP privacy list named
 * LIST_NAME through Smack's PrivacyListManager, and turns it back on by deleting that list. Both
 * methods do nothing when no manager is returned for the connection, and they log XMPPException
 * and IllegalStateException instead of rethrowing them, so callers get no signal of failure.
 */
package be.mt.cherry.presence;

import be.mt.corelib.util.DebugLog;

import java.util.ArrayList;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PrivacyListManager;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.PrivacyItem;

/**
 * CherryPrivacyListManager is a class that can be used to disable/enable the incoming presence messages.
 */
public class CherryPrivacyListManager {

	private static final String LIST_NAME = "DISABLE_INC_PRESENCE";
	
	public void disableIncomingPresenceMessages(Connection connection) {
		DebugLog.i("disabling incoming presence updates");
		
		PrivacyListManager prvListManager = PrivacyListManager.getInstanceFor(connection);
		if(prvListManager != null) {
			ArrayList<PrivacyItem> privacyItems = new ArrayList<PrivacyItem>();
			// An item with no type applies to every sender; allow is false, and with only the
			// presence-in filter set it denies inbound presence while other traffic passes.
			PrivacyItem testItem = new PrivacyItem(null, false, 0);
			testItem.setFilterPresence_in(true);
			testItem.setOrder(11); // don't care
			privacyItems.add(testItem);
			try {
				// A privacy list must exist on the server before it can be made active, so
				// creation comes first.
				prvListManager.createPrivacyList(LIST_NAME, privacyItems);
				prvListManager.setActiveListName(LIST_NAME);
				DebugLog.i("incoming presence updates disabled");
			} catch (XMPPException e) {
				DebugLog.e(DebugLog.CATEGORY_DEFAULT, "failed creating privacy list to disable incoming presence updates", e);
			} catch (IllegalStateException e) {
				DebugLog.e(DebugLog.CATEGORY_DEFAULT, "failed creating privacy list to disable incoming presence updates", e);
			}
		}
	}
	
	public void enableIncomingPresenceMessages(Connection connection) {
		DebugLog.i("enabling incoming presence messages");
		PrivacyListManager prvListManager = PrivacyListManager.getInstanceFor(connection);
		if(prvListManager != null) {
			try {
				//remove list
				prvListManager.deletePrivacyList(LIST_NAME);
				DebugLog.i("enabled incoming presence messages");
			} catch (XMPPException e) {
				DebugLog.e(DebugLog.CATEGORY_DEFAULT, "failed enabling incoming presence messages", e);
			} catch (IllegalStateException e) {
				DebugLog.e(DebugLog.CATEGORY_DEFAULT, "failed enabling incoming presence messages because not connected", e);
			}
		}
	}
}
