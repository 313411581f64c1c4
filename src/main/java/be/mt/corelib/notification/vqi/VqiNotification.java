/*
 * Abstract base for voice-quality alerts: update receives a level; cancel takes no input.
 */
package be.mt.corelib.notification.vqi;

import com.bw.sip.SipCore.EVoiceQualityLevel;

public abstract class VqiNotification {

    public abstract void update(final EVoiceQualityLevel level);
    public abstract void cancel();
}
