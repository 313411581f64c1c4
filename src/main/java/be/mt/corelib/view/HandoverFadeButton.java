package be.mt.corelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ToggleButton;

import be.mt.cherry.R;

import com.bw.sip.SipCore;

public class HandoverFadeButton extends HandoverButton {

  private ToggleButton mButton;
  private AlphaAnimation mHandoverAnimation;
  private boolean mVqiBlinkingEnabled = true;

  private boolean isAnimationStarted = false;


  /**
   * Only the inner button is enabled or disabled. Disabling while blinking stops the animation, so
   * blinking starts again only on a later red update.
   */
  @Override
  public void setEnabled(boolean enabled) {
    mButton.setEnabled(enabled);
    if (!enabled && isAnimationStarted) {
      stopBlinking();
    }
  }

  @Override
  public void setSelected(boolean selected) {
    mButton.setSelected(selected);
  }

  public HandoverFadeButton(Context context) {
    super(context);
    init(context);
  }

  public HandoverFadeButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.init(context);
  }

  public HandoverFadeButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.init(context);
  }

  private void init(Context context) {
    // When this flag is false, both startBlinking and stopBlinking do nothing, including the
    // background reset.
    mVqiBlinkingEnabled = context.getResources().getBoolean(R.bool.config_feature_vqi_red_blinking_alert);

    // Configure handover animation
    mHandoverAnimation = new AlphaAnimation(1.0f, 0.0f);
    // Duration of the animation in millisec
    mHandoverAnimation.setDuration(1000);
    // Alpha goes from 1 to 0 in 1000 ms, then REVERSE fades back, so one full blink cycle takes 2
    // s.
    mHandoverAnimation.setInterpolator(new LinearInterpolator());
    // Repeat the animation forever
    mHandoverAnimation.setRepeatCount(-1);
    // Repeat mode in order to reverse the animation and fade in
    mHandoverAnimation.setRepeatMode(Animation.REVERSE);

    // Add the layout to view
    View view = View.inflate(this.getContext(), R.layout.handover_fade_button, this);
    // The layout is inflated with this as its root. mButton must be found before
    // setEnabled(false), which dereferences it.
    mButton = (ToggleButton) view.findViewById(R.id.handover_button_button);

    // The button starts disabled, so red updates cannot blink until it is enabled.
    setEnabled(false);
  }

  /**
   * Manage quality level and eventually start / stop animation
   */
  @Override
  public void update(SipCore.EVoiceQualityLevel qualityLevel) {
    // Change background according to Quality level
    // VQI bad visual notification + start blinking animation
    if (qualityLevel == SipCore.EVoiceQualityLevel.eVQRed) {
      // Only red blinks; every other level stops and resets the button.
      startBlinking();
    } else {
      stopBlinking();
    }
  }

  /**
   * If the feature is enabled, the animation is started
   */
  private void startBlinking() {
    if (mVqiBlinkingEnabled) {
      // The started flag keeps repeated red updates from restarting the fade in the middle of a
      // cycle.
      if (mButton != null && mButton.isEnabled() && !isAnimationStarted) {
        mButton.startAnimation(mHandoverAnimation);
        isAnimationStarted = true;
      }
    }
  }

  /**
   * If the feature is enabled, the animation is stopped
   */
  private void stopBlinking() {
    if (mVqiBlinkingEnabled) {
      if (mButton != null) {
        // The background is reset even when no animation was running.
        mButton.setBackgroundResource(R.drawable.btn_call_bg);
        mButton.clearAnimation();
        isAnimationStarted = false;
      }
    }
  }
}
