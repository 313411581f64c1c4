/*
 * Maps a voice quality level onto the VQI view: without Wi-Fi the view shows VQI_NO_WIFI whatever
 * the quality and the optional glow button is left untouched; with Wi-Fi, green, orange and red
 * become good, warning and bad.
 */
package be.mt.corelib.strategy;

import be.mt.corelib.view.HandoverButton;
import be.mt.corelib.view.VqiView;

import com.bw.sip.SipCore;

public class InCallVqiDefaultStrategy extends InCallVqiStrategy {

	@Override
	public void update(SipCore.EVoiceQualityLevel quality, boolean isWifiConnected, VqiView vqiView, HandoverButton glowView) {
		if (!isWifiConnected) {
			vqiView.setState(VqiView.State.VQI_NO_WIFI);
		} else {
			if(glowView!=null){
				glowView.update(quality);
			}
			// A level other than these three leaves the view in its previous state.
			switch (quality) {
				case eVQGreen:
					vqiView.setState(VqiView.State.VQI_GOOD);
					break;

				case eVQOrange:
					vqiView.setState(VqiView.State.VQI_WARNING);
					break;

				case eVQRed:
					vqiView.setState(VqiView.State.VQI_BAD);
					break;
			}
		}
	}
}
