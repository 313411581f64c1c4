/*
 * Checks whether SIP registration succeeds by initializing SipCore against the current server and
 * blocking the calling thread for up to ten seconds, until an EventBus event reports the
 * registered state.
 */
package be.mt.corelib.util;

import android.content.Context;

import be.mt.cherry.servers.ServerManager;
import be.mt.cherry.servers.ServerManagerImpl;

import com.bw.sip.SipCore;
import com.bw.sip.SipSettings;
import com.bw.sip.SipSettingsFactory;

import de.greenrobot.event.EventBus;

public class SipTestUtils {

    private final static long REGISTRATION_TIMEOUT = 10000;//10 sec
	
	private SipCore sip;
	private EventBus mEventBus;
	private volatile boolean registered;
	
	public SipTestUtils() {
		mEventBus = EventBus.getDefault();
	}
	
	public boolean sipRegistrationWorks(Context c) {
		registered = false;
		
		// Sticky registration delivers the last posted state at once, so registration reached
		// before this call also counts.
		mEventBus.registerSticky(this);
		
		registerOnSip(c);
		
		long stopTime = System.currentTimeMillis() + REGISTRATION_TIMEOUT;
		
		// Polls once a second, so the loop ends early on registration but may notice it up to a
		// second late.
		while(!registered && System.currentTimeMillis() < stopTime) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mEventBus.unregister(this);
		return registered;
	}
	
	/**
	 * EventBus calls this on a background thread, which is why the flag it sets is volatile.
	 */
	public void onEventBackgroundThread(SipCore.ECallManagerState callManagerState) {
		switch (callManagerState) {
		case eSSRegistered:
			registered = true;
			break;
		default:
			break;
		}
	}
	
	private void registerOnSip(Context c){
		sip = SipCore.getInstance();
		ServerManager serverManager = new ServerManagerImpl(c);

		SipSettings settings = SipSettingsFactory.createSipSettings(c);
		settings.setDomain(serverManager.getCurrentServer().url);

		// When init fails no registration is attempted, so the wait usually runs to the timeout
		// and returns false.
		if (sip.init(settings)) {
			sip.register(true);
		}
	}

}
