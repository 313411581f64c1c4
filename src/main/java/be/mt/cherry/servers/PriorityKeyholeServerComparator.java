/*
 * Orders keyhole servers so that the one whose url equals the given serverUrl sorts first, and the
 * rest keep KeyholeServer's natural order.
 */
package be.mt.cherry.servers;

import be.mt.corelib.model.KeyholeServer;

import java.util.Comparator;

final class PriorityKeyholeServerComparator implements Comparator<KeyholeServer> {
	private final String serverUrl;

	public PriorityKeyholeServerComparator(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	@Override
	public int compare(KeyholeServer lhs, KeyholeServer rhs) {
		int result;
		// When both urls match, -1 is returned either way, so whichever server is the first
		// argument is treated as smaller.
		if (lhs.url.equals(serverUrl)) {
			result = -1;
		} else {
			if (rhs.url.equals(serverUrl)) {
				result = 1;
			} else {
				result = lhs.compareTo(rhs);
			}
		}
		return result;
	}
}
