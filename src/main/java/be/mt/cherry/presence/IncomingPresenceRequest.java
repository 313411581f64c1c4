/*
 * Wraps one CherryContact as an incoming presence request that can travel in a Parcel;
 * createNewRequest looks the contact up by enduser id through ContactPresenceAdapter, and toString
 * gives the display name or, when that is empty, an EndUser_ label built from the id.
 */
package be.mt.cherry.presence;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import be.mt.cherry.contacts.CherryContact;
import be.mt.cherry.contacts.ContactPresenceAdapter;

/**
 * IncomingPresenceRequest is an object representing an incoming presence request from another Cherry user.
 */
public class IncomingPresenceRequest implements Parcelable {
	private CherryContact cherryContact;

	public IncomingPresenceRequest() {
	}

	public IncomingPresenceRequest(Parcel in) {
		// Reads the contact with this class's loader, matching the single writeParcelable in
		// writeToParcel; the two must change together.
		cherryContact = in.readParcelable(getClass().getClassLoader());
	}

	public CherryContact getCherryContact() {
		return cherryContact;
	}

	public void setCherryContact(CherryContact cherryContact) {
		this.cherryContact = cherryContact;
	}

	@Override
	public String toString() {
		if (!cherryContact.getDisplayName().equals("")) {
			return cherryContact.getDisplayName();
		}
		// For a contact with an empty display name and enduser id 42 this returns EndUser_42.
		return "EndUser_" + cherryContact.getEnduserId();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(cherryContact, flags);
	}

	public static final Parcelable.Creator<IncomingPresenceRequest> CREATOR = new Parcelable.Creator<IncomingPresenceRequest>() {

		@Override
		public IncomingPresenceRequest createFromParcel(Parcel in) {
			return new IncomingPresenceRequest(in);
		}

		@Override
		public IncomingPresenceRequest[] newArray(int size) {
			return new IncomingPresenceRequest[size];
		}
	};

	public static IncomingPresenceRequest createNewRequest(Context context, long enduserId) {
		IncomingPresenceRequest request = new IncomingPresenceRequest();
		ContactPresenceAdapter adapter = ContactPresenceAdapter.getInstance(context);
		CherryContact contact = adapter.getCherryContactFromEnduserId(enduserId);
		request.setCherryContact(contact);
		return request;
	}

}
