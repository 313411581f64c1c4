/*
 * Shows quality as a title, a summary, an icon and a rotating background image. All twelve texts
 * are read from resources and the child views are looked up once during construction, so setState
 * only swaps drawables and texts. The manage method maps Wi-Fi presence onto a state and ignores
 * the packet loss figure.
 */
package be.mt.corelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import be.mt.cherry.R;

public class VqiAnimatedView extends VqiView {
	/**
	 * Children of the inflated layout. They are set in initLayout, which both constructors call,
	 * so they exist before any outside setState call.
	 */
	private TextView vqiTitle, vqiSummary;
	private ImageView vqiSpinner, vqiIcon;
	
	/**
	 * One summary and one title per State, loaded once so that state changes don't read resources
	 * again.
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
	
	
	public VqiAnimatedView (Context context) {
		super (context);
		this.initLayout(context);
	}
	
	public VqiAnimatedView (Context context, AttributeSet attrs) {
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
		
		// Inflates into this view as the root, so the findViewById calls below search the new
		// children.
		LayoutInflater.from(context).inflate(R.layout.vqi_view_animated, this);
		this.vqiTitle = (TextView) findViewById (R.id.vqi_simple_title);
		this.vqiSummary = (TextView) findViewById (R.id.vqi_simple_summary);
		this.vqiSpinner = (ImageView) findViewById (R.id.vqi_simple_spinner);
		this.vqiIcon = (ImageView) findViewById (R.id.vqi_simple_icon);
		
        // Started once here; setState only changes the spinner's image, so the animation running
        // on that view is left in place.
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        // Overrides any interpolator from the animation resource so the rotation runs at an even
        // speed.
        rotateAnimation.setInterpolator(context, android.R.anim.linear_interpolator);

        //Set animation & display icon
        this.vqiSpinner.startAnimation(rotateAnimation);
	}
	
	@Override
	public void setState(VqiView.State state) {
		// Every State has a case here. A null state throws NullPointerException from the switch.
		switch (state) {
			case VQI_GOOD:
				this.vqiIcon.setImageResource (R.drawable.call_quality_good_icon);
				this.vqiSpinner.setImageResource (R.drawable.call_quality_good_back);
				this.vqiSummary.setText (this.mConnectionStatusGoodSummary);
				this.vqiTitle.setText (this.mConnectionStatusGoodTitle);
				break;
			case VQI_WARNING:
				this.vqiIcon.setImageResource (R.drawable.call_quality_warning_icon);
				this.vqiSpinner.setImageResource (R.drawable.call_quality_warning_back);
				this.vqiSummary.setText (this.mConnectionStatusWarningSummary);
				this.vqiTitle.setText (this.mConnectionStatusWarningTitle);
				break;
			case VQI_BAD:
				this.vqiIcon.setImageResource (R.drawable.call_quality_bad_icon);
				this.vqiSpinner.setImageResource (R.drawable.call_quality_bad_back);
				this.vqiSummary.setText (this.mConnectionStatusBadSummary);
				this.vqiTitle.setText (this.mConnectionStatusBadTitle);
				break;
			case VQI_CONNECTING:
				this.vqiIcon.setImageResource (R.drawable.call_quality_connecting_icon);
				this.vqiSpinner.setImageResource (R.drawable.call_quality_connecting_back);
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
				this.vqiSpinner.setImageResource (R.drawable.call_quality_pending_back);
				this.vqiSummary.setText (this.mConnectionStatusPendingSummary);
				this.vqiTitle.setText (this.mConnectionStatusPendingTitle);
				break;
		}
	}
	
	@Override
	public void manage(int packetsLostPercentage, boolean wifiConnected) {
		// The packet loss percentage is not consulted. Both branches make the view visible, so a
		// hidden view reappears on the next call. For example, wifiConnected false shows the
		// no-Wi-Fi icon, texts and spinner image.
		if (wifiConnected) {
			this.setVisibility (View.VISIBLE);
			this.setState (VqiView.State.VQI_GOOD);
		} else {
			this.setVisibility(View.VISIBLE);
			this.setState(VqiView.State.VQI_NO_WIFI);
		}
	}
}
