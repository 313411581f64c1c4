/*
 * Shows each IncomingPresenceRequest as a row with the contact's display name, phone number and
 * accept and decline buttons. One click handler per row reads the clicked button's id and passes
 * that row's request to the matching method of the listener given at construction. The nested
 * interface is that callback contract, and a null listener makes clicks do nothing.
 */
package be.mt.cherry.presence;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import be.mt.cherry.R;

/**
 * IncomingPresenceRequestAdapter lists incoming presence requests with buttons to accept or decline them.
 */
public class IncomingPresenceRequestAdapter extends ArrayAdapter<IncomingPresenceRequest> {

	private final IncomingPresenceRequestClickListener listener;
	
	public IncomingPresenceRequestAdapter(Context context, IncomingPresenceRequestClickListener listener) {
		super(context, R.layout.incomingpresencerequest_item);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when the list offers one, inflating the item layout only for new
		// rows.
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.incomingpresencerequest_item, null);
		}
		final IncomingPresenceRequest item = getItem(position);

		TextView text1View = (TextView) v
				.findViewById(android.R.id.text1);
		text1View.setText(item.getCherryContact().getDisplayName());

		TextView text2View = (TextView) v
				.findViewById(android.R.id.text2);
		text2View.setText(item.getCherryContact().getPhoneNumber());

		// The handler is rebuilt on every call and captures the current item, so a recycled row's
		// buttons act on the request it now shows, not on the one it showed before.
		View.OnClickListener l = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any other view id falls through the switch and is ignored.
				switch (v.getId()) {

					case R.id.but_accept_request:
						notifyOnPresenceRequestAccepted(item);
						break;
					case R.id.but_decline_request:
						notifyOnPresenceRequestDeclined(item);
						break;
	
				}
			}
		};
		
		ImageButton acceptButton = (ImageButton) v
				.findViewById(R.id.but_accept_request);
		acceptButton.setOnClickListener(l);

		ImageButton declineButton = (ImageButton) v
				.findViewById(R.id.but_decline_request);
		declineButton.setOnClickListener(l);
		return v;
	}

	/**
	 * Notify listener that request has been accepted
	 * @param request request that's been accepted
	 */
	private void notifyOnPresenceRequestAccepted(final IncomingPresenceRequest request) {
		if(listener != null)
			listener.onIncomingPresenceRequestAccepted(request);
	}
	
	/**
	 * Notify listener that request has been declined
	 * @param request request that's been declined
	 */
	private void notifyOnPresenceRequestDeclined(final IncomingPresenceRequest request) {
		if(listener != null)
			listener.onIncomingPresenceRequestDeclined(request);
	}
	
	public interface IncomingPresenceRequestClickListener {
		public void onIncomingPresenceRequestAccepted(final IncomingPresenceRequest request);
		public void onIncomingPresenceRequestDeclined(final IncomingPresenceRequest request);
	}
}
