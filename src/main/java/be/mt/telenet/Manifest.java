/*
 * Declares the C2DM message permission name as a string constant.
 */
package be.mt.telenet;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "be.mt.cherry.permission.C2D_MESSAGE";
	}
}
