/*
 * Lists outgoing presence requests in the same row layout as incoming ones, filling in the
 * contact's display name and phone number and hiding both action buttons, so the rows only display
 * data.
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

public class OutgoingPresenceRequestAdapter extends
		ArrayAdapter<OutgoingPresenceRequest> {

	public OutgoingPresenceRequestAdapter(Context context) {
		super(context, R.layout.incomingpresencerequest_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.incomingpresencerequest_item, null);
		}
		final OutgoingPresenceRequest item = getItem(position);

		TextView text1View = (TextView) v.findViewById(android.R.id.text1);
		text1View.setText(item.getCherryContact().getDisplayName());

		TextView text2View = (TextView) v.findViewById(android.R.id.text2);
		text2View.setText(item.getCherryContact().getPhoneNumber());

		ImageButton acceptButton = (ImageButton) v
				.findViewById(R.id.but_accept_request);
		// Both buttons are hidden on every bind, recycled rows included, because this adapter
		// attaches no click handler to them.
		acceptButton.setVisibility(View.GONE);

		ImageButton declineButton = (ImageButton) v
				.findViewById(R.id.but_decline_request);
		declineButton.setVisibility(View.GONE);
		return v;
	}
}
