/*
 * Plays at most one beep and/or vibration per instance when voice quality turns red, with no
 * repeat, so cancel has nothing to stop. The constructor reads the feature flags from resources
 * and starts the counter at zero. Update fires only when the level is red, the once-per-call flag
 * is set and the counter is still zero.
 */
package be.mt.corelib.notification.vqi;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import be.mt.cherry.R;

import com.bw.sip.SipCore.EVoiceQualityLevel;

public class VqiNotificationSingleTime extends VqiNotification {

  public VqiNotificationSingleTime(final Context context) {
    shouldBeep = context.getResources().getBoolean(R.bool.config_feature_vqi_red_sound_alert);
    shouldVibrate = context.getResources().getBoolean(R.bool.config_feature_vqi_red_vibrating_alert);
    isOnlyOncePerCall = context.getResources().getBoolean(R.bool.config_feature_vqi_red_notification_is_only_once_per_call);
    mToneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
    mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    mNotificationCount = 0;
  }

  private ToneGenerator mToneGenerator;
  private Vibrator mVibrator;
  private int mNotificationCount;

  private boolean shouldBeep;
  private boolean shouldVibrate;
  private boolean isOnlyOncePerCall;

  @Override
  public void update(final EVoiceQualityLevel level) {
    // When isOnlyOncePerCall is false this condition never holds, so no alert plays.
    if (EVoiceQualityLevel.eVQRed == level && isOnlyOncePerCall && mNotificationCount < 1) {
      if (shouldBeep) {
        if (mToneGenerator != null) {
          mToneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
        }
      }

      if (shouldVibrate) {
        if (mVibrator != null) {
          mVibrator.vibrate(1000);
        }
      }
      // Raising the count to 1 blocks every later red update on this instance.
      mNotificationCount = mNotificationCount + 1;
    }
  }

  @Override
  public void cancel() {
  }

}
