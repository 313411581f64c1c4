/*
 * Shows incoming presence requests sent by the XMPP presence service and sends the user's accept
 * or decline choice back to it. Lists arrive through the handler inherited from RequestsFragment,
 * which passes each bundle to handleRoster; clicks come back through the adapter's listener
 * interface, which this fragment implements.
 */
package be.mt.cherry.fragments;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.widget.ArrayAdapter;

import be.mt.cherry.presence.IncomingPresenceRequest;
import be.mt.cherry.presence.IncomingPresenceRequestAdapter;
import be.mt.corelib.util.DebugLog;

import java.util.ArrayList;

public class IncomingRequestsFragment extends RequestsFragment implements IncomingPresenceRequestAdapter.IncomingPresenceRequestClickListener {

	@Override
	public ArrayAdapter<IncomingPresenceRequest> getAdapter() {
		// Passes itself as the click listener so that accept and decline taps reach the two
		// methods below.
		return new IncomingPresenceRequestAdapter(getActivity().getApplicationContext(), this);
	}
	
	@Override
	protected void handleRoster(Bundle data) {
		data.setClassLoader(getClass().getClassLoader());
		if (data != null && data.containsKey("incomingrequests")) {
			DebugLog.d(DebugLog.CATEGORY_PRESENCING, "Incoming requests in IncomingRequestsFragment");
			ArrayList<IncomingPresenceRequest> requests = data.getParcelableArrayList("incomingrequests");
			// Clearing before refilling makes a resent list replace the shown entries instead of
			// adding duplicates.
			mAdapter.clear();
			for (IncomingPresenceRequest request : requests) {
				DebugLog.d(DebugLog.CATEGORY_PRESENCING, "Incoming request from contact_id: "+request.getCherryContact().getContactId());
				mAdapter.add(request);
			}
		}
	}

	@Override
	public void onIncomingPresenceRequestAccepted(IncomingPresenceRequest request) {
		// When unbound, or before the connection has supplied the service messenger, nothing is
		// sent and the choice is dropped.
		if (isBound && xmppService != null) {
			try	{
				// MSG_ACCEPT_REQUEST
				Message msg = Message.obtain(null, 5);
				Bundle data = new Bundle();
				// The request travels as a parcelable under the key "request"; decline uses the
				// same key with code 6 instead of 5.
				data.putParcelable("request", request);
				msg.setData(data);
				xmppService.send(msg);
			} catch (RemoteException e) {
				DebugLog.e("failed sending MSG_ACCEPT_REQUEST to XMPP service");
			}
		}		
	}

	@Override
	public void onIncomingPresenceRequestDeclined(IncomingPresenceRequest request) {
		if (isBound && xmppService != null) {
			try	{
				// MSG_DECLINE_REQUEST
				Message msg = Message.obtain(null, 6);
				Bundle data = new Bundle();
				data.putParcelable("request", request);
				msg.setData(data);
				xmppService.send(msg);			
			} catch (RemoteException e) {
				DebugLog.e("failed sending MSG_DECLINE_REQUEST to XMPP service");
			}			
		}		
	}

}
