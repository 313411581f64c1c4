/*
 * Abstract LinearLayout base for quality indicators. It declares six display states and two
 * operations: setState shows a given state, and manage receives packet loss and Wi-Fi presence.
 */
package be.mt.corelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class VqiView extends LinearLayout {
	public static enum State {
		VQI_GOOD,
		VQI_WARNING,
		VQI_BAD,
		VQI_CONNECTING,
		VQI_NO_WIFI,
		VQI_PENDING,
	}
	
	public VqiView (Context context) {
		super (context);
	}
	
	public VqiView (Context context, AttributeSet attrs) {
		super (context, attrs);
	}
	
	public abstract void manage(int packetLoss, boolean wifiConnected);
	public abstract void setState(State state);
}
