/*
 * Action-bar provider that shows a call-quality indicator: an icon, a continuously rotating back
 * image and a text line, all from one layout inflated in the constructor. setColorMessage switches
 * all three parts to one of four quality levels. show and hide toggle an inner layout rather than
 * the whole action view, and isShown reports that same layout.
 */
package be.mt.corelib.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.mt.cherry.R;
import be.mt.corelib.util.DebugLog;

import com.actionbarsherlock.view.ActionProvider;

public class VqiActionProvider extends ActionProvider {
	
	public enum ColorMessage { GREEN, RED, ORANGE, NO_WIFI };
	private View mContainer;
	private TextView mText;
	private ImageView mSpinnerImage;
	private ImageView mIconImage;
	private LinearLayout mLinearLayout;
	private Animation mRotation;

	public VqiActionProvider(Context context) {
		super(context);
		// Inflated once with no parent, so onCreateActionView returns this same view on every
		// call.
		mContainer = LayoutInflater.from(context).inflate(R.layout.vqi_action_provider, null, false);
		mText = (TextView) mContainer.findViewById(R.id.vqiTextView);
		mSpinnerImage = (ImageView) mContainer.findViewById(R.id.img_spinner);
		mIconImage = (ImageView) mContainer.findViewById(R.id.img_icon);
		mLinearLayout = (LinearLayout) mContainer.findViewById(R.id.linear_layout);
		mRotation = AnimationUtils.loadAnimation(context, R.anim.rotate);
		mRotation.setInterpolator(context, android.R.anim.linear_interpolator);
		// The rotation starts at construction and keeps running; setColorMessage only swaps the
		// image that rotates.
		mSpinnerImage.startAnimation(mRotation);
	}

	@Override
	public View onCreateActionView() {
		return mContainer;
	}
	
	public void setColorMessage(ColorMessage colorMessage) {
		// Each case sets the icon, the rotating back image and the text, and NO_WIFI leaves the
		// spinner with no image. A null argument throws NullPointerException at the switch.
		switch(colorMessage) {
		case GREEN:
			mIconImage.setImageResource(R.drawable.call_quality_good_icon);
			mSpinnerImage.setImageResource(R.drawable.call_quality_good_back);
			mText.setText(R.string.vqi_green);
			break;
		case ORANGE:
			mIconImage.setImageResource(R.drawable.call_quality_warning_icon);
			mSpinnerImage.setImageResource(R.drawable.call_quality_warning_back);
			mText.setText(R.string.vqi_orange);
			break;
		case RED:
			mIconImage.setImageResource(R.drawable.call_quality_bad_icon);
			mSpinnerImage.setImageResource(R.drawable.call_quality_bad_back);
			mText.setText(R.string.vqi_red);
			break;
		case NO_WIFI:
			mIconImage.setImageResource(R.drawable.call_quality_no_wifi);
			mSpinnerImage.setImageDrawable(null);
			mText.setText(R.string.vqi_nowifi);
			break;
		default:
			DebugLog.e("ColorMessage unkwon");
			break;
		}
	}
	
	public void show() {
		mLinearLayout.setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		mLinearLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Reflects the inner layout's visibility as toggled by show and hide, not whether the action
	 * view is on screen.
	 */
	public boolean isShown() {
		return mLinearLayout.getVisibility() == View.VISIBLE;
	}
}
