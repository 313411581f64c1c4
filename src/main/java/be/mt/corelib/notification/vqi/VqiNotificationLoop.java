/*
 * Repeats a beep and/or vibration while call voice quality stays red. The constructor reads the
 * two feature flags and the repeat period from resources. Update starts a self-requeuing handler
 * loop only on the change into red. Any other level removes the queued messages, which ends the
 * loop. The tone generator and vibrator are static, so every instance shares them, and the
 * constructor releases the previous tone generator before creating a new one.
 */
package be.mt.corelib.notification.vqi;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import be.mt.cherry.R;

import com.bw.sip.SipCore.EVoiceQualityLevel;

public class VqiNotificationLoop extends VqiNotification {

  public VqiNotificationLoop(final Context context) {
    shouldBeep = context.getResources().getBoolean(R.bool.config_feature_vqi_red_sound_alert);
    shouldVibrate = context.getResources().getBoolean(R.bool.config_feature_vqi_red_vibrating_alert);
    // Period in seconds; the handler multiplies it by 1000, so a value of 3 requeues each alert
    // every 3000 ms.
    mLoopTimer = context.getResources().getInteger(R.integer.config_feature_vqi_red_notification_loop_timer);
    if (mToneGenerator != null) {
      mToneGenerator.release();
    }
    mToneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
    mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    mCurrentStatus = EVoiceQualityLevel.eVQUnknown;
  }

  // Repeats the beep and/or vibration every mLoopTimer seconds until the messages are removed
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case NOTIFY_RED_VQI_BEEP:
        mToneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
        sendMessageDelayed(obtainMessage(NOTIFY_RED_VQI_BEEP), mLoopTimer * 1000);
        break;
      case NOTIFY_RED_VQI_VIBRATE:
        mVibrator.vibrate(1000);
        sendMessageDelayed(obtainMessage(NOTIFY_RED_VQI_VIBRATE), mLoopTimer * 1000);
        break;
      }
    }
  };

  private final static int NOTIFY_RED_VQI_BEEP = 1;
  private final static int NOTIFY_RED_VQI_VIBRATE = 2;

  private long mLoopTimer;
  private static ToneGenerator mToneGenerator;
  private static Vibrator mVibrator;
  private EVoiceQualityLevel mCurrentStatus;
  private boolean shouldBeep;
  private boolean shouldVibrate;

  @Override
  public void update(final EVoiceQualityLevel level) {
    if (EVoiceQualityLevel.eVQRed == level) {
      // Only the change into red posts messages; a second red update finds mCurrentStatus already
      // red and posts nothing, so the loop is never queued twice at double rate.
      if (mCurrentStatus != EVoiceQualityLevel.eVQRed) {
        if (shouldBeep) {
          mHandler.sendEmptyMessage(NOTIFY_RED_VQI_BEEP);
        }

        if (shouldVibrate) {
          mHandler.sendEmptyMessage(NOTIFY_RED_VQI_VIBRATE);
        }
      }
    } else {
      mHandler.removeMessages(NOTIFY_RED_VQI_BEEP);
      mHandler.removeMessages(NOTIFY_RED_VQI_VIBRATE);
    }
    // Stored after the checks so the next update can detect the change into red.
    mCurrentStatus = level;
  }

  @Override
  public void cancel() {
    mHandler.removeMessages(NOTIFY_RED_VQI_BEEP);
    mHandler.removeMessages(NOTIFY_RED_VQI_VIBRATE);
  }
}
