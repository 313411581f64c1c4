/*
 * Shows the call voice-quality state as an icon, a summary text and one of five progress bars,
 * each a separate view in the inflated layout. setState first calls switchSpinner, which shows the
 * bar that matches the state and hides the rest, then sets the icon and text. The manage override
 * looks only at whether there is a network.
 */
package be.mt.telenet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import be.mt.corelib.view.VqiView;
import be.mt.telenet.R;

public class VqiAnimatedView extends VqiView {

    private ImageView vqiIcon;

    private TextView vqiSummary;
    
    /**
     * There is one progress bar for each state except no-Wi-Fi, and switchSpinner keeps at most
     * one visible.
     */
    private ProgressBar vqiSpinner_good;
    private ProgressBar vqiSpinner_warning;
    private ProgressBar vqiSpinner_bad;
    private ProgressBar vqiSpinner_connecting;
    private ProgressBar vqiSpinner_pending;
    

    /**
     * Summary strings are read once when the view is built, so a later locale change shows only
     * after the view is recreated.
     */
    private String mConnectionStatusGoodSummary;
    private String mConnectionStatusWarningSummary;
    private String mConnectionStatusBadSummary;
    private String mConnectionStatusConnectingSummary;
    private String mConnectionStatusNoWifiSummary;
    private String mConnectionStatusPendingSummary;

    public VqiAnimatedView(final Context context) {
        super(context);
        initLayout(context);
    }

    public VqiAnimatedView(final Context context, final AttributeSet atts) {
        super(context, atts);
        initLayout(context);
    }
    

    /**
     * Called by both constructors. Every findViewById below needs the layout already inflated into
     * this view; a missing id returns null and makes the later setState calls throw.
     */
    private void initLayout(final Context context) {
    	mConnectionStatusGoodSummary = context.getString(R.string.vqi_green);
        mConnectionStatusWarningSummary = context.getString(R.string.vqi_orange);
        mConnectionStatusBadSummary = context.getString(R.string.vqi_red);
        mConnectionStatusConnectingSummary = context.getString(R.string.vqi_connecting);
        mConnectionStatusNoWifiSummary = context.getString(R.string.vqi_nowifi);
        mConnectionStatusPendingSummary = context.getString(R.string.vqi_pending);

        LayoutInflater.from(context).inflate(R.layout.vqi_view_animated, this);

        vqiSummary = (TextView) this.findViewById(R.id.vqi_simple_summary);
        vqiIcon = (ImageView) this.findViewById(R.id.vqi_simple_icon);

        vqiSpinner_good = (ProgressBar) this.findViewById(R.id.vqi_simple_spinner_good);
        vqiSpinner_warning = (ProgressBar) this.findViewById(R.id.vqi_simple_spinner_warning);
        vqiSpinner_bad = (ProgressBar) this.findViewById(R.id.vqi_simple_spinner_bad);
        vqiSpinner_connecting = (ProgressBar) this.findViewById(R.id.vqi_simple_spinner_connecting);
        vqiSpinner_pending = (ProgressBar) this.findViewById(R.id.vqi_simple_spinner_pending);
    }
    
    @Override
    public void setState(State state){
    	// Bar visibility is updated before the icon and text, and for a state not handled below,
    	// neither method changes anything.
    	switchSpinner(state);
    	switch (state) {
    	case VQI_GOOD:
    		vqiIcon.setImageResource(R.drawable.call_quality_good_icon);
    		vqiSummary.setText(mConnectionStatusGoodSummary);
    		break;
    	case VQI_WARNING:
    		vqiIcon.setImageResource(R.drawable.call_quality_warning_icon);
    		vqiSummary.setText(mConnectionStatusWarningSummary);
    		break;
    	case VQI_BAD:
    		vqiIcon.setImageResource(R.drawable.call_quality_bad_icon);
    		vqiSummary.setText(mConnectionStatusBadSummary);
    		break;
    	case VQI_CONNECTING:
    		vqiIcon.setImageResource(R.drawable.call_quality_connecting_icon);
    		vqiSummary.setText(mConnectionStatusConnectingSummary);
    		break;
    	case VQI_NO_WIFI:
    		vqiIcon.setImageResource(R.drawable.call_quality_no_wifi);
    		vqiSummary.setText(mConnectionStatusNoWifiSummary);
    		break;
    	case VQI_PENDING:
    		vqiIcon.setImageResource(R.drawable.call_quality_pending_icon);
    		vqiSummary.setText(mConnectionStatusPendingSummary);
    		break;
		// States not listed leave the icon and text as they were.
		default:
			break;
        }
    }
    
    /**
     * Each case sets all five bars explicitly, so the result does not depend on the previous
     * state; adding a bar means adding a line to every case.
     */
    private void switchSpinner(State state){
    	switch (state) {
    	case VQI_GOOD:
    		vqiSpinner_good.setVisibility(View.VISIBLE);
    		vqiSpinner_warning.setVisibility(View.GONE);
    		vqiSpinner_bad.setVisibility(View.GONE);
    		vqiSpinner_connecting.setVisibility(View.GONE);
    		vqiSpinner_pending.setVisibility(View.GONE);
    		break;
    	case VQI_WARNING:
    		vqiSpinner_good.setVisibility(View.GONE);
    		vqiSpinner_warning.setVisibility(View.VISIBLE);
    		vqiSpinner_bad.setVisibility(View.GONE);
    		vqiSpinner_connecting.setVisibility(View.GONE);
    		vqiSpinner_pending.setVisibility(View.GONE);
    		break;
    	case VQI_BAD:
    		vqiSpinner_good.setVisibility(View.GONE);
    		vqiSpinner_warning.setVisibility(View.GONE);
    		vqiSpinner_bad.setVisibility(View.VISIBLE);
    		vqiSpinner_connecting.setVisibility(View.GONE);
    		vqiSpinner_pending.setVisibility(View.GONE);
    		break;
    	case VQI_CONNECTING:
    		vqiSpinner_good.setVisibility(View.GONE);
    		vqiSpinner_warning.setVisibility(View.GONE);
    		vqiSpinner_bad.setVisibility(View.GONE);
    		vqiSpinner_connecting.setVisibility(View.VISIBLE);
    		vqiSpinner_pending.setVisibility(View.GONE);
    		break;
    	// No bar is shown for no Wi-Fi; the icon and text alone show the state.
    	case VQI_NO_WIFI:
    		vqiSpinner_good.setVisibility(View.GONE);
    		vqiSpinner_warning.setVisibility(View.GONE);
    		vqiSpinner_bad.setVisibility(View.GONE);
    		vqiSpinner_connecting.setVisibility(View.GONE);
    		vqiSpinner_pending.setVisibility(View.GONE);
    		break;
    	case VQI_PENDING:
    		vqiSpinner_good.setVisibility(View.GONE);
    		vqiSpinner_warning.setVisibility(View.GONE);
    		vqiSpinner_bad.setVisibility(View.GONE);
    		vqiSpinner_connecting.setVisibility(View.GONE);
    		vqiSpinner_pending.setVisibility(View.VISIBLE);
    		break;
		// Other states leave the visibility of the bars unchanged.
		default:
			break;
        }
    }
    
    @Override
    public void manage(int packetLossPercentage, boolean hasNetwork){
		if (hasNetwork) {
			setVisibility(View.VISIBLE);
			this.setState(State.VQI_GOOD);
		} else {
			setVisibility(View.VISIBLE);
			this.setState(State.VQI_NO_WIFI);
		}
    }
}
