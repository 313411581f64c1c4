/*
 * Shows quality with the same title, summary, icon and background image as the animated view, but
 * uses static background drawables and starts no rotation. It inflates the same layout resource,
 * looks up the same child ids and picks the texts per State. Its manage method is empty, so the
 * display changes only through direct setState calls.
 */
package be.mt.corelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import be.mt.cherry.R;

public class VqiNonAnimatedView extends VqiView {
	/**
	 * Children of the inflated layout. They are set in initLayout, which both constructors call,
	 * before any outside setState call.
	 */
	private TextView vqiTitle, vqiSummary;
	private ImageView vqiSpinner, vqiIcon;
		
	/**
	 * One summary and one title per State, read once during construction.
	 */
	private String
		mConnectionStatusGoodSummary,
		mConnectionStatusWarningSummary,
		mConnectionStatusBadSummary,
		mConnectionStatusConnectingSummary,
		mConnectionStatusNoWifiSummary,
		mConnectionStatusPendingSummary,
		mConnectionStatusGoodTitle,
		mConnectionStatusWarningTitle,
		mConnectionStatusBadTitle,
		mConnectionStatusConnectingTitle,
		mConnectionStatusNoWifiTitle,
		mConnectionStatusPendingTitle;

	
	public VqiNonAnimatedView (Context context) {
		super (context);
		this.initLayout(context);
	}
	
	public VqiNonAnimatedView (Context context, AttributeSet attrs) {
		super (context, attrs);
		this.initLayout (context);
	}
	
	private void initLayout(Context context) {
		// Texts initialization
		this.mConnectionStatusGoodSummary = context.getString(R.string.vqi_green);
		this.mConnectionStatusWarningSummary  = context.getString(R.string.vqi_orange);
		this.mConnectionStatusBadSummary = context.getString(R.string.vqi_red);
		this.mConnectionStatusConnectingSummary = context.getString(R.string.vqi_connecting);
		this.mConnectionStatusNoWifiSummary = context.getString(R.string.vqi_nowifi);
		this.mConnectionStatusPendingSummary = context.getString(R.string.vqi_pending);
		
		this.mConnectionStatusGoodTitle = context.getString(R.string.vqi_green_title);
		this.mConnectionStatusWarningTitle = context.getString(R.string.vqi_orange_title);
		this.mConnectionStatusBadTitle = context.getString(R.string.vqi_red_title);
		this.mConnectionStatusConnectingTitle = context.getString(R.string.vqi_connecting_title);
		this.mConnectionStatusNoWifiTitle = context.getString(R.string.vqi_nowifi_title);
		this.mConnectionStatusPendingTitle = context.getString(R.string.vqi_pending_title);
		
		// Reuses the animated view's layout resource, so the four ids below must exist in it.
		LayoutInflater.from(context).inflate(R.layout.vqi_view_animated, this);
		this.vqiTitle = (TextView) findViewById (R.id.vqi_simple_title);
		this.vqiSummary = (TextView) findViewById (R.id.vqi_simple_summary);
		this.vqiSpinner = (ImageView) findViewById (R.id.vqi_simple_spinner);
		this.vqiIcon = (ImageView) findViewById (R.id.vqi_simple_icon);
	}
	
	@Override
	public void setState(VqiView.State state) {
		// Every State has a case here. A null state throws NullPointerException from the switch.
		switch (state) {
			case VQI_GOOD:
				this.vqiIcon.setImageResource (R.drawable.call_quality_good_icon);
				// Each state uses a static variant of the background drawable, so nothing in this
				// view moves.
				this.vqiSpinner.setImageResource (R.drawable.call_quality_good_back_static);
				this.vqiSummary.setText (this.mConnectionStatusGoodSummary);
				this.vqiTitle.setText (this.mConnectionStatusGoodTitle);
				break;
			case VQI_WARNING:
				this.vqiIcon.setImageResource (R.drawable.call_quality_warning_icon);
				this.vqiSpinner.setImageResource (R.drawable.call_quality_warning_back_static);
				this.vqiSummary.setText (this.mConnectionStatusWarningSummary);
				this.vqiTitle.setText (this.mConnectionStatusWarningTitle);
				break;
			case VQI_BAD:
				this.vqiIcon.setImageResource (R.drawable.call_quality_bad_icon);
				this.vqiSpinner.setImageResource (R.drawable.call_quality_bad_back_static);
				this.vqiSummary.setText (this.mConnectionStatusBadSummary);
				this.vqiTitle.setText (this.mConnectionStatusBadTitle);
				break;
			case VQI_CONNECTING:
				this.vqiIcon.setImageResource (R.drawable.call_quality_connecting_icon);
				this.vqiSpinner.setImageResource (R.drawable.call_quality_connecting_back_static);
				this.vqiSummary.setText (this.mConnectionStatusConnectingSummary);
				this.vqiTitle.setText (this.mConnectionStatusConnectingTitle);
				break;
			case VQI_NO_WIFI:
				this.vqiIcon.setImageResource (R.drawable.call_quality_no_wifi);
				this.vqiSpinner.setImageResource (-2);
				this.vqiSummary.setText (this.mConnectionStatusNoWifiSummary);
				this.vqiTitle.setText (this.mConnectionStatusNoWifiTitle);
				break;
			case VQI_PENDING:
				this.vqiIcon.setImageResource (R.drawable.call_quality_pending_icon);
				this.vqiSpinner.setImageResource (R.drawable.call_quality_pending_back_static);
				this.vqiSummary.setText (this.mConnectionStatusPendingSummary);
				this.vqiTitle.setText (this.mConnectionStatusPendingTitle);
				break;
		}
	}
	
	/**
	 * Does nothing. Neither visibility nor state follows packet loss or Wi-Fi here, unlike the
	 * other two indicator views, so callers must use setState.
	 */
	@Override
	public void manage(int packetsLostPercentage, boolean wifiConnected) {
	}
}
