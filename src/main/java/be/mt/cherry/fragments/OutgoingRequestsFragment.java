/*
 * Lists the user's outgoing presence requests and rebuilds its adapter whenever the shared service
 * handler delivers a bundle with an "outgoingrequests" list. It offers no click handling.
 */
package be.mt.cherry.fragments;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import be.mt.cherry.presence.OutgoingPresenceRequest;
import be.mt.cherry.presence.OutgoingPresenceRequestAdapter;

import java.util.ArrayList;

public class OutgoingRequestsFragment extends RequestsFragment {
    
    @Override
    public ArrayAdapter<?> getAdapter() {
		return new OutgoingPresenceRequestAdapter(getActivity().getApplicationContext());
	}    
    
    @Override
    protected void handleRoster(Bundle data) {
    	data.setClassLoader(getClass().getClassLoader());
		if (data != null && data.containsKey("outgoingrequests")) {
			ArrayList<OutgoingPresenceRequest> requests = data.getParcelableArrayList("outgoingrequests");			
			// A bundle without that key leaves the list as it is; otherwise the whole list is
			// replaced.
			mAdapter.clear();
    		for (OutgoingPresenceRequest request : requests)
    			mAdapter.add(request);
    	}
	}
}
