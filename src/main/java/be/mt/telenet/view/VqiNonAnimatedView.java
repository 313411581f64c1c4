/*
 * Shows the same voice-quality states as the animated variant, but swaps one static background
 * image per state instead of using separate progress bars. setState sets the icon, the background
 * and the summary text in one switch. manage picks GOOD or NO_WIFI from the network flag alone.
 */
package be.mt.telenet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import be.mt.corelib.view.VqiView;
import be.mt.telenet.R;

public class VqiNonAnimatedView extends VqiView {

    private ImageView vqiIcon;

    private TextView vqiSummary;
    
    /**
     * A single image whose drawable, not its visibility, changes with the state.
     */
    private ImageView vqiSpinner;
    
    /**
     * Summary strings are resolved once, when the view is built.
     */
    private String mConnectionStatusGoodSummary;
    private String mConnectionStatusWarningSummary;
    private String mConnectionStatusBadSummary;
    private String mConnectionStatusConnectingSummary;
    private String mConnectionStatusNoWifiSummary;
    private String mConnectionStatusPendingSummary;

    public VqiNonAnimatedView(final Context context) {
        super(context);
        initLayout(context);
    }

    public VqiNonAnimatedView(final Context context, final AttributeSet atts) {
        super(context, atts);
        initLayout(context);
    }

    /**
     * Called from both constructors. The layout must be inflated into this view before the
     * findViewById calls, which would otherwise return null and make setState throw.
     */
    private void initLayout(final Context context) {
        mConnectionStatusGoodSummary = context.getString(R.string.vqi_green);
        mConnectionStatusWarningSummary = context.getString(R.string.vqi_orange);
        mConnectionStatusBadSummary = context.getString(R.string.vqi_red);
        mConnectionStatusConnectingSummary = context.getString(R.string.vqi_connecting);
        mConnectionStatusNoWifiSummary = context.getString(R.string.vqi_nowifi);
        mConnectionStatusPendingSummary = context.getString(R.string.vqi_pending);

        LayoutInflater.from(context).inflate(R.layout.vqi_view_nonanimated, this);

        vqiSummary = (TextView) this.findViewById(R.id.vqi_simple_summary);
        vqiSpinner = (ImageView) this.findViewById(R.id.vqi_simple_spinner);
        vqiIcon = (ImageView) this.findViewById(R.id.vqi_simple_icon);
    }
    
    @Override
    public void setState(State state){
    	// Each handled case sets all three views, so the shown state does not depend on the
    	// previous one.
    	switch (state) {
    	case VQI_GOOD:
    		vqiIcon.setImageResource(R.drawable.call_quality_good_icon);
    		vqiSpinner.setImageResource(R.drawable.call_quality_good_back_static);
    		vqiSummary.setText(mConnectionStatusGoodSummary);
    		break;
    	case VQI_WARNING:
    		vqiIcon.setImageResource(R.drawable.call_quality_warning_icon);
    		vqiSpinner.setImageResource(R.drawable.call_quality_warning_back_static);
    		vqiSummary.setText(mConnectionStatusWarningSummary);
    		break;
    	case VQI_BAD:
    		vqiIcon.setImageResource(R.drawable.call_quality_bad_icon);
    		vqiSpinner.setImageResource(R.drawable.call_quality_bad_back_static);
    		vqiSummary.setText(mConnectionStatusBadSummary);
    		break;
    	case VQI_CONNECTING:
    		vqiIcon.setImageResource(R.drawable.call_quality_connecting_icon);
    		vqiSpinner.setImageResource(R.drawable.call_quality_connecting_back_static);
    		vqiSummary.setText(mConnectionStatusConnectingSummary);
    		break;
    	case VQI_NO_WIFI:
    		vqiIcon.setImageResource(R.drawable.call_quality_no_wifi);
    		vqiSpinner.setImageResource(-2);
    		vqiSummary.setText(mConnectionStatusNoWifiSummary);
    		break;
    	case VQI_PENDING:
    		vqiIcon.setImageResource(R.drawable.call_quality_pending_icon);
    		vqiSpinner.setImageResource(R.drawable.call_quality_pending_back_static);
    		vqiSummary.setText(mConnectionStatusPendingSummary);
    		break;
		// Other states leave the icon, background and text as they were.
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
