package be.mt.corelib.strategy;

/**
 * Knows no special numbers, so every number is shown as DEFAULT.
 */
public class DialerNumberDefaultStategy implements DialerNumberStategy {

	@Override
	public TextState manage(String dialerString) {
		return TextState.DEFAULT;
	}
}
