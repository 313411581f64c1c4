package be.mt.cherry.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.StatusUpdates;

import be.mt.cherry.UserInfo;
import be.mt.cherry.UserService;
import be.mt.corelib.manager.GlobalManager;
import be.mt.corelib.model.EndUser;
import be.mt.corelib.util.DebugLog;

import java.util.ArrayList;
import java.util.HashSet;

import org.alexd.jsonrpc.JSONRPCException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;

/**
 * Keeps the Cherry users found in the address book, and passes their XMPP presence on to the
 * address book contact. One instance per process.
 */
public class ContactPresenceAdapter {

	private static ContactPresenceAdapter sInstance;

	private final Context mContext;
	private final ArrayList<CherryContact> mCherryUsers = new ArrayList<CherryContact>();

	private ContactPresenceAdapter(Context context) {
		mContext = context;
	}

	public static synchronized ContactPresenceAdapter getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ContactPresenceAdapter(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * A copy of the list filled by the last {@link #syncUsersOnTheService()}.
	 */
	public synchronized ArrayList<CherryContact> getAllCherryUsersList() {
		return new ArrayList<CherryContact>(mCherryUsers);
	}

	/**
	 * A known Cherry user, or else a contact built from the end user data on the server. Does
	 * network work, so it must not run on the main thread.
	 */
	public CherryContact getCherryContactFromEnduserId(long enduserId) {
		for (CherryContact contact : getAllCherryUsersList()) {
			if (contact.getEnduserId() == enduserId) {
				return contact;
			}
		}

		CherryContact contact = new CherryContact();
		contact.setEnduserId(enduserId);
		try {
			EndUser user = new GlobalManager(mContext).getEnduserData(enduserId);
			if (user.numbers.length > 0) {
				contact.setPhoneNumber(user.numbers[0]);
			}
		} catch (JSONRPCException e) {
			DebugLog.e("error fetching the enduser data of " + enduserId, e);
		}
		findInAddressBook(contact);
		return contact;
	}

	/**
	 * Sends every number of the address book to the server and keeps the Cherry users it
	 * returns, one per end user. A failed call keeps the previous list.
	 */
	public void syncUsersOnTheService() {
		try {
			ArrayList<CherryContact> users = new GlobalManager(mContext).getCherryUsers(
					ContactsUtil.getAllPhoneNumbersFromUserAddressBook(mContext));
			ArrayList<CherryContact> unique = new ArrayList<CherryContact>();
			HashSet<Long> seen = new HashSet<Long>();
			for (CherryContact user : users) {
				if (seen.add(user.getEnduserId())) {
					findInAddressBook(user);
					unique.add(user);
				}
			}
			synchronized (this) {
				mCherryUsers.clear();
				mCherryUsers.addAll(unique);
			}
		} catch (JSONRPCException e) {
			DebugLog.e("error fetching the cherry users", e);
		} catch (JSONException e) {
			DebugLog.e("error reading the cherry users", e);
		}
	}

	/**
	 * Writes the presence of a known Cherry user as a status update on the phone number of its
	 * address book contact. Presences of anyone else are ignored.
	 */
	public void processPresence(Presence presence) {
		String account = StringUtils.parseBareAddress(presence.getFrom());
		for (CherryContact contact : getAllCherryUsersList()) {
			if (contact.getContactId() != -1 && contact.getXmppAccount().equalsIgnoreCase(account)) {
				Cursor c = mContext.getContentResolver().query(Data.CONTENT_URI, new String[] { Data._ID },
						Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
						new String[] { String.valueOf(contact.getContactId()), Phone.CONTENT_ITEM_TYPE }, null);
				if (c != null) {
					if (c.moveToFirst()) {
						ContentValues values = new ContentValues();
						values.put(StatusUpdates.DATA_ID, c.getLong(0));
						values.put(StatusUpdates.PROTOCOL, Im.PROTOCOL_JABBER);
						values.put(StatusUpdates.IM_HANDLE, contact.getXmppAccount());
						values.put(StatusUpdates.PRESENCE, toAndroidPresence(presence));
						values.put(StatusUpdates.STATUS, presence.getStatus());
						mContext.getContentResolver().insert(StatusUpdates.CONTENT_URI, values);
					}
					c.close();
				}
			}
		}
	}

	/**
	 * The reverse of {@link be.mt.cherry.presence.PresenceUtil}.
	 */
	private static int toAndroidPresence(Presence presence) {
		if (presence.getType() != Presence.Type.available) {
			return StatusUpdates.OFFLINE;
		}
		if (presence.getMode() == Presence.Mode.dnd) {
			return StatusUpdates.DO_NOT_DISTURB;
		}
		if (presence.getMode() == Presence.Mode.away) {
			return StatusUpdates.AWAY;
		}
		if (presence.getMode() == Presence.Mode.xa) {
			return StatusUpdates.IDLE;
		}
		return StatusUpdates.AVAILABLE;
	}

	/**
	 * Fills in the id and name of the address book contact with the contact's number.
	 */
	private void findInAddressBook(CherryContact contact) {
		UserInfo info = UserService.getUserWithNumber(mContext, contact.getPhoneNumber());
		if (info.id != -1) {
			contact.contactId = info.id;
			contact.displayName = info.name;
		}
	}
}
