/*
 * Base for strategies that turn a voice quality reading into VQI view updates; it also holds a
 * CallService given through setServiceBinder, which stays null until that setter is called.
 */
package be.mt.corelib.strategy;

import be.mt.corelib.service.CallService;
import be.mt.corelib.view.HandoverButton;
import be.mt.corelib.view.VqiView;

import com.bw.sip.SipCore;

public abstract class InCallVqiStrategy {
	protected CallService mCallServiceBinder;

	public InCallVqiStrategy() {}

	public void setServiceBinder(CallService callServiceBinder) {
		this.mCallServiceBinder = callServiceBinder;
	}

	public CallService getCallServiceBinder() {
		return mCallServiceBinder;
	}

	public abstract void update(SipCore.EVoiceQualityLevel level, boolean isWifiConnected, VqiView vqiView, HandoverButton handoverGlowView);


}
