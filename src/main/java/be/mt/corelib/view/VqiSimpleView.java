/*
 * Compact indicator showing connection quality as a background drawable behind one line of white
 * text. It handles five of the six states; VQI_PENDING matches no case, so setState leaves the
 * view as it was. The manage method shows the no-Wi-Fi state when Wi-Fi is down and the good state
 * otherwise, ignoring packet loss.
 */
package be.mt.corelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.mt.cherry.R;

public class VqiSimpleView extends VqiView {
	private TextView mVqiText;
	private RelativeLayout mVqiImage;

	/**
	 * Five labels, one per handled state, read once in initLayout.
	 */
	private String
		mConnectionStatusGood,
		mConnectionStatusOk,
		mConnectionStatusPoor,
		mConnectionStatusConnecting,
		mConnectionStatusNotConnected;
	
	
	public VqiSimpleView (Context context) {
		super (context);
		this.initLayout(context);
	}
	
	public VqiSimpleView (Context context, AttributeSet attrs) {
		super (context, attrs);
		this.initLayout (context);
	}
	
	private void initLayout(Context context) {
		this.mConnectionStatusGood = context.getString(R.string.good_connection);
		this.mConnectionStatusOk = context.getString(R.string.okay_connection);
		this.mConnectionStatusPoor = context.getString(R.string.poor_connection);
		this.mConnectionStatusConnecting = context.getString(R.string.connecting);
		this.mConnectionStatusNotConnected = context.getString(R.string.no_wifi_connection);
		
		// Inflates into this view, so the lookups below find the indicator and the text among its
		// new children.
		LayoutInflater.from(context).inflate(R.layout.vqi_view_simple, this);
		this.mVqiImage = (RelativeLayout) findViewById (R.id.vqi_animated_indicator);
		this.mVqiText = (TextView) findViewById (R.id.vqi_animated_text);
	}
	
	@Override
	public void setState(VqiView.State state) {
		switch (state) {
			case VQI_GOOD:
				this.mVqiImage.setBackgroundResource (R.drawable.wifi_indicator_good);
				// 0xFFFFFFFF is opaque white in ARGB. Every case sets it, so a text colour changed
				// elsewhere is reset on each state change.
				this.mVqiText.setTextColor (0xFFFFFFFF);
				this.mVqiText.setText (this.mConnectionStatusGood);
				break;
			case VQI_WARNING:
				this.mVqiImage.setBackgroundResource (R.drawable.wifi_indicator_ok);
				this.mVqiText.setTextColor (0xFFFFFFFF);
				this.mVqiText.setText (this.mConnectionStatusOk);
				break;
			case VQI_BAD:
				this.mVqiImage.setBackgroundResource (R.drawable.wifi_indicator_bad);
				this.mVqiText.setTextColor (0xFFFFFFFF);
				this.mVqiText.setText (this.mConnectionStatusPoor);
				break;
			case VQI_CONNECTING:
				// The connecting state reuses the good background and differs from it only in its
				// text.
				this.mVqiImage.setBackgroundResource (R.drawable.wifi_indicator_good);
				this.mVqiText.setTextColor (0xFFFFFFFF);
				this.mVqiText.setText (this.mConnectionStatusConnecting);
				
				break;
			case VQI_NO_WIFI:
				this.mVqiImage.setBackgroundResource (R.drawable.wifi_indicator_notconnected);
				this.mVqiText.setTextColor (0xFFFFFFFF);
				this.mVqiText.setText (this.mConnectionStatusNotConnected);
				break;
		}
	}
	
	@Override
	public void manage(int packetsLostPercentage, boolean wifiConnected) {
		// The packet loss figure is ignored. For example, manage(40, true) still shows the good
		// state.
		if (!wifiConnected) this.setState(VqiView.State.VQI_NO_WIFI);
		else this.setState(VqiView.State.VQI_GOOD);
	}
}
