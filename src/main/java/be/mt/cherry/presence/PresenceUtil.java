package be.mt.cherry.presence;

import android.provider.ContactsContract.StatusUpdates;

import org.jivesoftware.smack.packet.Presence;

/**
 * Maps the Android presence values ({@link StatusUpdates}) onto XMPP presence packets.
 */
public class PresenceUtil {

	/**
	 * AVAILABLE, DO_NOT_DISTURB, AWAY and IDLE give an available packet with the matching mode;
	 * INVISIBLE, OFFLINE and any other value give an unavailable packet.
	 */
	public static Presence getSmackPresenceFromAndroidPresence(int androidPresence) {
		switch (androidPresence) {
		case StatusUpdates.AVAILABLE:
			return new Presence(Presence.Type.available, null, 0, Presence.Mode.available);
		case StatusUpdates.DO_NOT_DISTURB:
			return new Presence(Presence.Type.available, null, 0, Presence.Mode.dnd);
		case StatusUpdates.AWAY:
			return new Presence(Presence.Type.available, null, 0, Presence.Mode.away);
		case StatusUpdates.IDLE:
			return new Presence(Presence.Type.available, null, 0, Presence.Mode.xa);
		default:
			return new Presence(Presence.Type.unavailable);
		}
	}
}
