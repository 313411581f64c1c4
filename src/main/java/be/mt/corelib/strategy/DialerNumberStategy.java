package be.mt.corelib.strategy;

/**
 * Decides how the dialler shows the number being typed.
 */
public interface DialerNumberStategy {

	/**
	 * SPECIAL numbers are shown in the special text colour, DEFAULT ones in the normal colour.
	 */
	public enum TextState {
		DEFAULT,
		SPECIAL
	}

	public TextState manage(String dialerString);
}
