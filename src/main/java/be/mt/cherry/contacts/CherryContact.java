package be.mt.cherry.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Cherry user: the end user id from the server, one of its phone numbers, and the matching
 * address book contact, if any.
 */
public class CherryContact implements Parcelable {

	/**
	 * Id and name of the address book contact with this phone number; -1 and "" when there is
	 * none. Filled by {@link ContactPresenceAdapter}.
	 */
	long contactId = -1;
	String displayName = "";
	private long enduserId;
	private String phoneNumber = "";

	public CherryContact() {
	}

	private CherryContact(Parcel in) {
		contactId = in.readLong();
		displayName = in.readString();
		enduserId = in.readLong();
		phoneNumber = in.readString();
	}

	public long getContactId() {
		return contactId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public long getEnduserId() {
		return enduserId;
	}

	public void setEnduserId(long enduserId) {
		this.enduserId = enduserId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * The XMPP account follows from the end user id: EndUser_[id]@[XmppDomain].
	 */
	public String getXmppAccount() {
		return ContactsUtil.createXmppAccountFromEnduserId(enduserId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as the Parcel constructor.
		dest.writeLong(contactId);
		dest.writeString(displayName);
		dest.writeLong(enduserId);
		dest.writeString(phoneNumber);
	}

	public static final Parcelable.Creator<CherryContact> CREATOR = new Parcelable.Creator<CherryContact>() {

		@Override
		public CherryContact createFromParcel(Parcel in) {
			return new CherryContact(in);
		}

		@Override
		public CherryContact[] newArray(int size) {
			return new CherryContact[size];
		}
	};
}
