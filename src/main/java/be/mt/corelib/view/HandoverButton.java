/*
 * Empty RelativeLayout base for a handover button that subclasses fill in. The update method
 * receives a voice quality level and does nothing here.
 */
package be.mt.corelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bw.sip.SipCore;

/**
 * Base class used to manage a unified handover button
 */
public class HandoverButton extends RelativeLayout {
  public HandoverButton(Context context) {
    super(context);
  }

  public HandoverButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public HandoverButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Does nothing by default; subclasses override it to react to quality level changes.
   */
  public void update(SipCore.EVoiceQualityLevel level) {

  }
}
