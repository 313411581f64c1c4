/*
 * Pairs a CherryContact with a request state and can travel in a Parcel;
 * OutgoingPresenceRequestController sets STATE_REQUESTED when the roster shows a pending
 * subscription and STATE_NOT_STARTED otherwise.
 */
package be.mt.cherry.presence;

import android.os.Parcel;
import android.os.Parcelable;

import be.mt.cherry.contacts.CherryContact;

/**
 * OutgoingPresenceRequest is an object representing our presence request sent to another Cherry user.
 */
public class OutgoingPresenceRequest implements Parcelable {
	private CherryContact cherryContact;
	private int state;

	public static final int STATE_NOT_STARTED = 0;
	public static final int STATE_REQUESTED = 1;

	/**
	 * A new request has no contact and starts as STATE_NOT_STARTED.
	 */
	public OutgoingPresenceRequest() {
		cherryContact = null;
		state = STATE_NOT_STARTED;
	}

	/**
	 * Reads the contact and then the state, in the same order writeToParcel writes them; changing
	 * one order without the other corrupts the read.
	 */
	public OutgoingPresenceRequest(Parcel in) {
		cherryContact = in.readParcelable(getClass().getClassLoader());
		state = in.readInt();
	}

	public CherryContact getCherryContact() {
		return cherryContact;
	}

	public int getState() {
		return state;
	}

	public void setCherryContact(CherryContact cherryContact) {
		this.cherryContact = cherryContact;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(cherryContact, flags);
		dest.writeInt(state);
	}

	public static final Parcelable.Creator<OutgoingPresenceRequest> CREATOR = new Parcelable.Creator<OutgoingPresenceRequest>() {

		@Override
		public OutgoingPresenceRequest createFromParcel(Parcel source) {
			return new OutgoingPresenceRequest(source);
		}

		@Override
		public OutgoingPresenceRequest[] newArray(int size) {
			return new OutgoingPresenceRequest[size];
		}
	};

}
