/*
 * Auth token carrying only a fixed-line string, set at construction and returned unchanged.
 */
package be.mt.telenet.auth;

import be.mt.corelib.auth.token.AuthToken;

public class TelenetToken extends AuthToken {
	
	private String mFixedLine;
	
	public TelenetToken(String fixedLine) {
		this.mFixedLine = fixedLine;
	}
	
	public String getFixedLine() {
		return mFixedLine;
	}
}
