/*
 * A handover button whose glow image blinks while voice quality is red. update drives
 * startBlinking and stopBlinking. Blinking needs the red-alert feature flag, an enabled inner
 * button, and no blink already running, and disabling the button stops it. The isAnimationStarted
 * flag keeps startBlinking from restarting an animation that is already running.
 */
package be.mt.telenet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import be.mt.corelib.view.HandoverButton;
import be.mt.telenet.R;

import com.bw.sip.SipCore;

public class HandoverGlowButton extends HandoverButton{
	
	private ImageView mGlowView;
	private ImageView mIconView;
	private Button mButton;
	private AlphaAnimation mHandoverAnimation;
	private boolean mVqiBlinkingEnabled = true;
	private boolean isAnimationStarted = false;
	
	public HandoverGlowButton(Context context) {
		super(context);
		init(context);
	}

	public HandoverGlowButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HandoverGlowButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	@Override
	public void setEnabled(boolean enabled){
		// Only the inner button and icon change state; startBlinking checks mButton, so a disabled
		// button cannot start the glow.
		mButton.setEnabled(enabled);
		mIconView.setEnabled(enabled);
		if (!enabled && isAnimationStarted){
			stopBlinking();
		}
	}
	
	@Override
	public void setSelected(boolean selected){
		mButton.setSelected(selected);
		mIconView.setSelected(selected);
	}
	
	private void init(Context context){
		mVqiBlinkingEnabled = context.getResources().getBoolean(R.bool.config_feature_vqi_red_blinking_alert);
		// Blinking animation
		mHandoverAnimation = new AlphaAnimation(1, 0);
		mHandoverAnimation.setDuration(1000);
		mHandoverAnimation.setInterpolator(new LinearInterpolator());
		mHandoverAnimation.setRepeatCount(Animation.INFINITE);
		mHandoverAnimation.setRepeatMode(Animation.REVERSE);					
			
		View view = inflate(getContext(), R.layout.handover_glow_button , this);
		mButton = (Button)view.findViewById(R.id.handover_button_button);
		mGlowView = (ImageView)view.findViewById(R.id.handover_button_glow);
		mIconView = (ImageView)view.findViewById(R.id.handover_button_img);
		// This must run after the views are found, since setEnabled dereferences mButton and
		// mIconView; no blink can start until the button is enabled.
		setEnabled(false); // start disabled
	}
	
	@Override
	public void update(SipCore.EVoiceQualityLevel qualityLevel){

		// blink the glow while voice quality is red
		if(qualityLevel == SipCore.EVoiceQualityLevel.eVQRed){
			startBlinking();
		}else{
			stopBlinking();
		}
	}
	
	private void startBlinking(){
		if (mVqiBlinkingEnabled && mButton.isEnabled() && !isAnimationStarted){
			mGlowView.startAnimation(mHandoverAnimation);
			mGlowView.setVisibility(View.VISIBLE);
			isAnimationStarted = true;
		}
	}
	
	private void stopBlinking(){
		// With the feature off, nothing was ever started, so there is nothing to reset.
		if (mVqiBlinkingEnabled){
			mGlowView.setBackgroundResource(R.drawable.btn_call_bg);
			mGlowView.clearAnimation();
			mGlowView.setVisibility(View.INVISIBLE);
			isAnimationStarted = false;
		}
	}
}
