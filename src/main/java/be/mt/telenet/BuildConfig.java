package be.mt.telenet;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
